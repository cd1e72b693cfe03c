/*
 * Renders single widgets into a Recorder and compares the strings drawn in each mode with expected
 * text, using snapshots built by sending game commands and ticking ten times. Each widget is drawn
 * with a fresh WidgetConfig that differs from the default only in its mode, against the default
 * PvP profile. One test also measures widgets and checks that their drawn text and fills stay
 * inside the measured bounds, and the last one breaks the manager's snapshot to make the frame
 * draw its error box.
 */
package com.jaldanex.mod.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What each widget writes in each of its modes, for values the stand-in game gives the player. */
class PvpHudWidgetsTest {
    /**
     * Built directly by defaultProfile rather than taken from the manager, so profile changes made
     * by other tests do not reach it.
     */
    private final PvpHudConfig.ProfileConfig profile = PvpHudConfig.ProfileConfig.defaultProfile("PvP");

    @BeforeEach
    void reset() {
        TestGame.reset();
    }

    /**
     * Ten ticks cover the refresh delays seen in PvpHudGameTest, the longest of which is ten ticks
     * for ping.
     */
    private static PvpHudWidgets.HudSnapshot after(String... commands) {
        TestGame.run(commands);
        TestGame.run("tick 10");
        return TestGame.manager().snapshot();
    }

    /**
     * Calls the widget's render directly, without the manager's frame, so visibility and selection
     * play no part.
     */
    private TestGame.Recorder draw(String id, int mode, PvpHudWidgets.HudSnapshot snapshot) {
        PvpHudConfig.WidgetConfig state = new PvpHudConfig.WidgetConfig(id);
        state.mode = mode;
        TestGame.Recorder recorder = new TestGame.Recorder();
        PvpHudWidgets.byId(id).render(recorder, TestGame.client(), profile, state, snapshot, false);
        return recorder;
    }

    /**
     * Mode i must draw byMode[i] somewhere among its strings; on failure the message draws the
     * widget again to list what it drew.
     */
    private void assertModes(String id, PvpHudWidgets.HudSnapshot snapshot, String... byMode) {
        for (int mode = 0; mode < byMode.length; mode++) {
            assertTrue(draw(id, mode, snapshot).strings().contains(byMode[mode]), id + " mode " + mode + ": " + draw(id, mode, snapshot).strings());
        }
    }

    @Test
    void fpsPingCoordsAndDirection() {
        PvpHudWidgets.HudSnapshot snapshot = after("fps 144", "ping 42", "player 10.7 64 -3.2 -90");
        assertModes("fps", snapshot, "144", "144 FPS", "FPS: 144", "144");
        assertModes("ping", snapshot, "Ping: 42ms", "42ms", "Ping: 42ms");
        // Coordinates are floored: 10.7 gives 10 and -3.2 gives -4.
        assertModes("coords", snapshot, "XYZ: 10 64 -4", "X 10 Y 64 Z -4", "10 / 64 / -4", "10 64 -4");
        // A yaw of -90 reads as EAST in mode 0 and E in mode 1.
        assertModes("direction", snapshot, "EAST", "E");
        // Ping takes one of three colours by value, checked here at 42, 80 and 160 ms.
        assertEquals(0xFF7DFFB2, draw("ping", 0, snapshot).text("Ping: 42ms").color());
        assertEquals(0xFFFFD166, draw("ping", 1, after("ping 80")).text("80ms").color());
        assertEquals(0xFFFF6B81, draw("ping", 1, after("ping 160")).text("160ms").color());
        // With no player, ping is -1 and is shown as "--" in the profile's value colour.
        snapshot = after("player none");
        assertModes("ping", snapshot, "Ping: --", "--", "Ping: --");
        assertEquals(profile.valueColor, draw("ping", 1, snapshot).text("--").color());
    }

    @Test
    void armorAndHandDurability() {
        PvpHudWidgets.HudSnapshot snapshot = after("item head minecraft:diamond_helmet 1 100 363 Diamond Helmet",
            "item mainhand minecraft:diamond_sword 1 10 1561 Diamond Sword");
        // The helmet has 363 max durability and 100 damage, so it shows 263/363, and 263/363 is
        // 72.4%, shown as 72%. Mode 1 also shows "--" for the empty armour slots, which mode 0
        // does not.
        assertModes("armor", snapshot, "263/363", "72%", "263/363", "72% (263/363)");
        assertTrue(draw("armor", 1, snapshot).strings().contains("--"));
        assertFalse(draw("armor", 0, snapshot).strings().contains("--"));
        // 1561 - 10 gives 1551/1561; the stick has a max of 0, so its durability text is empty.
        assertModes("main_hand", snapshot, "Diamond Sword", "Diamond Sword x1", "1551/1561", "Diamond Sword x1 1551/1561");
        assertModes("main_hand", after("item mainhand minecraft:stick 5 0 0 Stick"), "Stick", "Stick x5", "", "Stick x5 ");
        assertModes("main_hand", after("item mainhand empty"), "Empty", "Empty");
    }

