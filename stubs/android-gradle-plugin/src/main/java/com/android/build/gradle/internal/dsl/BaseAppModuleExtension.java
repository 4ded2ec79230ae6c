// Stand-in for the Android Gradle Plugin: only what the Quatato plugin and the host side call (see README.md).
package com.android.build.gradle.internal.dsl;

import com.android.build.gradle.BaseExtension;

public class BaseAppModuleExtension extends BaseExtension {
}
