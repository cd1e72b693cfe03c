// Stand-in for Minecraft's StatusEffect (class_1291): its translation key and colour.
package net.minecraft;

public final class class_1291 {
    final String translationKey;
    private final int color;

    public class_1291(String translationKey, int color) {
        this.translationKey = translationKey;
        this.color = color;
    }

    public int method_5556() {
        return color;
    }
}
