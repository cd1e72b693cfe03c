// Stand-in for Minecraft's TextRenderer (class_327): 6 px a character, so sizes are the same on every machine.
package net.minecraft;

public final class class_327 {
    static final int CHAR_WIDTH = 6;

    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
