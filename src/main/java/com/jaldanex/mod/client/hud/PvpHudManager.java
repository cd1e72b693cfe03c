/*
 * Collects client state into a shared snapshot once per tick, draws every enabled widget from the
 * widget registry each frame, and exposes editor commands that change the active profile's widget
 * settings. tick fills the snapshot that renderHud and widget measuring read, so rendering shows
 * values from the latest tick. Clicks per second come from press edges stored in two timestamp
 * deques trimmed to a one-second window. Most editor commands act on the selected widget id and
 * save the config at once; updateWidgetPositionFromDrag changes memory only and clampAndSave
 * persists it.
 */
package com.jaldanex.mod.client.hud;

import com.jaldanex.mod.PvpHudMod;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9779;

/**
 * Central HUD manager.
 *
 * <p>The manager owns the runtime snapshot and delegates drawing to the widget registry.</p>
 */
@Environment(EnvType.CLIENT)
public final class PvpHudManager {
    private final PvpHudConfig config;
    /**
     * One snapshot instance is written by tick, read by renderHud, measure and selectedBounds, and
     * handed out as is by snapshot().
     */
    private final PvpHudWidgets.HudSnapshot snapshot = new PvpHudWidgets.HudSnapshot();

    /**
     * Millisecond timestamps of press edges, appended in call order so the head is the oldest;
     * pruning keeps roughly the last second.
     */
    private final Deque<Long> leftClicks = new ArrayDeque<>();
    private final Deque<Long> rightClicks = new ArrayDeque<>();
    /**
     * Key state from the previous tick, so a press counts only on the change from up to down and a
     * held key counts once.
     */
    private boolean attackWasDown;
    private boolean useWasDown;

    /** Id of the widget the HUD editor currently edits. */
    private String selectedWidgetId = "fps";

    /**
     * Tick counters that throttle refreshes: ping every 10 ticks, target every 2, effects every 5.
     */
    private int pingRefreshTicker;
    private int targetRefreshTicker;
    private int effectsRefreshTicker;
    /**
     * Starts empty, so the first armor string built always differs and is printed.
     */
    private String lastArmorDebug = "";

    /**
     * Loading is followed by ensureDefaults, which also saves, so constructing the manager writes
     * the config back out.
     */
    public PvpHudManager() {
        this.config = PvpHudConfig.load();
        ensureDefaults();
    }

    public void registerHud() {
        // Registers renderHud under the id made from the mod id and "pvp_hud", added after
        // elements already in the registry.
        HudElementRegistry.addLast(class_2960.method_60655(PvpHudMod.MOD_ID, "pvp_hud"), this::renderHud);
    }

    public void tick(class_310 client) {
        // With no field_1724 the transient data is cleared and nothing else runs, so the refresh
        // tickers do not advance either.
        if (client.field_1724 == null) {
            snapshot.clearTransient();
            return;
        }

        // Runs before countClicks so that a press seen on this tick is already in the count.
        updateClicks(client);

        snapshot.fps = client.method_47599();
        snapshot.leftCps = countClicks(leftClicks);
        snapshot.rightCps = countClicks(rightClicks);
        snapshot.attackCooldown = client.field_1724.method_7261(0.0F);
        snapshot.x = client.field_1724.method_23317();
        snapshot.y = client.field_1724.method_23318();
        snapshot.z = client.field_1724.method_23321();
        snapshot.direction = client.field_1724.method_5735();
        snapshot.shift = client.field_1690.field_1832.method_1434();
        snapshot.ctrl = client.field_1690.field_1867.method_1434();
        snapshot.jump = client.field_1690.field_1903.method_1434();
        snapshot.sprint = client.field_1724.method_5624();
        snapshot.w = client.field_1690.field_1894.method_1434();
        snapshot.a = client.field_1690.field_1913.method_1434();
        snapshot.s = client.field_1690.field_1881.method_1434();
        snapshot.d = client.field_1690.field_1849.method_1434();
        snapshot.mainHand = client.field_1724.method_6047();
        snapshot.offHand = client.field_1724.method_6079();
        snapshot.helmet     = client.field_1724.method_6118(class_1304.field_6169);
        snapshot.chestplate = client.field_1724.method_6118(class_1304.field_6174);
        snapshot.leggings   = client.field_1724.method_6118(class_1304.field_6172);
        snapshot.boots      = client.field_1724.method_6118(class_1304.field_6166);
        // Must follow the four armor assignments above, since it builds its string from those
        // snapshot fields.
        logArmorState(client);
        // Runs every tick so widgets return on screen after the window shrinks; the changes stay
        // in memory and are not saved here.
        clampWidgetsToScreen(client);

        // Pre-increment means the first read happens on the tenth tick; a ticker at 9 becomes 10,
        // resets to 0 and reads ping.
        if (++pingRefreshTicker >= 10) {
            pingRefreshTicker = 0;
            snapshot.ping = readPing(client);
        }

        if (++targetRefreshTicker >= 2) {
            targetRefreshTicker = 0;
            snapshot.target = readTarget(client);
        }

        if (++effectsRefreshTicker >= 5) {
            effectsRefreshTicker = 0;
            // List.copyOf stores an unmodifiable copy, so the snapshot keeps this refresh's
            // contents until the next one.
            snapshot.effects = List.copyOf(client.field_1724.method_6026());
        }
    }

