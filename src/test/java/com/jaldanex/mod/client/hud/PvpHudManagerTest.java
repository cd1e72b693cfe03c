/*
 * Calls PvpHudManager's editing methods directly on the selected coords widget and checks both the
 * WidgetConfig in memory and the JSON the manager writes. The numbers show the rules the manager
 * keeps: moveSelected sets the position rather than adding to it, x and y are clamped to at least
 * 0, scale stays between 0.1 and 3.0, snapping rounds to the grid, and an anchored widget ignores
 * moves, resizes and drags. Drag updates change memory only, and clampAndSave writes them.
 */
package com.jaldanex.mod.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The manager's calls for other code, on the manager the client entrypoint made. */
class PvpHudManagerTest {
    private PvpHudManager manager;
    private PvpHudConfig.WidgetConfig coords;

    @BeforeEach
    void selectCoords() {
        TestGame.reset();
        manager = TestGame.manager();
        manager.setSelectedWidget("coords");
        coords = manager.widgetState("coords");
    }

    @Test
    void moveAndScaleAreClampedSnappedAndSaved() {
        // The x of -5 clamps to 0, and the y of 40.5 is kept unrounded because snapping is off.
        manager.moveSelected(-5, 40.5F);
        assertEquals(0, coords.x);
        assertEquals(40.5F, TestGame.savedWidget("PvP", "coords").get("y").getAsFloat());
        // Both scale calls clamp: 5 gives 3.0, and 0.01 gives 0.1.
        manager.resizeSelected(5);
        assertEquals(3.0F, coords.scale);
        manager.setSelectedScale(0.01F);
        assertEquals(0.1F, coords.scale);

        manager.config().snapToGrid = true;
        manager.config().gridSize = 10;
        // On a grid of 10, 14/10 = 1.4 rounds to 10 and 15/10 = 1.5 rounds up to 20.
        manager.moveSelected(14, 15);
        assertEquals(10, coords.x);
        assertEquals(20, coords.y);
        // A grid size of 0 snaps as if it were 2: 3/2 = 1.5 rounds to 2, giving 4, and 5/2 = 2.5
        // rounds to 3, giving 6.
        manager.config().gridSize = 0;
        manager.moveSelected(3, 5);
        assertEquals(4, coords.x);
        assertEquals(6, coords.y);

        coords.anchored = true;
        manager.moveSelected(100, 100);
        manager.resizeSelected(2);
        manager.updateWidgetPositionFromDrag("coords", 200, 200, 2);
        assertEquals(4, coords.x);
        assertEquals(0.1F, coords.scale);
    }

    @Test
    void dragUpdateIsSavedOnlyByClampAndSave() {
        // The drag clamps -10 to 0 and the scale 9 to 3.0, but the file still holds the earlier y
        // of 92.
        manager.updateWidgetPositionFromDrag("coords", -10, 50, 9);
        assertEquals(0, coords.x);
        assertEquals(50, coords.y);
        assertEquals(3.0F, coords.scale);
        assertEquals(92, TestGame.savedWidget("PvP", "coords").get("y").getAsFloat());
        coords.x = -7;
        manager.clampAndSave("coords");
        assertEquals(0, coords.x);
        assertEquals(50, TestGame.savedWidget("PvP", "coords").get("y").getAsFloat());
    }

    @Test
    void modesCycleWithinTheWidgetsCount() {
        // Stepping back from mode 0 wraps to 3, the last of coords' four modes.
        manager.cycleSelectedMode(-1);
        assertEquals(3, coords.mode);
        manager.cycleSelectedMode2(5);
        assertEquals(1, coords.mode2);
        manager.setSelectedWidget("cooldown");
        // A step of 3 brings cooldown's mode back to 0.
        manager.cycleSelectedMode(3);
        assertEquals(0, manager.widgetState("cooldown").mode);
        assertEquals(1, TestGame.savedWidget("PvP", "coords").get("mode2").getAsInt());
    }

    @Test
    void profilesAndPresetsAreSetAndCycled() {
        // Profiles wrap: one step back from PvP reaches Custom, and two steps forward from Custom
        // reach Minimal.
        manager.cycleProfile(-1);
        assertEquals("Custom", manager.config().activeProfile);
        manager.cycleProfile(2);
        assertEquals("Minimal", manager.config().activeProfile);
        // An unknown name creates a profile with all 13 widgets and saves it as active; it is
        // removed afterwards so later tests see six profiles.
        manager.setProfile("Duel");
        assertEquals(13, manager.activeProfile().widgets.size());
        assertEquals("Duel", TestGame.saved().get("activeProfile").getAsString());
        manager.config().profiles.remove("Duel");

        manager.setProfile("PvP");
        manager.applyPreset("Dark");
        assertEquals(0xFF394E6A, manager.activeProfile().primaryColor);
        manager.cyclePreset(1);
        assertEquals("PvP", manager.activeProfile().preset);
        manager.applyPreset("Vanilla");
        manager.cyclePreset(-1);
        assertEquals("Custom", manager.activeProfile().preset);
        // A preset name not in the list steps forward to Clean.
        manager.activeProfile().preset = "Unknown";
        manager.cyclePreset(1);
        assertEquals("Clean", manager.activeProfile().preset);
        assertEquals("Clean", TestGame.saved().getAsJsonObject("profiles").getAsJsonObject("PvP").get("preset").getAsString());
    }

    @Test
    void selectedBoundsAreTheDrawnSize() {
        manager.setSelectedWidget("cooldown");
        manager.setSelectedScale(1.5F);
        // At scale 1.5, cooldown's 128 by 20 panel at 8,320 measures 192 by 30.
        assertEquals(new PvpHudWidgets.HudBounds(8, 320, 192, 30), manager.selectedBounds(TestGame.client()));
        manager.setSelectedWidget("nothing");
        assertNull(manager.selectedBounds(TestGame.client()));
    }

    @Test
    void tickKeepsWidgetsOnScreen() {
        manager.widgetState("fps").x = 5000;
        manager.widgetState("fps").y = -20;
        manager.widgetState("fps").scale = 2;
        TestGame.run("tick");
        // A tick clamps the widget into the 960-wide screen: at scale 2 fps is 144 wide, so x
        // becomes 960 - 144 = 816, and y -20 becomes 0.
        assertEquals(960 - 72 * 2, manager.widgetState("fps").x);
        assertEquals(0, manager.widgetState("fps").y);
    }
}
