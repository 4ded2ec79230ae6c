// Stand-in for the Android Gradle Plugin's Transform API: only what the Quatato plugin calls (see README.md).
package com.android.build.api.transform;

import java.io.File;

public interface QualifiedContent {

    String getName();

    File getFile();

    interface ContentType {
    }

    enum DefaultContentType implements ContentType {
        CLASSES
    }

    enum Scope {
        PROJECT, SUB_PROJECTS, EXTERNAL_LIBRARIES, TESTED_CODE
    }
}
