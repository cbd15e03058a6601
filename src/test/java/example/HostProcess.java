package example;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the host example in its own JVM, as a user would, with lines typed at its console. */
final class HostProcess {
    private HostProcess() {
    }

    /** The output of a run in a fresh game directory; the lines are typed one after another. */
    static String run(Path gameDir, List<String> properties, List<String> args, List<String> typed)
            throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
                "-cp", System.getProperty("java.class.path"), "-Dfml.gameDir=" + gameDir));
        properties.forEach(p -> command.add("-D" + p));
        command.add("example.HostExample");
        command.addAll(args);
        Path log = Files.createTempFile("host", ".log");
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try (OutputStream console = process.getOutputStream()) {
            for (String line : typed) {
                console.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                console.flush();
                Thread.sleep(200);
            }
        }
        if (!process.waitFor(5, TimeUnit.MINUTES)) {
            process.destroyForcibly();
            throw new IllegalStateException("the host example did not end: " + Files.readString(log));
        }
        return Files.readString(log);
    }
}
