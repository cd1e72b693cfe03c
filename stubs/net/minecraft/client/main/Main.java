// Stand-in game: plays the part of Minecraft with Fabric to start the mod and feed it input, and no
// more. It holds no HUD logic; all that the HUD shows and does comes from the mod's own classes.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1293;
import net.minecraft.class_1291;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_3966;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final int WIDTH = 960;
    private static final int HEIGHT = 540;
    /** The world behind the HUD: one plain colour. */
    private static final int WORLD_COLOR = 0xFF6F8FAF;

    private final class_310 client;
    private final class_746 player = new class_746("Player");
    private final class_634 networkHandler = new class_634();
    private final class_9779 tickCounter = new class_9779() { };
    private double mouseX;
    private double mouseY;

    /** Starts the mods as Fabric Loader does, then makes the client with the player at 0 64 0 facing south. */
    public Main() throws IOException, ReflectiveOperationException {
        FabricLoader.getInstance().launch();
        client = new class_310(WIDTH, HEIGHT);
        player.setPosition(0, 64, 0, 0);
        client.field_1724 = player;
        client.networkHandler = networkHandler;
    }

    /**
     * Reads commands from standard input, one a line, until it ends; Minecraft's Main instead
     * parses launch options from args and starts the real client.
     */
    public static void main(String[] args) throws Exception {
        Main game = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                game.run(line);
            } catch (IOException | RuntimeException e) {
                System.err.println("can't do \"" + line + "\": " + e);
            }
        }
    }

    /** Carries out one command line as the game would. */
    public void run(String line) throws IOException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "key" -> key(arg(words, 1));
            case "down", "up" -> press(arg(words, 1), words[0].equals("down"));
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    tick();
                }
            }
            case "frame" -> {
                BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
                class_332 context = new class_332(image);
                context.method_25294(0, 0, WIDTH, HEIGHT, WORLD_COLOR);
                frame(context);
                ImageIO.write(image, "png", new File(arg(words, 1)));
            }
            case "click", "drag", "release", "scroll" -> mouse(words);
            case "player" -> {
                boolean none = arg(words, 1).equals("none");
                if (!none) {
                    player.setPosition(number(words, 1), number(words, 2), number(words, 3), (float) number(words, 4));
                }
                client.field_1724 = none ? null : player;
                client.networkHandler = none ? null : networkHandler;
            }
            case "fps" -> client.fps = Integer.parseInt(arg(words, 1));
            case "ping" -> networkHandler.playerList.put(player.method_5667(), new class_640(Integer.parseInt(arg(words, 1))));
            case "sprint" -> player.sprinting = onOff(arg(words, 1));
            case "cooldown" -> player.cooldownProgress = (float) number(words, 1);
            case "item" -> player.equipment.put(slot(arg(words, 1)), arg(words, 2).equals("empty") ? class_1799.field_8037
                : stack(words[2], Integer.parseInt(arg(words, 3)), Integer.parseInt(arg(words, 4)), Integer.parseInt(arg(words, 5)), rest(words, 6)));
            case "effect" -> {
                String key = arg(words, 1);
                class_1291 effect = new class_1291(key, Integer.parseInt(arg(words, 4), 16));
                player.effects.put(key, new class_1293(new class_6880<>(effect), Integer.parseInt(words[3]), Integer.parseInt(words[2])));
            }
            case "target" -> client.field_1765 = arg(words, 1).equals("none") ? null : new class_3966(target(words));
            default -> throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    /** One client tick: END_CLIENT_TICK. */
    public void tick() {
        // Only this event fires; Minecraft's tick also drains the attack and use bindings with
        // wasPressed, so here their press counts keep growing unless the mod drains them.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** One frame: the HUD elements in order, then the open screen. */
    public void frame(class_332 context) {
        HudElementRegistry.render(context, tickCounter);
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0.0F);
        }
    }

    /**
     * A key pressed, held for one client tick and let go. With a screen open the screen gets the
     * key instead of the bindings; F1 with none open toggles hudHidden.
     */
    private void key(String name) {
        class_437 screen = client.field_1755;
        if (screen != null) {
            if (!name.startsWith("MOUSE_")) {
                screen.method_25404(new class_11908(keyCode(name)));
            }
            tick();
            return;
        }
        if (name.equals("F1")) {
            client.field_1690.field_1842 = !client.field_1690.field_1842;
        }
        press(name, true);
        tick();
        press(name, false);
    }

    private static void press(String name, boolean down) {
        if (name.startsWith("MOUSE_")) {
            int button = switch (name) {
                case "MOUSE_LEFT" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
                case "MOUSE_RIGHT" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
                default -> throw new IllegalArgumentException("unknown mouse button " + name);
            };
            class_304.setKeyPressed(class_3675.class_307.field_1672, button, down);
        } else {
            class_304.setKeyPressed(class_3675.class_307.field_1668, keyCode(name), down);
        }
    }

    private static int keyCode(String name) {
        return switch (name) {
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "F1" -> GLFW.GLFW_KEY_F1;
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "LEFT_SHIFT" -> GLFW.GLFW_KEY_LEFT_SHIFT;
            case "LEFT_CONTROL" -> GLFW.GLFW_KEY_LEFT_CONTROL;
            default -> {
                // GLFW's codes for the letters and digits are their upper-case ASCII codes.
                char c = name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : 0;
                if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                    yield c;
                }
                throw new IllegalArgumentException("unknown key " + name);
            }
        };
    }

    private void mouse(String[] words) {
        double x = number(words, 1);
        double y = number(words, 2);
        double deltaX = x - mouseX;
        double deltaY = y - mouseY;
        mouseX = x;
        mouseY = y;
        class_437 screen = client.field_1755;
        if (words[0].equals("scroll")) {
            double amount = number(words, 3);
            if (screen != null) {
                screen.method_25401(x, y, 0.0, amount);
            }
            return;
        }
        class_11909 click = new class_11909(x, y, words.length > 3 ? Integer.parseInt(words[3]) : 0);
        // With no screen open a click presses no binding here, unlike Minecraft, where mouse
        // buttons press the matching bindings such as attack and use; the down and key commands do
        // that instead.
        if (screen == null) {
            return;
        }
        switch (words[0]) {
            case "click" -> screen.method_25402(click, false);
            case "drag" -> screen.method_25403(click, deltaX, deltaY);
            default -> screen.method_25406(click);
        }
    }

    private static class_1309 target(String[] words) {
        class_1309 target = new class_1309(words[1]);
        target.health = (float) number(words, 2);
        target.maxHealth = (float) number(words, 3);
        target.armor = Integer.parseInt(arg(words, 4));
        target.setPosition(number(words, 5), number(words, 6), number(words, 7), 0.0F);
        if (words.length > 8) {
            target.equipment.put(class_1304.field_6173, stack(words[8], Integer.parseInt(arg(words, 9)), 0, 0, rest(words, 10)));
        }
        return target;
    }

    private static class_1799 stack(String id, int count, int damage, int maxDamage, String name) {
        int colon = id.indexOf(':');
        class_2960 key = colon < 0 ? class_2960.method_60655("minecraft", id) : class_2960.method_60655(id.substring(0, colon), id.substring(colon + 1));
        class_1792 item = class_7923.field_41178.getOrRegister(key, class_1792::new);
        return new class_1799(item, count, damage, maxDamage, class_2561.method_43470(name));
    }

    private static class_1304 slot(String name) {
        return switch (name) {
            case "mainhand" -> class_1304.field_6173;
            case "offhand" -> class_1304.field_6171;
            case "head" -> class_1304.field_6169;
            case "chest" -> class_1304.field_6174;
            case "legs" -> class_1304.field_6172;
            case "feet" -> class_1304.field_6166;
            default -> throw new IllegalArgumentException("unknown slot " + name);
        };
    }

    private static boolean onOff(String word) {
        if (!word.equals("on") && !word.equals("off")) {
            throw new IllegalArgumentException("on or off, not " + word);
        }
        return word.equals("on");
    }

    private static String arg(String[] words, int index) {
        if (index >= words.length) {
            throw new IllegalArgumentException("too few words");
        }
        return words[index];
    }

    private static double number(String[] words, int index) {
        return Double.parseDouble(arg(words, index));
    }

    private static String rest(String[] words, int from) {
        arg(words, from);
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }
}
