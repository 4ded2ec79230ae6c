// Stand-in for the Android Gradle Plugin: only what the Quatato plugin and the host side call (see README.md).
package com.android.build.gradle;

import com.android.build.gradle.api.AndroidBasePlugin;
import org.gradle.api.Plugin;
import org.gradle.api.Project;

/** What AppPlugin and LibraryPlugin share: the base plugin, runtimeOnly and the android extension. */
abstract class AndroidPlugin implements Plugin<Project> {

    private final Class<? extends BaseExtension> extensionType;

    AndroidPlugin(Class<? extends BaseExtension> extensionType) {
        this.extensionType = extensionType;
    }

    @Override
    public void apply(Project project) {
        project.getPlugins().apply(AndroidBasePlugin.class);
        project.getConfigurations().maybeCreate("runtimeOnly");
        project.getExtensions().create("android", extensionType);
    }
}
