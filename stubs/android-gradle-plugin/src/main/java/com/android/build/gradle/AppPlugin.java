// Stand-in for the Android Gradle Plugin: only what the Quatato plugin and the host side call (see README.md).
package com.android.build.gradle;

import com.android.build.gradle.internal.dsl.BaseAppModuleExtension;

/** Applied as com.android.application. */
public class AppPlugin extends AndroidPlugin {
    public AppPlugin() {
        super(BaseAppModuleExtension.class);
    }
}