    public void renderHud(class_332 graphics, class_9779 deltaTracker) {
        class_310 client = class_310.method_1551();

        // Drawing is skipped when the HUD is hidden in config, when field_1842 is set, or while a
        // PvpHudScreen is the current screen.
        if (!config.hudVisible) return;
        if (client.field_1690.field_1842) return;
        if (client.field_1755 instanceof PvpHudScreen) return;

        try {
            PvpHudConfig.ProfileConfig profile = activeProfile();

            for (PvpHudWidgets.HudWidgetDefinition widget : PvpHudWidgets.HudWidgetRegistry.widgets()) {
                // getOrCreateWidget gives a registered widget a config even if the loaded profile
                // had none for it.
                PvpHudConfig.WidgetConfig state = profile.getOrCreateWidget(widget.id());
                if (!state.enabled) continue;

                widget.render(graphics, client, profile, state, snapshot, false);
            }
        } catch (Exception ex) {
            // Fail visibly on-screen so you can see errors in-game
            graphics.method_25294(8, 8, 190, 28, 0xE0AA2233);
            graphics.method_25303(client.field_1772, "PvP HUD error", 14, 13, 0xFFFFFFFF);
            graphics.method_25303(client.field_1772, ex.getClass().getSimpleName(), 14, 23, 0xFFFFD1D1);
        }
    }

    public void openEditor() {
        class_310 client = class_310.method_1551();
        // The screen that was current is passed in, along with this manager for the editor to call
        // back into.
        client.method_1507(new PvpHudScreen(client.field_1755, this));
    }

	// ---------------------------------------------------------------------
	// Editor commands
	// ---------------------------------------------------------------------

	public void toggleHudVisible() {
		config.hudVisible = !config.hudVisible;
		save();
	}

	public void toggleSelectedAnchor() {
		PvpHudConfig.WidgetConfig state = selectedWidgetState();
		if (state == null) return;
		state.anchored = !state.anchored;
		save();
	}

	public void anchorAll() {
		for (PvpHudConfig.WidgetConfig state : activeProfile().widgets.values()) {
			state.anchored = true;
		}
		save();
	}

public void unanchorAll() {
		for (PvpHudConfig.WidgetConfig state : activeProfile().widgets.values()) {
			state.anchored = false;
		}
		save();
	}

	public void toggleGrid() {
		config.showGrid = !config.showGrid;
		save();
	}

	public void toggleSnapToGrid() {
		config.snapToGrid = !config.snapToGrid;
		save();
	}

	public void cyclePreset(int direction) {
		// The preset is matched without regard to case, and an unknown one starts from index 0;
		// from "Custom" with direction 1, (7 + 1) floorMod 8 gives 0, "Vanilla", and from
		// "Vanilla" with -1 it wraps to 7, "Custom".
		String[] names = new String[] {"Vanilla", "Clean", "Dark", "PvP", "Minimal", "Tryhard", "BedWars", "Custom"};
		PvpHudConfig.ProfileConfig profile = activeProfile();
		int index = 0;
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(profile.preset)) {
				index = i;
				break;
			}
		}
		index = Math.floorMod(index + direction, names.length);
		profile.applyPreset(names[index]);
		save();
	}

	public void resetSelected() {
		PvpHudConfig.WidgetConfig state = selectedWidgetState();
		if (state == null) return;
		state.reset();
		save();
	}

	public void resetAll() {
		for (PvpHudConfig.WidgetConfig state : activeProfile().widgets.values()) {
			state.reset();
		}
		save();
	}

