// Stand-in for Minecraft's GameOptions (class_315): the bindings the HUD reads, and F1's hudHidden.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    /**
     * All nine bindings share this one category, whereas Minecraft files the movement keys under a
     * separate movement category.
     */
    private static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "gameplay"));

    public final class_304 field_1886 = bind("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    public final class_304 field_1904 = bind("key.use", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    public final class_304 field_1894 = bind("key.forward", class_3675.class_307.field_1668, GLFW.GLFW_KEY_W);
    public final class_304 field_1913 = bind("key.left", class_3675.class_307.field_1668, GLFW.GLFW_KEY_A);
    public final class_304 field_1881 = bind("key.back", class_3675.class_307.field_1668, GLFW.GLFW_KEY_S);
    public final class_304 field_1849 = bind("key.right", class_3675.class_307.field_1668, GLFW.GLFW_KEY_D);
    public final class_304 field_1832 = bind("key.sneak", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_SHIFT);
    public final class_304 field_1867 = bind("key.sprint", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_CONTROL);
    public final class_304 field_1903 = bind("key.jump", class_3675.class_307.field_1668, GLFW.GLFW_KEY_SPACE);
    /** hudHidden, toggled by F1. */
    public boolean field_1842;

    private static class_304 bind(String name, class_3675.class_307 type, int code) {
        class_304 binding = new class_304(name, type, code, CATEGORY);
        class_304.register(binding);
        return binding;
    }
}
