// Stand-in for the Android Gradle Plugin's transform pipeline: what it hands a Transform (see README.md).
package com.android.build.gradle.internal.pipeline;

import com.android.build.api.transform.Format;
import com.android.build.api.transform.QualifiedContent;
import com.android.build.api.transform.TransformOutputProvider;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Stream;

/** Hands out root/0, root/1.jar, ... in the order asked, a jar where the format is JAR. */
public final class NumberedOutputProvider implements TransformOutputProvider {

    private final File root;
    private int next;

    public NumberedOutputProvider(File root) {
        this.root = root;
    }

    @Override
    public void deleteAll() throws IOException {
        next = 0;
        if (root.exists()) {
            try (Stream<Path> paths = Files.walk(root.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    @Override
    public File getContentLocation(String name,
                                   Set<QualifiedContent.ContentType> types,
                                   Set<? super QualifiedContent.Scope> scopes,
                                   Format format) {
        return new File(root, next++ + (format == Format.JAR ? ".jar" : ""));
    }
}
