// Stand-in for the Android Gradle Plugin: only what the Quatato plugin and the host side call (see README.md).
package com.android.build.gradle.api;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

/** Applied by every Android plugin, so a build can ask whether any of them is there. */
public class AndroidBasePlugin implements Plugin<Project> {
    @Override
    public void apply(Project project) {
    }
}
