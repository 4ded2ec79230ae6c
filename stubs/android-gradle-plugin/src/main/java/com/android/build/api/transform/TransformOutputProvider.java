// Stand-in for the Android Gradle Plugin's Transform API: only what the Quatato plugin calls (see README.md).
package com.android.build.api.transform;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public interface TransformOutputProvider {

    void deleteAll() throws IOException;

    File getContentLocation(String name,
                            Set<QualifiedContent.ContentType> types,
                            Set<? super QualifiedContent.Scope> scopes,
                            Format format);
}