    @Test
    void effectsWithDurationAndNumeral() {
        PvpHudWidgets.HudSnapshot snapshot = after("effect effect.minecraft.speed 1 1250 7CAFC6", "effect effect.minecraft.strength 0 300 FFC700",
            "effect effect.minecraft.haste 4 20 D9C043", "effect effect.minecraft.resistance 5 20 9146F0");
        // An amplifier of 1 gives II, and 1250 ticks at 20 per second is 62.5 s, shown as 1:02;
        // strength's 300 ticks give 0:15.
        assertModes("effects", snapshot, "effect.minecraft.speed II - 1:02", "effect.minecraft.speed - 1:02", "1:02", "effect.minecraft.speed II");
        List<String> lines = draw("effects", 3, snapshot).strings();
        // Amplifier 0 adds no numeral, 4 gives V, and 5 gives a plain 6, so numerals stop at V.
        assertTrue(lines.containsAll(List.of("effect.minecraft.strength", "effect.minecraft.haste V", "effect.minecraft.resistance 6")), lines.toString());
        assertTrue(draw("effects", 2, snapshot).strings().contains("0:15"));
        assertTrue(draw("effects", 0, after("player none")).strings().contains("None"));
    }

    @Test
    void targetLines() {
        assertEquals(List.of("TARGET", "None"), draw("target", 0, after("target none")).strings());
        PvpHudWidgets.HudSnapshot snapshot = after("player 0 64 0 0", "target Steve 15.4 20 8 2.25 64 0 minecraft:iron_sword 1 Iron Sword");
        // The target arguments give health 15.4 of 20, armour 8 and a position 2.25 from the
        // player at 0 64 0; health shows as 15 and the distance with one decimal as 2.2.
        assertEquals(List.of("TARGET", "Steve", "HP 15/20  ARM 8", "Item Iron Sword", "Dist 2.2"), draw("target", 0, snapshot).strings());
        assertEquals(List.of("TARGET", "Steve"), draw("target", 1, snapshot).strings());
        // Alex stands 3 blocks from the player, and mode 2 leaves out the item line.
        assertEquals(List.of("TARGET", "Alex", "HP 20/20  ARM 0", "Dist 3.0"), draw("target", 2, after("target Alex 20 20 0 0 64 3")).strings());
    }

    @Test
    void valuesAndItemSlotStayInsideTheMeasuredPanel() {
        PvpHudWidgets.HudSnapshot snapshot = after("fps 144", "ping 42", "item mainhand minecraft:diamond_sword 1 10 1561 Diamond Sword");
        for (String id : List.of("fps", "ping", "direction", "main_hand")) {
            for (int mode = 0; mode < PvpHudWidgets.byId(id).modeCount(); mode++) {
                PvpHudConfig.WidgetConfig state = new PvpHudConfig.WidgetConfig(id);
                state.mode = mode;
                PvpHudWidgets.HudBounds bounds = PvpHudWidgets.byId(id).measure(TestGame.client(), profile, state, snapshot);
                TestGame.Recorder drawn = draw(id, mode, snapshot);
                for (TestGame.Recorder.Text text : drawn.texts) {
                    // The text's right end is its x plus the width that field_1772.method_1727
                    // reports.
                    assertTrue(text.x() + TestGame.client().field_1772.method_1727(text.text()) <= bounds.x() + bounds.width(), id + " mode " + mode + ": " + text + " past " + bounds);
                }
                for (Vector2f corner : drawn.fillCorners) {
                    // Only the bottom of each fill corner is checked against the bounds.
                    assertTrue(corner.y <= bounds.y() + bounds.height(), id + " mode " + mode + ": fill to " + corner + " below " + bounds);
                }
            }
        }
    }

    @Test
    void aThrowingWidgetShowsTheErrorBox() {
        // A null mainHand makes a widget throw: the frame still draws FPS and ARMOR and adds an
        // error box naming NullPointerException, but draws no EFFECTS, which follows HAND in the
        // widget order.
        TestGame.manager().snapshot().mainHand = null;
        List<String> drawn = TestGame.frame().strings();
        assertTrue(drawn.containsAll(List.of("FPS", "ARMOR", "PvP HUD error", "NullPointerException")), drawn.toString());
        assertFalse(drawn.contains("EFFECTS"));
        // A tick takes a fresh snapshot, which sets mainHand again.
        TestGame.run("tick");
    }
}
