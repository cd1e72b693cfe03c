// Stand-in for Minecraft's InputUtil (class_3675): only its input types.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** InputUtil.Type: a keyboard key (KEYSYM) or a mouse button (MOUSE). */
    public enum class_307 {
        field_1668,
        field_1672
    }
}
