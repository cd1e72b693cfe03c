/*
 * Drives the running game through TestGame.run commands and checks what a player would notice: the
 * config file and HUD registration at start, the drawn frame, the per-tick snapshot of player
 * state, and the keys H, O, 4 and ESCAPE. Each test starts from TestGame.reset, so results do not
 * depend on the order tests run in. The snapshot is fetched once per test and read again after
 * later commands, so the assertions expect the manager to update that same object rather than
 * replace it.
 */
package com.jaldanex.mod.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's jobs outside the editor, driven through the stand-in game as a player would. */
class PvpHudGameTest {
    /**
     * Titles of the 13 widgets; the frame test expects each one drawn in the profile's text
     * colour.
     */
    private static final List<String> TITLES = List.of("FPS", "PING", "LMB", "RMB", "COORDS", "DIR", "ARMOR", "HAND", "EFFECTS", "ATTACK CD", "INPUT", "SPRINT", "TARGET");

    private PvpHudManager manager;
    private PvpHudWidgets.HudSnapshot snapshot;

    @BeforeEach
    void reset() {
        TestGame.reset();
        manager = TestGame.manager();
        snapshot = manager.snapshot();
    }

    @Test
    void startCreatesTheConfigAndRegistersTheTickAndTheHud() {
        assertTrue(Files.exists(TestGame.DIR.resolve("config/jaldanex/pvp_hud.json")));
        JsonObject profiles = TestGame.saved().getAsJsonObject("profiles");
        assertTrue(profiles.keySet().containsAll(Set.of("PvP", "Minimal", "Practice", "BedWars", "Tryhard", "Custom")));
        for (String name : profiles.keySet()) {
            // Every profile written at start holds all 13 widgets, one for each entry in TITLES.
            assertEquals(13, profiles.getAsJsonObject(name).getAsJsonObject("widgets").size());
        }
        // The fps value reaches the frame through the snapshot taken on tick, so a tick must come
        // before the frame.
        TestGame.run("fps 75", "tick");
        assertTrue(TestGame.frame().strings().contains("75"));
    }

    @Test
    void frameDrawsEnabledWidgetsInTheProfileColoursUnlessHidden() {
        TestGame.run("fps 144", "tick");
        PvpHudConfig.ProfileConfig pvp = manager.activeProfile();
        TestGame.Recorder frame = TestGame.frame();
        for (String title : TITLES) {
            assertEquals(pvp.textColor, frame.text(title).color());
        }
        // The value is at 48,13 in screen coordinates, because Recorder applies the draw
        // transform.
        assertEquals(new TestGame.Recorder.Text("144", 48, 13, pvp.valueColor), frame.text("144"));
        assertTrue(frame.fillColors.contains(pvp.backgroundColor));

        // Switching to BedWars and disabling ping both show in the next frame, with no tick in
        // between.
        manager.setProfile("BedWars");
        manager.widgetState("ping").enabled = false;
        frame = TestGame.frame();
        assertEquals(0xFFFFE2BF, frame.text("144").color());
        assertFalse(frame.strings().contains("PING"));

        manager.setProfile("PvP");
        manager.toggleHudVisible();
        assertTrue(TestGame.frame().texts.isEmpty());
        manager.toggleHudVisible();
        // F1 also hides every widget. Pressing F1 again and then O opens the editor, and the
        // element registered with HudElementRegistry then draws nothing.
        TestGame.run("key F1");
        assertTrue(TestGame.frame().texts.isEmpty());
        TestGame.run("key F1", "key O");
        TestGame.Recorder hud = new TestGame.Recorder();
        HudElementRegistry.render(hud, null);
        assertTrue(hud.texts.isEmpty());
    }

