// Stand-in for Minecraft's KeyInput (class_11908): a key given to a screen.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_11908 {
    private final int key;

    public class_11908(int key) {
        this.key = key;
    }

    public boolean method_74231() {
        return key == GLFW.GLFW_KEY_ESCAPE;
    }
}
