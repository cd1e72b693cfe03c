/*
 * Opens the editor with key O after each reset and drives it with click, drag, release and scroll
 * commands at screen coordinates, then checks what the frame draws and what the manager and saved
 * JSON hold. The buttons sit at fixed points in three rows, at y 66, 88 and 110. A drag changes
 * the widget in memory, and the file is written on release.
 */
package com.jaldanex.mod.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The editor, opened with O and used with the mouse through the stand-in game. */
class PvpHudScreenTest {
    private PvpHudManager manager;

    @BeforeEach
    void openEditor() {
        TestGame.reset();
        manager = TestGame.manager();
        TestGame.run("key O");
    }

    @Test
    void frameShowsTheSelectionTheInfoPanelAndTheHeader() {
        // A click inside cooldown, which reset places at 8,320, selects it, so the info panel
        // names Cooldown and gives its position and scale.
        TestGame.run("click 50 325");
        TestGame.Recorder frame = TestGame.frame();
        for (String text : new String[] {"PvP HUD Editor", "Profile: PvP   Preset: PvP", "Reset All", "Cooldown", "Position: X 8 / Y 320", "Scale: 1.00x", "Locked: UNLOCKED", "Enabled", "ATTACK CD"}) {
            frame.text(text);
        }
        // The selection fill changes with the lock state, and the second colour is present only
        // while the grid is shown.
        assertTrue(frame.fillColors.contains(-8626945));
        assertFalse(frame.fillColors.contains(858731863));

        manager.toggleSelectedAnchor();
        manager.toggleGrid();
        frame = TestGame.frame();
        frame.text("Locked: LOCKED");
        assertTrue(frame.fillColors.contains(-38015));
        assertTrue(frame.fillColors.contains(858731863));
    }

    @Test
    void eachDrawnButtonDoesItsAction() {
        PvpHudConfig config = manager.config();
        manager.setSelectedWidget("coords");
        PvpHudConfig.WidgetConfig coords = manager.widgetState("coords");

        // Top row, left to right: hide HUD, previous profile (PvP to Custom), next profile (back
        // to PvP), preset back to Dark, preset forward to PvP, show grid.
        click(14, 66);
        assertFalse(config.hudVisible);
        click(80, 66);
        assertEquals("Custom", config.activeProfile);
        click(158, 66);
        assertEquals("PvP", config.activeProfile);
        click(236, 66);
        assertEquals("Dark", manager.activeProfile().preset);
        click(314, 66);
        assertEquals("PvP", manager.activeProfile().preset);
        click(392, 66);
        assertTrue(config.showGrid);

        // Second row: toggle enabled, toggle lock, reset the selected widget (x 8, enabled,
        // unlocked), reset all (fps back to x 8, snapToGrid left false), and toggle snap, which
        // leaves positions alone.
        click(14, 88);
        assertFalse(coords.enabled);
        click(80, 88);
        assertTrue(coords.anchored);
        coords.x = 300;
        click(146, 88);
        assertEquals(8, coords.x);
        assertTrue(coords.enabled);
        assertFalse(coords.anchored);
        manager.widgetState("fps").x = 200;
        click(224, 88);
        assertEquals(8, manager.widgetState("fps").x);
        assertFalse(config.snapToGrid);
        manager.widgetState("fps").x = 200;
        click(302, 88);
        assertTrue(config.snapToGrid);
        assertEquals(200, manager.widgetState("fps").x);

        // Third row locks every widget and then unlocks every widget; the saved snapToGrid of true
        // shows the file was written after the snap toggle.
        click(14, 110);
        assertTrue(manager.activeProfile().widgets.values().stream().allMatch(state -> state.anchored));
        click(104, 110);
        assertTrue(manager.activeProfile().widgets.values().stream().noneMatch(state -> state.anchored));
        assertTrue(TestGame.saved().get("snapToGrid").getAsBoolean());
    }

    /**
     * Presses and releases at the same point, as one button click.
     */
    private static void click(int x, int y) {
        TestGame.run("click " + x + " " + y, "release " + x + " " + y);
    }

    @Test
    void mouseSelectsMovesResizesAndScales() {
        // A point inside a widget selects it, another point in the same widget keeps it selected,
        // and empty space at 700,450 clears the selection.
        TestGame.run("click 20 210");
        assertEquals("main_hand", manager.selectedWidgetId());
        TestGame.run("click 100 229");
        assertEquals("main_hand", manager.selectedWidgetId());
        TestGame.run("click 155 215");
        assertEquals("armor", manager.selectedWidgetId());
        TestGame.run("click 700 450");
        assertNull(manager.selectedWidgetId());

        PvpHudConfig.WidgetConfig cooldown = manager.widgetState("cooldown");
        // The drag moves cooldown by the mouse offset, 350 right and 25 up, from 8,320 to 358,295;
        // the file keeps y 320 until release.
        TestGame.run("click 50 325", "drag 400 300");
        assertEquals(358, cooldown.x);
        assertEquals(295, cooldown.y);
        assertEquals(320, TestGame.savedWidget("PvP", "cooldown").get("y").getAsFloat());
        TestGame.run("release 400 300");
        assertEquals(295, TestGame.savedWidget("PvP", "cooldown").get("y").getAsFloat());
        // 310,95 toggles snap on. Pressing at 380,300 grabs cooldown 22,5 from its corner, so
        // dragging to 153,206 puts it at 131,201, which snaps on the grid of 8 to 128,200. The
        // later click at 310,95 turns snap off again.
        TestGame.run("click 310 95", "click 380 300", "drag 153 206", "release 153 206");
        assertEquals(128, cooldown.x);
        assertEquals(200, TestGame.savedWidget("PvP", "cooldown").get("y").getAsFloat());
        TestGame.run("click 310 95");
        cooldown.x = 358;
        cooldown.y = 295;

        cooldown.anchored = true;
        // While anchored, the drag and the scroll leave position and scale unchanged.
        TestGame.run("click 360 300", "drag 500 400", "release 500 400", "scroll 360 300 1");
        assertEquals(358, cooldown.x);
        assertEquals(1.0F, cooldown.scale);
        cooldown.anchored = false;

        // 480,310 is near the bottom-right corner of the 128 by 20 panel, so dragging 64 px right
        // resizes it: (128 + 64) / 128 = 1.5, and x stays 358.
        TestGame.run("click 480 310", "drag 544 310", "release 544 310");
        assertEquals(1.5F, cooldown.scale);
        assertEquals(358, cooldown.x);
        // One scroll notch adds 0.05 to the scale and saves it at once.
        TestGame.run("scroll 400 300 1");
        assertEquals(1.55F, cooldown.scale, 1e-5);
        assertEquals(1.55F, TestGame.savedWidget("PvP", "cooldown").get("scale").getAsFloat(), 1e-5);

        // A drag far past the bottom-right corner is clamped to 948,528.
        TestGame.run("click 400 300", "drag 2000 2000");
        assertEquals(948, cooldown.x);
        assertEquals(528, cooldown.y);
    }
}
