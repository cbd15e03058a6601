package io.github.ralrolin.dxdtensura.skill;

import java.util.List;
import java.util.Locale;

/**
 * Compares a chat line with the configured ways to say an incantation line. Case, punctuation and
 * spacing are ignored; the rest must be the whole line, word for word.
 */
final class IncantationMatcher {

    private IncantationMatcher() {
    }

    static boolean matches(String said, List<String> variants) {
        String heard = normalise(said);
        for (String variant : variants) {
            String line = normalise(variant);
            // A variant with nothing left after normalising never matches.
            if (!line.isEmpty() && line.equals(heard)) return true;
        }
        return false;
    }

    /**
     * Whether the line is almost one of the variants: a slip of a few letters, about one in ten.
     * An exact match is not a near miss.
     */
    static boolean nearMiss(String said, List<String> variants) {
        String heard = normalise(said);
        for (String variant : variants) {
            String line = normalise(variant);
            if (line.isEmpty() || line.equals(heard)) continue;
            if (distance(heard, line) <= Math.max(2, line.length() / 10)) return true;
        }
        return false;
    }

    private static String normalise(String text) {
        StringBuilder kept = new StringBuilder();
        text.toLowerCase(Locale.ROOT).codePoints()
                .filter(Character::isLetterOrDigit)
                .forEach(kept::appendCodePoint);
        return kept.toString();
    }

    /** Levenshtein distance: the fewest single-letter edits that turn one line into the other. */
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) previous[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int swap = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(swap, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] keep = previous;
            previous = current;
            current = keep;
        }
        return previous[b.length()];
    }
}