public void setSelectedWidget(String id) {
		// A null or unregistered id clears the selection, which turns every selection-based
		// command into a no-op.
		this.selectedWidgetId = id != null && widget(id) != null ? id : null;
	}

	public void save() {
		config.save();
	}

	public void setProfile(String name) {
		// The name is set before ensureProfile so a missing profile is created and filled with
		// widget configs before saving.
		config.activeProfile = name;
		ensureProfile(name);
		save();
	}

	public void cycleProfile(int direction) {
		// Order follows the profile map's key order; an active name not in the map starts from
		// index 0, so direction 1 selects the second entry.
		List<String> profileNames = new ArrayList<>(config.profiles.keySet());
		if (profileNames.isEmpty()) return;

		int index = profileNames.indexOf(config.activeProfile);
		if (index < 0) index = 0;
		index = Math.floorMod(index + direction, profileNames.size());
		setProfile(profileNames.get(index));
	}

	public void applyPreset(String presetName) {
		activeProfile().applyPreset(presetName);
		save();
	}

	public PvpHudConfig.ProfileConfig activeProfile() {
		ensureProfile(config.activeProfile);
		// Throws NullPointerException if config.activeProfile() still returns null after
		// ensureProfile.
		return Objects.requireNonNull(config.activeProfile());
	}

	public Collection<PvpHudWidgets.HudWidgetDefinition> widgets() {
		return PvpHudWidgets.HudWidgetRegistry.widgets();
	}

	public PvpHudWidgets.HudWidgetDefinition widget(String id) {
		return PvpHudWidgets.HudWidgetRegistry.byId(id);
	}

	public PvpHudConfig.WidgetConfig widgetState(String id) {
		return activeProfile().getOrCreateWidget(id);
	}

	public PvpHudWidgets.HudSnapshot snapshot() {
		return snapshot;
	}

	public PvpHudConfig config() {
		return config;
	}

	public void moveSelected(float newX, float newY) {
		PvpHudConfig.WidgetConfig state = selectedWidgetState();
		// Anchored widgets cannot be moved; positions only get a floor of 0 here, the screen-size
		// limit comes from tick.
		if (state == null || state.anchored) return;

		state.x = clampX(newX);
		state.y = clampY(newY);
		applyGridSnap(state);
		save();
	}

	public void resizeSelected(float newScale) {
		PvpHudConfig.WidgetConfig state = selectedWidgetState();
		if (state == null || state.anchored) return;

		state.scale = clampScale(newScale);
		save();
	}

	public void setSelectedScale(float scale) {
		PvpHudConfig.WidgetConfig state = selectedWidgetState();
		if (state == null || state.anchored) return;

		state.scale = clampScale(scale);
		save();
	}

	public void toggleSelectedEnabled() {
		PvpHudConfig.WidgetConfig state = selectedWidgetState();
		if (state == null) return;

		state.enabled = !state.enabled;
		save();
	}

	public void cycleSelectedMode(int direction) {
		PvpHudConfig.WidgetConfig state = selectedWidgetState();
		PvpHudWidgets.HudWidgetDefinition widget = selectedWidget();
		if (state == null || widget == null) return;

		// floorMod wraps in both directions; with three modes, mode 0 and direction -1 gives 2.
		state.mode = Math.floorMod(state.mode + direction, widget.modeCount());
		save();
	}

	public void cycleSelectedMode2(int direction) {
		PvpHudConfig.WidgetConfig state = selectedWidgetState();
		PvpHudWidgets.HudWidgetDefinition widget = selectedWidget();
		if (state == null || widget == null) return;

		state.mode2 = Math.floorMod(state.mode2 + direction, widget.mode2Count());
		save();
	}

	public PvpHudWidgets.HudWidgetDefinition selectedWidget() {
		return selectedWidgetId == null ? null : PvpHudWidgets.HudWidgetRegistry.byId(selectedWidgetId);
	}

	public PvpHudConfig.WidgetConfig selectedWidgetState() {
		PvpHudWidgets.HudWidgetDefinition widget = selectedWidget();
		return widget == null ? null : widgetState(widget.id());
	}

	/**
	 * Returns null with no selection; otherwise asks the widget to measure itself against the
	 * current snapshot.
	 */
	public PvpHudWidgets.HudBounds selectedBounds(class_310 client) {
		PvpHudWidgets.HudWidgetDefinition widget = selectedWidget();
		PvpHudConfig.WidgetConfig state = selectedWidgetState();
		if (widget == null || state == null) return null;
		return widget.measure(client, activeProfile(), state, snapshot);
	}

	/**
	 * Clamps and snaps without saving; a drag can call this many times and then clampAndSave
	 * writes once.
	 */
	public void updateWidgetPositionFromDrag(String widgetId, float x, float y, float scale) {
		PvpHudConfig.WidgetConfig state = activeProfile().getOrCreateWidget(widgetId);
		if (state.anchored) return;

		state.x = clampX(x);
		state.y = clampY(y);
		state.scale = clampScale(scale);
		applyGridSnap(state);
	}

	/**
	 * Applies only the lower bounds and the scale range, not the screen size, and unlike dragging
	 * it ignores anchoring.
	 */
	public void clampAndSave(String widgetId) {
		PvpHudConfig.WidgetConfig state = activeProfile().getOrCreateWidget(widgetId);
		state.x = clampX(state.x);
		state.y = clampY(state.y);
		state.scale = clampScale(state.scale);
		save();
	}

	public void ensureProfile(String name) {
		PvpHudConfig.ProfileConfig profile = config.getOrCreateProfile(name);
		for (PvpHudWidgets.HudWidgetDefinition widget : PvpHudWidgets.HudWidgetRegistry.widgets()) {
			profile.getOrCreateWidget(widget.id());
		}
	}

	/**
	 * normalize runs before widget configs are filled in, and an invalid selection falls back to
	 * the first registered widget, or null when the registry is empty.
	 */
	public void ensureDefaults() {
		config.normalize();
		for (PvpHudConfig.ProfileConfig profile : config.profiles.values()) {
			for (PvpHudWidgets.HudWidgetDefinition widget : PvpHudWidgets.HudWidgetRegistry.widgets()) {
				profile.getOrCreateWidget(widget.id());
			}
		}

		if (selectedWidgetId == null || widget(selectedWidgetId) == null) {
			selectedWidgetId = PvpHudWidgets.HudWidgetRegistry.widgets().isEmpty() ? null : PvpHudWidgets.HudWidgetRegistry.widgets().get(0).id();
		}
		save();
	}

	public String selectedWidgetId() {
		return selectedWidgetId;
	}

	private void applyGridSnap(PvpHudConfig.WidgetConfig state) {
		if (!config.snapToGrid) return;

		// Grid size is at least 2; with grid 8, x = 13 gives 13/8 = 1.625, rounded to 2, so x
		// becomes 16.
		int grid = Math.max(2, config.gridSize);
		state.x = Math.round(state.x / grid) * grid;
		state.y = Math.round(state.y / grid) * grid;
	}

