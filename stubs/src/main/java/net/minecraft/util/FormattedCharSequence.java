// Stand-in: skeleton of net.minecraft.util.FormattedCharSequence, filled with the members the mod calls.
package net.minecraft.util;

public class FormattedCharSequence {
}
