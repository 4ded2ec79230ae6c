// Stand-in for the Android Gradle Plugin's Transform API: only what the Quatato plugin calls (see README.md).
package com.android.build.api.transform;

public interface JarInput extends QualifiedContent {
}
