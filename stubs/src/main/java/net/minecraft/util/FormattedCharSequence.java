// Stand-in for Minecraft's FormattedCharSequence: styled text fed to a sink code point by code point.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);
}
