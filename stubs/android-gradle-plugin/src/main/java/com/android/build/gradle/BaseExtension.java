// Stand-in for the Android Gradle Plugin: only what the Quatato plugin and the host side call (see README.md).
package com.android.build.gradle;

import com.android.build.api.transform.Transform;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The android extension. */
public abstract class BaseExtension {

    private final List<Transform> transforms = new ArrayList<>();

    /**
     * The running JDK's platform classes stand in for the SDK's android.jar; ajc needs a boot
     * class path that holds java.lang.Object.
     */
    public List<File> getBootClasspath() {
        return Collections.singletonList(new File(System.getProperty("java.home"), "lib/jrt-fs.jar"));
    }

    public void registerTransform(Transform transform, Object... dependencies) {
        transforms.add(transform);
    }

    /** Read by the host side, which runs each transform for a variant. */
    public List<Transform> getTransforms() {
        return transforms;
    }
}
