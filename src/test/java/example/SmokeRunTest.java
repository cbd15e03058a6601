package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod's own smoke run, started the way README says: every check it logs is a test case here,
 * expected to pass unless README lists it as needing a piece of the game the plain host lacks.
 */
class SmokeRunTest {
    private static final Pattern SMOKE = Pattern.compile("SMOKE ([^=]+)=(true|false)$", Pattern.MULTILINE);

    @TestFactory
    Stream<DynamicTest> everyCheckOfTheSmokeRun(@TempDir Path gameDir) throws Exception {
        String output = HostProcess.run(gameDir, List.of("dxdtensura.smokeTest=true"), List.of(), List.of());
        Map<String, Boolean> results = new LinkedHashMap<>();
        Matcher m = SMOKE.matcher(output);
        while (m.find()) results.put(m.group(1), Boolean.parseBoolean(m.group(2)));
        List<String> needGame = hostLacks();
        Path marker = gameDir.resolve("dxdtensura-smoke.txt");
        Stream<DynamicTest> run = Stream.of(DynamicTest.dynamicTest("the run reaches its end", () -> {
            assertFalse(results.isEmpty(), output);
            assertTrue(Files.exists(marker), output);
        }));
        return Stream.concat(run, results.entrySet().stream().map(r -> DynamicTest.dynamicTest(r.getKey(),
                () -> assertEquals(!needGame.contains(r.getKey()), r.getValue()))));
    }

    /** The checks README lists under "Smoke checks the plain host cannot pass". */
    private static List<String> hostLacks() throws Exception {
        String readme = Files.readString(Path.of("README.md"));
        int from = readme.indexOf("## Smoke checks the plain host cannot pass");
        if (from < 0) return List.of();
        int to = readme.indexOf("\n## ", from + 3);
        String section = readme.substring(from, to < 0 ? readme.length() : to);
        return Pattern.compile("^- `(.+?)`", Pattern.MULTILINE).matcher(section).results()
                .map(r -> r.group(1)).toList();
    }
}