    @Test
    void tickTakesTheSnapshot() throws InterruptedException {
        // The left button is held across two ticks and then released, and the right button is
        // pressed once; each must count as one click, so a held button is not counted again on
        // every tick.
        TestGame.run("fps 90", "cooldown 0.5", "player 10.7 70 -3.2 180", "sprint on",
            "item mainhand minecraft:stick 5 0 0 Stick", "item offhand minecraft:shield 1 0 336 Shield",
            "item feet minecraft:iron_boots 1 5 195 Iron Boots",
            "down W", "down MOUSE_LEFT", "tick", "tick", "up MOUSE_LEFT", "up W", "key MOUSE_RIGHT");
        assertEquals(90, snapshot.fps);
        assertEquals(1, snapshot.leftCps);
        assertEquals(1, snapshot.rightCps);
        assertEquals(0.5F, snapshot.attackCooldown);
        assertEquals(10.7, snapshot.x);
        assertEquals(-3.2, snapshot.z);
        // The yaw of 180 given to the player command is expected to map to class_2350.field_11043.
        assertEquals(class_2350.field_11043, snapshot.direction);
        assertTrue(snapshot.sprint);
        assertEquals("Stick", snapshot.mainHand.method_7964().getString());
        assertEquals("Shield", snapshot.offHand.method_7964().getString());
        // The boots were given 5 as the third number and 195 as the fourth; method_7919 returns
        // the 5.
        assertEquals(5, snapshot.boots.method_7919());
        assertTrue(snapshot.helmet.method_7960());
        // A key counts while held: A is set by the tick taken while it is down and cleared by the
        // first tick after release.
        TestGame.run("down A", "tick", "up A");
        assertTrue(snapshot.a);
        assertFalse(snapshot.w);
        TestGame.run("tick");
        assertFalse(snapshot.a);

        // Ping is sampled every ten ticks: once 42 has arrived, a change to 77 is not seen after
        // nine more ticks, only on the tenth.
        TestGame.run("ping 42");
        ticksUntil(() -> snapshot.ping == 42, 10);
        TestGame.run("ping 77", "tick 9");
        assertEquals(42, snapshot.ping);
        TestGame.run("tick");
        assertEquals(77, snapshot.ping);

        // The target lingers for one tick: after "target none", the next tick still shows it and
        // the one after clears it.
        TestGame.run("target Steve 20 20 0 3 64 0");
        ticksUntil(() -> snapshot.target.present(), 2);
        TestGame.run("target none", "tick");
        assertTrue(snapshot.target.present());
        TestGame.run("tick");
        assertFalse(snapshot.target.present());

        // Effects refresh every five ticks: after the player's effects are cleared, four ticks
        // keep the old list and the fifth empties it.
        TestGame.run("effect effect.minecraft.speed 0 300 7CAFC6");
        ticksUntil(() -> !snapshot.effects.isEmpty(), 5);
        TestGame.client().field_1724.effects.clear();
        TestGame.run("tick 4");
        assertEquals(1, snapshot.effects.size());
        TestGame.run("tick");
        assertTrue(snapshot.effects.isEmpty());

        // A click counts for one second only.
        Thread.sleep(1100);
        TestGame.run("tick");
        assertEquals(0, snapshot.leftCps);

        // With no player, the snapshot zeroes fps and cooldown, sets ping to -1, and empties
        // effects and target, but keeps the last x of 10.7.
        TestGame.run("ping 42", "target Steve 20 20 0 3 64 0", "effect effect.minecraft.speed 0 300 7CAFC6", "tick 10", "player none", "tick");
        assertEquals(0, snapshot.fps);
        assertEquals(-1, snapshot.ping);
        assertEquals(0.0F, snapshot.attackCooldown);
        assertTrue(snapshot.effects.isEmpty());
        assertFalse(snapshot.target.present());
        assertEquals(10.7, snapshot.x);
    }

    /**
     * Runs at most `most` ticks, stopping as soon as the condition holds, then fails if it still
     * does not hold; a condition that is already true runs no tick.
     */
    private static void ticksUntil(BooleanSupplier condition, int most) {
        for (int i = 0; i < most && !condition.getAsBoolean(); i++) {
            TestGame.run("tick");
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void keyHHidesAndShowsTheHud() {
        // Each H press flips hudVisible and writes the file at once, so the saved JSON follows
        // every toggle.
        TestGame.run("key H");
        assertFalse(manager.config().hudVisible);
        assertFalse(TestGame.saved().get("hudVisible").getAsBoolean());
        TestGame.run("key H");
        assertTrue(manager.config().hudVisible);
        assertTrue(TestGame.saved().get("hudVisible").getAsBoolean());
    }

    @Test
    void keyOOpensTheEditor() {
        TestGame.run("key O");
        assertInstanceOf(PvpHudScreen.class, TestGame.client().field_1755);
    }

    @Test
    void key4LocksAndUnlocksTheSelectedWidget() {
        // Key 4 acts on fps, the widget reset selects, and saves the new anchored flag.
        TestGame.run("key 4");
        assertTrue(manager.widgetState("fps").anchored);
        assertTrue(TestGame.savedWidget("PvP", "fps").get("anchored").getAsBoolean());
        TestGame.run("key 4");
        assertFalse(manager.widgetState("fps").anchored);

        // With nothing selected, key 4 locks no widget.
        manager.setSelectedWidget(null);
        TestGame.run("key 4");
        assertTrue(manager.activeProfile().widgets.values().stream().noneMatch(state -> state.anchored));
    }

    @Test
    void escapeClosesTheEditorBackToTheScreenBeforeAndSaves() {
        // An anonymous subclass gives a distinct screen object, checked below by identity.
        class_437 before = new class_437(class_2561.method_43470("Before")) { };
        TestGame.client().method_1507(before);
        manager.openEditor();
        manager.widgetState("fps").x = 123;
        // ESCAPE must restore the screen that was open before the editor and save the x of 123 set
        // while editing.
        TestGame.run("key ESCAPE");
        assertSame(before, TestGame.client().field_1755);
        assertEquals(123, TestGame.savedWidget("PvP", "fps").get("x").getAsFloat());

        // With no screen open before the editor, ESCAPE leaves none open.
        TestGame.client().method_1507(null);
        TestGame.run("key O", "key ESCAPE");
        assertNull(TestGame.client().field_1755);
    }
}
