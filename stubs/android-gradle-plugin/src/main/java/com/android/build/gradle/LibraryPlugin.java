// Stand-in for the Android Gradle Plugin: only what the Quatato plugin and the host side call (see README.md).
package com.android.build.gradle;

/** Applied as com.android.library. */
public class LibraryPlugin extends AndroidPlugin {
    public LibraryPlugin() {
        super(LibraryExtension.class);
    }
}
