// Stand-in for Minecraft's MinecraftClient (class_310): the one client, made by the host.
package net.minecraft;

public final class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public class_239 field_1765;
    /** Set by the host. */
    public int fps;
    /** Set by the host; null when not connected. */
    public class_634 networkHandler;
    private final class_1041 window;

    public class_310(int width, int height) {
        this.window = new class_1041(width, height);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** setScreen: inits the screen with the window's size; null closes the open one. */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }

    public int method_47599() {
        return fps;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_634 method_1562() {
        return networkHandler;
    }
}
