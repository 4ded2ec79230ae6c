// Stand-in for the Android Gradle Plugin's transform pipeline: what it hands a Transform (see README.md).
package com.android.build.gradle.internal.pipeline;

import com.android.build.api.transform.DirectoryInput;
import com.android.build.api.transform.JarInput;
import com.android.build.api.transform.TransformInput;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/** One TransformInput: each .jar file is a JarInput, anything else a DirectoryInput. */
public final class Inputs implements TransformInput {

    private final Collection<JarInput> jarInputs = new ArrayList<>();
    private final Collection<DirectoryInput> directoryInputs = new ArrayList<>();

    public Inputs(Iterable<File> files) {
        for (File file : files) {
            Content content = new Content(file);
            // Chooses jar or directory by file name alone, where the Android plugin's pipeline
            // takes each input's format from its stream.
            if (file.getName().endsWith(".jar")) {
                jarInputs.add(content);
            } else {
                directoryInputs.add(content);
            }
        }
    }

    @Override
    public Collection<JarInput> getJarInputs() {
        return jarInputs;
    }

    @Override
    public Collection<DirectoryInput> getDirectoryInputs() {
        return directoryInputs;
    }

    private static final class Content implements JarInput, DirectoryInput {
        private final File file;

        Content(File file) {
            this.file = file;
        }

        @Override
        public String getName() {
            return file.getName();
        }

        @Override
        public File getFile() {
            return file;
        }
    }
}
