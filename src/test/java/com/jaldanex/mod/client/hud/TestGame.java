/*
 * Holds the one game instance that every test shares. The static initializer points the
 * game-folder property at a new temporary folder and constructs Main, and the static helpers send
 * text commands to it, record a frame, read the saved JSON and reach the mod's manager. Because
 * the instance lives for the whole run, reset must be called before each test to undo what earlier
 * tests changed. Recorder keeps draw calls in lists that tests search by text, colour or corner.
 */
package com.jaldanex.mod.client.hud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldanex.mod.client.PvpHudClient;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;
import org.joml.Vector2f;

/** The stand-in game, started once for all tests as the game starts the mod, in its own game folder. */
final class TestGame {
    /**
     * Created once per run; tests resolve the config file path under it.
     */
    static final Path DIR;
    static final Main GAME;

    static {
        try {
            DIR = Files.createTempDirectory("pvp-hud-game");
            // The property is set before Main is constructed, and the startup test expects the
            // config under DIR.
            System.setProperty(FabricLoader.GAME_DIR_PROPERTY, DIR.toString());
            GAME = new Main();
        } catch (IOException | ReflectiveOperationException e) {
            // After this error the class stays unusable, and any later use of TestGame throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestGame() {
    }

    static PvpHudManager manager() {
        return PvpHudClient.manager();
    }

    static class_310 client() {
        return class_310.method_1551();
    }

    /** Back to the state the game starts in: no screen, HUD shown, default PvP profile, fps selected. */
    static void reset() {
        // Other tests change this property, so it is set again here before the manager saves
        // anything.
        System.setProperty(FabricLoader.GAME_DIR_PROPERTY, DIR.toString());
        client().method_1507(null);
        client().field_1690.field_1842 = false;
        PvpHudConfig config = manager().config();
        config.hudVisible = true;
        config.showGrid = false;
        config.snapToGrid = false;
        config.gridSize = 8;
        // The PvP profile and preset are chosen before resetAll, so the reset to default
        // positions, such as x 8, applies to PvP.
        manager().setProfile("PvP");
        manager().applyPreset("PvP");
        manager().resetAll();
        manager().setSelectedWidget("fps");
        // Player state that other tests rely on, such as the position 0 64 0 used for target
        // distances.
        run("player 0 64 0 0", "target none", "sprint off", "cooldown 1", "fps 60");
        client().field_1724.effects.clear();
        // Every equipment slot is emptied, so an item from one test cannot appear in another.
        for (String slot : List.of("mainhand", "offhand", "head", "chest", "legs", "feet")) {
            run("item " + slot + " empty");
        }
    }

    static void run(String... lines) {
        try {
            for (String line : lines) {
                // Commands run in order, and the first IOException stops the rest.
                GAME.run(line);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Recorder frame() {
        Recorder recorder = new Recorder();
        GAME.frame(recorder);
        return recorder;
    }

    static JsonObject saved() {
        try {
            // Reads the file each time, so it returns whatever the manager last wrote.
            return JsonParser.parseString(Files.readString(DIR.resolve("config/jaldanex/pvp_hud.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonObject savedWidget(String profile, String id) {
        return saved().getAsJsonObject("profiles").getAsJsonObject(profile).getAsJsonObject("widgets").getAsJsonObject(id);
    }

    /** A DrawContext that keeps what is drawn, in screen coordinates, instead of drawing it. */
    static final class Recorder extends class_332 {
        record Text(String text, float x, float y, int color) {
        }

        final List<Text> texts = new ArrayList<>();
        final List<Integer> fillColors = new ArrayList<>();
        final List<Vector2f> fillCorners = new ArrayList<>();

        Recorder() {
            // The 1x1 image only serves the base constructor; the overrides below record fills and
            // text instead of passing them on.
            super(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
        }

        @Override
        public void method_25294(int x1, int y1, int x2, int y2, int color) {
            fillColors.add(color);
            // Both corners pass through the current transform from method_51448, so scaled widgets
            // record screen positions that the bounds test can compare with measured panels.
            fillCorners.add(method_51448().transformPosition(x1, y1, new Vector2f()));
            fillCorners.add(method_51448().transformPosition(x2, y2, new Vector2f()));
        }

        @Override
        public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
            Vector2f at = method_51448().transformPosition(x, y, new Vector2f());
            texts.add(new Text(text, at.x, at.y, color));
        }

        List<String> strings() {
            return texts.stream().map(Text::text).toList();
        }

        Text text(String text) {
            // Returns the first match, or fails with the list of drawn strings when none matches,
            // so a plain call works as an assertion.
            return texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError("no \"" + text + "\" in " + strings()));
        }
    }
}
