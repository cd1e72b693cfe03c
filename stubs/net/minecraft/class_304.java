// Stand-in for Minecraft's KeyBinding (class_304): counts the presses of its key and is held until let go.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> BINDINGS = new ArrayList<>();
    private final class_3675.class_307 type;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.type = type;
        this.code = code;
    }

    /** isPressed: the key is held down now. */
    public boolean method_1434() {
        return pressed;
    }

    /** wasPressed: true once for each press not yet consumed. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** Adds a binding to those the host feeds key presses to. */
    public static void register(class_304 binding) {
        BINDINGS.add(binding);
    }

    /** The host: a key went down (counted as a press and held) or was let go. */
    public static void setKeyPressed(class_3675.class_307 type, int code, boolean down) {
        for (class_304 binding : BINDINGS) {
            if (binding.type == type && binding.code == code) {
                if (down) {
                    binding.timesPressed++;
                }
                binding.pressed = down;
            }
        }
    }

    /** KeyBinding.Category. */
    public static final class class_11900 {
        private class_11900() {
        }

        public static class_11900 method_74698(class_2960 id) {
            return new class_11900();
        }
    }
}