private float clampX(float x) {
		return Math.max(0.0F, x);
	}

	private float clampY(float y) {
		return Math.max(0.0F, y);
	}

	private float clampScale(float scale) {
		// Keeps scale between 0.1 and 3.0; 5.0 becomes 3.0 and 0.0 becomes 0.1.
		return Math.max(0.1F, Math.min(3.0F, scale));
	}

	private void updateClicks(class_310 client) {
		// Reads the held state of field_1886 and field_1904 bindings, whose press edges feed the
		// left and right deques.
		boolean attackDown = client.field_1690.field_1886.method_1434();
		boolean useDown = client.field_1690.field_1904.method_1434();

		if (attackDown && !attackWasDown) {
			leftClicks.addLast(System.currentTimeMillis());
		}

		if (useDown && !useWasDown) {
			rightClicks.addLast(System.currentTimeMillis());
		}

		attackWasDown = attackDown;
		useWasDown = useDown;

		pruneClicks(leftClicks);
		pruneClicks(rightClicks);
	}

	private static void pruneClicks(Deque<Long> clicks) {
		// The comparison is strict, so a click exactly 1000 ms old is still counted.
		long cutoff = System.currentTimeMillis() - 1000L;
		while (!clicks.isEmpty() && clicks.peekFirst() < cutoff) {
			clicks.removeFirst();
		}
	}

	private static int countClicks(Deque<Long> clicks) {
		pruneClicks(clicks);
		return clicks.size();
	}

	private static int readPing(class_310 client) {
		class_746 player = client.field_1724;
		// Returns -1 when there is no player, no method_1562 result, or no entry for the player's
		// method_5667 value.
		if (player == null || client.method_1562() == null) return -1;

		class_640 info = client.method_1562().method_2871(player.method_5667());
		return info == null ? -1 : info.method_2959();
	}

	private static PvpHudWidgets.HudSnapshot.TargetSnapshot readTarget(class_310 client) {
		class_239 hitResult = client.field_1765;
		// Anything other than a class_3966 hit, including no hit, yields the empty target.
		if (!(hitResult instanceof class_3966 hit)) {
			return PvpHudWidgets.HudSnapshot.TargetSnapshot.empty();
		}

		class_1297 entity = hit.method_17782();
		if (!(entity instanceof class_1309 living)) {
			return PvpHudWidgets.HudSnapshot.TargetSnapshot.empty();
		}

		// An empty main-hand stack gives an empty item name; the final true marks the snapshot as
		// holding a target.
		class_1799 mainHand = living.method_6047();
		return new PvpHudWidgets.HudSnapshot.TargetSnapshot(
			entity.method_5477().getString(),
			living.method_6032(),
			living.method_6063(),
			living.method_6096(),
			mainHand.method_7960() ? "" : mainHand.method_7964().getString(),
			mainHand.method_7947(),
			entity.method_5739(client.field_1724),
			true
		);
	}

	private void clampWidgetsToScreen(class_310 client) {
		int screenW = client.method_22683().method_4486();
		int screenH = client.method_22683().method_4502();
		PvpHudConfig.ProfileConfig profile = activeProfile();
		for (PvpHudWidgets.HudWidgetDefinition widget : PvpHudWidgets.HudWidgetRegistry.widgets()) {
			PvpHudConfig.WidgetConfig state = profile.getOrCreateWidget(widget.id());
			PvpHudWidgets.HudBounds bounds = widget.measure(client, profile, state, snapshot);
			// The upper limit is floored at 0, so a widget wider than the screen sits at x = 0;
			// with a width of 320 and a bound width of 100, maxX is 220 and x = 300 becomes 220.
			float maxX = Math.max(0.0F, screenW - bounds.width());
			float maxY = Math.max(0.0F, screenH - bounds.height());
			state.x = Math.max(0.0F, Math.min(maxX, state.x));
			state.y = Math.max(0.0F, Math.min(maxY, state.y));
			state.scale = clampScale(state.scale);
		}
	}

	private void logArmorState(class_310 client) {
		// Slots 0 to 3 in the logged string are helmet, chestplate, leggings and boots in this
		// order.
		class_1799[] armor = new class_1799[] {
			snapshot.helmet,
			snapshot.chestplate,
			snapshot.leggings,
			snapshot.boots
		};

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < armor.length; i++) {
			class_1799 stack = armor[i];
			sb.append("ARMOR SLOT ").append(i).append(" -> ");
			// A null stack is written as "null"; otherwise the item's registry id from field_41178
			// is written.
			sb.append(stack == null ? "null" : class_7923.field_41178.method_10221(stack.method_7909()));
			sb.append(" | empty=").append(stack == null || stack.method_7960());
			if (stack != null && !stack.method_7960()) {
				// Damage is shown as method_7919 over method_7936, only for non-null, non-empty
				// stacks.
				sb.append(" | damage=").append(stack.method_7919()).append('/').append(stack.method_7936());
			}
			if (i < armor.length - 1) {
				sb.append(" ; ");
			}
		}

		// Only print when the armor state changed since the last tick
		String debug = sb.toString();
		if (!debug.equals(lastArmorDebug)) {
			lastArmorDebug = debug;
			// Printed to standard output, once per change, not once per tick.
			System.out.println(debug);
		}
	}
}
