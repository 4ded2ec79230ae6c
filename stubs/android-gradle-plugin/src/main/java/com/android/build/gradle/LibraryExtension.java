// Stand-in for the Android Gradle Plugin: only what the Quatato plugin and the host side call (see README.md).
package com.android.build.gradle;

public class LibraryExtension extends BaseExtension {
}
