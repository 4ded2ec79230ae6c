package example;

import com.android.build.api.transform.Transform;
import com.android.build.gradle.BaseExtension;
import com.android.build.gradle.internal.pipeline.Inputs;
import com.android.build.gradle.internal.pipeline.NumberedOutputProvider;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import javax.tools.ToolProvider;
import org.gradle.api.Project;
import org.gradle.testfixtures.ProjectBuilder;

/**
 * Does the host's part for example/app and one variant (its argument, debug by default): Gradle
 * applies the build, the Android plugin compiles the app and runs each registered transform, and
 * the app's main runs from the transform output as the device would.
 */
public final class ExampleRunner {

    public static void main(String[] args) throws Exception {
        String variant = args.length > 0 ? args[0] : "debug";
        File appDir = new File("app").getAbsoluteFile();
        Project project = ProjectBuilder.builder().withName("app").withProjectDir(appDir).build();
        project.apply(Collections.singletonMap("from", "build.gradle"));

        // The Android plugin's javac step into the variant's classes folder.
        File classes = new File(project.getBuildDir(), "intermediates/javac/" + variant + "/classes");
        List<String> javac = new ArrayList<>(Arrays.asList("--release", "8", "-d", classes.getPath()));
        try (Stream<Path> sources = Files.walk(new File(appDir, "src/main/java").toPath())) {
            sources.filter(path -> path.toString().endsWith(".java")).forEach(path -> javac.add(path.toString()));
        }
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac failed");
        }

        // The transform pipeline: the classes as input (scope PROJECT), runtimeOnly as referenced
        // inputs (EXTERNAL_LIBRARIES); each transform's output is the next one's input.
        Set<File> runtimeOnly = project.getConfigurations().getByName("runtimeOnly").getFiles();
        List<File> current = Collections.singletonList(classes);
        for (Transform transform : project.getExtensions().getByType(BaseExtension.class).getTransforms()) {
            File output = new File(project.getBuildDir(), "intermediates/transforms/" + transform.getName() + "/" + variant);
            transform.transform(() -> variant,
                    Collections.singletonList(new Inputs(current)),
                    Collections.singletonList(new Inputs(runtimeOnly)),
                    new NumberedOutputProvider(output),
                    false);
            File[] outputs = output.listFiles();
            Arrays.sort(outputs);
            current = Arrays.asList(outputs);
            System.out.println(transform.getName() + " (" + variant + ") wrote " + current);
        }

        // The device: the app's main from the transform output and the runtimeOnly jars.
        List<URL> classPath = new ArrayList<>();
        for (File file : current) {
            classPath.add(file.toURI().toURL());
        }
        for (File file : runtimeOnly) {
            classPath.add(file.toURI().toURL());
        }
        try (URLClassLoader device = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            device.loadClass("com.example.app.App").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }
        // Gradle's worker threads would keep the JVM alive.
        System.exit(0);
    }
}
