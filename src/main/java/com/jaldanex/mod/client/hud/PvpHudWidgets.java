/*
 * Draws a fixed set of client-side PvP HUD panels (FPS, ping, clicks, coordinates, facing, armor,
 * held item, effects, attack cooldown, movement keys, sprint, target) from one shared HudSnapshot
 * of live values plus each widget's own config of position, scale and mode. WIDGETS holds one
 * instance of each in a fixed order, and BY_ID indexes them by id; HudWidgetRegistry only forwards
 * to these two. For each widget, measure returns its screen-space box (local size times
 * state.scale, placed at state.x/state.y), and render draws the same box. render draws between
 * begin and end, in local unscaled coordinates with the panel's top-left at 0,0. Both methods
 * compute the width with the same formula, so a hit test on the measured box matches the drawn
 * panel. The caller fills the snapshot before measuring or rendering; clearTransient resets only
 * the per-frame counters and lists.
 */
package com.jaldanex.mod.client.hud;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public final class PvpHudWidgets {
    private static final DecimalFormat SCALE_FORMAT = new DecimalFormat("0.00x");
    /**
     * List.of makes this list immutable, and its order is the order widgets() hands out. Each id
     * must be unique, because BY_ID keeps only the last widget put under a given id.
     */
    private static final List<HudWidgetDefinition> WIDGETS = List.of(
            new FpsWidget(),
            new PingWidget(),
            new ClicksWidget("cps_left", "LMB", 0),
            new ClicksWidget("cps_right", "RMB", 1),
            new CoordsWidget(),
            new DirectionWidget(),
            new ArmorWidget(),
            new HandWidget(),
            new EffectsWidget(),
            new CooldownWidget(),
            new WasdWidget(),
            new SprintWidget(),
            new TargetWidget()
    );
    /**
     * Filled only by the static block below and never changed afterwards; LinkedHashMap keeps the
     * same order as WIDGETS when iterated.
     */
    private static final Map<String, HudWidgetDefinition> BY_ID = new LinkedHashMap<>();

    static {
        // Runs after WIDGETS is assigned because static initialisers run in textual order; the
        // block must stay below that declaration.
        for (HudWidgetDefinition widget : WIDGETS) {
            BY_ID.put(widget.id(), widget);
        }
    }

    private PvpHudWidgets() {
    }

    /**
     * Callers get the shared immutable list itself, so add or remove calls on it throw
     * UnsupportedOperationException.
     */
    public static List<HudWidgetDefinition> widgets() {
        return WIDGETS;
    }

    /**
     * An unknown id, including null, yields null rather than an exception, so callers must check
     * the result.
     */
    public static HudWidgetDefinition byId(String id) {
        return BY_ID.get(id);
    }

    @Environment(EnvType.CLIENT)
    public static final class HudWidgetRegistry {
        private HudWidgetRegistry() {
        }

        public static List<HudWidgetDefinition> widgets() {
            return PvpHudWidgets.widgets();
        }

        public static HudWidgetDefinition byId(String id) {
            return PvpHudWidgets.byId(id);
        }
    }

    @Environment(EnvType.CLIENT)
    public interface HudWidgetDefinition {
        String id();

        String name();

        /**
         * Default of 4; several widgets override it with the same value, and CooldownWidget lowers
         * it to 3.
         */
        default int modeCount() {
            return 4;
        }

        default int mode2Count() {
            return 4;
        }

        HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot);

        void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode);
    }

    @Environment(EnvType.CLIENT)
    public record HudBounds(float x, float y, float width, float height) {
        /**
         * Every edge is inclusive, so for bounds (10, 10, 20, 5) the point (30, 15) on the
         * bottom-right corner counts as inside.
         */
        public boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX <= x + width && mouseY <= y + height;
        }

        /**
         * Pushes every side out by amount, so width and height each grow by twice the amount:
         * grow(2) on (10, 10, 20, 5) gives (8, 8, 24, 9). A negative amount shrinks the box.
         */
        public HudBounds grow(float amount) {
            return new HudBounds(x - amount, y - amount, width + amount * 2, height + amount * 2);
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class HudSnapshot {
        public int fps;
        /**
         * -1 stands for an unknown ping: PingWidget then shows "--" and pingColor falls back to
         * the profile's value colour.
         */
        public int ping = -1;
        public int leftCps;
        public int rightCps;
        public double x;
        public double y;
        public double z;
        public class_2350 direction = class_2350.field_11043;
        public boolean w;
        public boolean a;
        public boolean s;
        public boolean d;
        public boolean shift;
        public boolean ctrl;
        public boolean jump;
        public boolean sprint;
        /**
         * CooldownWidget clamps this to 0..1 for its bar, but the mode 1 title prints the raw
         * value times 100.
         */
        public float attackCooldown;
        public class_1799 mainHand = class_1799.field_8037;
        public class_1799 offHand = class_1799.field_8037;
        public class_1799 helmet = class_1799.field_8037;
        public class_1799 chestplate = class_1799.field_8037;
        public class_1799 leggings = class_1799.field_8037;
        public class_1799 boots = class_1799.field_8037;
        public List<class_1293> effects = List.of();
        public TargetSnapshot target = TargetSnapshot.empty();

        /**
         * Resets the counters, the effect list and the target only. Position, direction, key
         * states and equipment keep their last values until the caller overwrites them.
         */
        public void clearTransient() {
            fps = 0;
            ping = -1;
            leftCps = 0;
            rightCps = 0;
            attackCooldown = 0f;
            effects = List.of();
            target = TargetSnapshot.empty();
        }

        @Environment(EnvType.CLIENT)
        public record TargetSnapshot(String name, float health, float maxHealth, int armor, String heldItem, int itemCount, float distance, boolean present) {
            public static TargetSnapshot empty() {
                // Blank strings and zeros with present false; this is both the initial value and
                // what clearTransient restores.
                return new TargetSnapshot("", 0f, 0f, 0, "", 0, 0f, false);
            }
        }
    }

    @Environment(EnvType.CLIENT)
    private static abstract class BaseWidget implements HudWidgetDefinition {
        private final String id;
        private final String name;

        protected BaseWidget(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public String name() {
            return name;
        }

        /**
         * The translate must come before the scale, so that the offset is applied in screen pixels
         * and only the panel's contents are scaled. At scale 2, a local width of 72 covers 144
         * screen pixels, which matches measure's width * scale. Each call must be paired with end.
         */
        protected void begin(class_332 graphics, PvpHudConfig.WidgetConfig state) {
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(state.x, state.y);
            graphics.method_51448().scale(state.scale, state.scale);
        }

        /**
         * Pops the matrix pushed by begin; without it the translation and scale would carry over
         * into every later draw.
         */
        protected void end(class_332 graphics) {
            graphics.method_51448().popMatrix();
        }

        /**
         * Widths and heights are truncated to int. The panel is drawn in layers: the background
         * fill, a 1-px border from hudOutline, a 2-px primaryColor strip along the top, and a 2-px
         * secondaryColor strip along the bottom, the last two covering the border there.
         */
        protected void panel(class_332 graphics, PvpHudConfig.ProfileConfig profile, float width, float height) {
            graphics.method_25294(0, 0, (int) width, (int) height, profile.backgroundColor);
            hudOutline(graphics, 0, 0, (int) width, (int) height, profile.borderColor);
            graphics.method_25294(0, 0, (int) width, 2, profile.primaryColor);
            graphics.method_25294(0, (int) height - 2, (int) width, (int) height, profile.secondaryColor);
        }

        protected void title(class_332 graphics, PvpHudConfig.ProfileConfig profile, class_310 client, String text) {
            // Titles sit at local (7, 5), so each widget places its value text to the right of the
            // title on that same row, or lower down at y 14 or more.
            graphics.method_25303(client.field_1772, text, 7, 5, profile.textColor);
        }

        protected void text(class_332 graphics, class_310 client, String text, int x, int y, int color) {
            graphics.method_25303(client.field_1772, text, x, y, color);
        }

        /**
         * Integer division by 20 drops partial seconds, and the clamp turns negative tick counts
         * into zero. Both branches give "m:ss" with unpadded minutes: 1250 ticks gives 62 s, shown
         * as "1:02", and 30 ticks gives "0:01".
         */
        protected static String formatDuration(int ticks) {
            int totalSeconds = Math.max(0, ticks / 20);
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            return minutes > 0 ? minutes + ":" + String.format("%02d", seconds) : "0:" + String.format("%02d", seconds);
        }

        protected static String formatDistance(float distance) {
            // A new DecimalFormat is built on each call because the class is not thread-safe. It
            // follows the default locale's decimal separator and its default half-even rounding,
            // so 3.46 becomes "3.5".
            return new DecimalFormat("0.0").format(distance);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class FpsWidget extends BaseWidget {
        private FpsWidget() {
            super("fps", "FPS");
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            String value = modeValue(state.mode, snapshot.fps);
            // Text width plus 52 px (the value starts at x 40 and keeps 12 px to the right edge),
            // never narrower than 72. render() repeats this formula and must stay in step with it.
            int width = Math.max(client.field_1772.method_1727(value) + 52, 72);
            // The height is a fixed 24 local units, scaled just like the width.
            return new HudBounds(state.x, state.y, width * state.scale, 24f * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            String value = modeValue(state.mode, snapshot.fps);
            panel(graphics, profile, Math.max(client.field_1772.method_1727(value) + 52, 72), 24);
            title(graphics, profile, client, "FPS");
            text(graphics, client, value, 40, 5, profile.valueColor);
            end(graphics);
        }

        /**
         * Java's % keeps the sign, so a negative mode falls through to the default. For 144 fps,
         * mode 0 gives "144", mode 1 gives "144 FPS" and mode 2 gives "FPS: 144"; mode 3 wraps
         * back to 0.
         */
        private static String modeValue(int mode, int fps) {
            return switch (mode % 3) {
                case 1 -> fps + " FPS";
                case 2 -> "FPS: " + fps;
                default -> String.valueOf(fps);
            };
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class PingWidget extends BaseWidget {
        private PingWidget() {
            super("ping", "Ping");
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            String value = valueFor(state.mode, snapshot.ping);
            // The value starts at x 44 and keeps 12 px to the right edge, hence the extra 56 and
            // the minimum of 78; render must use the same numbers.
            int width = Math.max(client.field_1772.method_1727(value) + 56, 78);
            return new HudBounds(state.x, state.y, width * state.scale, 24f * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            String value = valueFor(state.mode, snapshot.ping);
            panel(graphics, profile, Math.max(client.field_1772.method_1727(value) + 56, 78), 24);
            title(graphics, profile, client, "PING");
            // Only the value text changes colour with latency; the title keeps the profile's text
            // colour.
            text(graphics, client, value, 44, 5, pingColor(snapshot.ping, profile.valueColor));
            end(graphics);
        }

        /**
         * For a ping of 45, mode 0 and mode 2 both give "Ping: 45ms" and mode 1 gives "45ms". A
         * negative ping gives "Ping: --" or "--" in the same pattern.
         */
        private static String valueFor(int mode, int ping) {
            String value = ping < 0 ? "--" : ping + "ms";
            return switch (mode % 3) {
                case 1 -> value;
                case 2 -> ping < 0 ? "Ping: --" : "Ping: " + ping + "ms";
                default -> "Ping: " + value;
            };
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class ClicksWidget extends BaseWidget {
        private final String label;
        private final int index;

        private ClicksWidget(String id, String label, int index) {
            super(id, label);
            this.label = label;
            this.index = index;
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            String value = index == 0 ? snapshot.leftCps + "" : snapshot.rightCps + "";
            // Adds the label width as well as the value width, with a floor of 80, even though the
            // value is drawn at a fixed x of 42; render repeats this exact formula.
            int width = Math.max(client.field_1772.method_1727(label) + client.field_1772.method_1727(value) + 36, 80);
            return new HudBounds(state.x, state.y, width * state.scale, 24f * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            String value = index == 0 ? String.valueOf(snapshot.leftCps) : String.valueOf(snapshot.rightCps);
            int width = Math.max(client.field_1772.method_1727(label) + client.field_1772.method_1727(value) + 36, 80);
            panel(graphics, profile, width, 24);
            title(graphics, profile, client, label);
            text(graphics, client, value, 42, 5, profile.valueColor);
            end(graphics);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class CoordsWidget extends BaseWidget {
        private CoordsWidget() {
            super("coords", "Coords");
        }

        @Override
        public int modeCount() {
            return 4;
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            String value = valueFor(state.mode, snapshot);
            // Takes the wider of the "XYZ" sample and the value, plus 16 (7 px to the left of the
            // text, 9 px to the right). The height is 28 because the value sits on its own line at
            // y 14, under the title.
            int width = Math.max(client.field_1772.method_1727("XYZ"), client.field_1772.method_1727(value)) + 16;
            return new HudBounds(state.x, state.y, width * state.scale, 28f * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            String value = valueFor(state.mode, snapshot);
            int width = Math.max(client.field_1772.method_1727("XYZ"), client.field_1772.method_1727(value)) + 16;
            panel(graphics, profile, width, 28);
            title(graphics, profile, client, "COORDS");
            text(graphics, client, value, 7, 14, profile.valueColor);
            end(graphics);
        }

        /**
         * Each coordinate is turned into an int by class_3532.method_15357 before formatting. With
         * 12, 64 and -5, mode 0 gives "XYZ: 12 64 -5", mode 1 "X 12 Y 64 Z -5", mode 2 "12 / 64 /
         * -5" and mode 3 "12 64 -5".
         */
        private static String valueFor(int mode, HudSnapshot snapshot) {
            int x = class_3532.method_15357(snapshot.x);
            int y = class_3532.method_15357(snapshot.y);
            int z = class_3532.method_15357(snapshot.z);
            return switch (mode % 4) {
                case 1 -> "X " + x + " Y " + y + " Z " + z;
                case 2 -> x + " / " + y + " / " + z;
                case 3 -> x + " " + y + " " + z;
                default -> "XYZ: " + x + " " + y + " " + z;
            };
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class DirectionWidget extends BaseWidget {
        private DirectionWidget() {
            super("direction", "Direction");
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            String value = valueFor(state.mode, snapshot.direction);
            // There is no minimum width: the text width plus 40 covers the value at x 28 and a 12
            // px right margin.
            return new HudBounds(state.x, state.y, (client.field_1772.method_1727(value) + 40) * state.scale, 24f * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            String value = valueFor(state.mode, snapshot.direction);
            panel(graphics, profile, client.field_1772.method_1727(value) + 40, 24);
            title(graphics, profile, client, "DIR");
            text(graphics, client, value, 28, 5, profile.valueColor);
            end(graphics);
        }

        private static String valueFor(int mode, class_2350 direction) {
            // Only two looks: an odd positive mode shows the first character of method_10151 in
            // upper case, and any other mode, negative ones included, shows the whole string in
            // upper case.
            return switch (mode % 2) {
                case 1 -> direction.method_10151().substring(0, 1).toUpperCase();
                default -> direction.method_10151().toUpperCase();
            };
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class ArmorWidget extends BaseWidget {
        /**
         * Each slot box is 18 px square; rows are 24 px apart, and labels and values sit at fixed
         * x positions 28 and 106 whatever the text length.
         */
        private static final int SLOT_SIZE = 18;
        private static final int SLOT_GAP = 4;
        private static final int ROW_HEIGHT = 24;
        private static final int LABEL_X = 28;
        private static final int VALUE_X = 106;

        private ArmorWidget() {
            super("armor", "Armor");
        }

        @Override
        public int modeCount() {
            return 4;
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            // The size is fixed at 178 by 114: four rows starting at y 18, 42, 66 and 90, the last
            // box ending at 108 and leaving 6 px above the bottom strip.
            int width = 178;
            int height = 114;
            return new HudBounds(state.x, state.y, width * state.scale, height * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            int width = 178;
            int height = 114;
            panel(graphics, profile, width, height);
            title(graphics, profile, client, "ARMOR");
            renderSlot(graphics, client, profile, snapshot.helmet, "HELMET", 7, 18, state.mode);
            renderSlot(graphics, client, profile, snapshot.chestplate, "CHEST", 7, 42, state.mode);
            renderSlot(graphics, client, profile, snapshot.leggings, "LEGS", 7, 66, state.mode);
            renderSlot(graphics, client, profile, snapshot.boots, "BOOTS", 7, 90, state.mode);
            end(graphics);
        }

        /**
         * Draws a dark 18-px box with a border, the item inset by 1 px when method_7960 is false,
         * and then the label and the durability text on the same baseline, at y + 5.
         */
        private static void renderSlot(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, class_1799 stack, String label, int x, int y, int mode) {
            graphics.method_25294(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xAA0F1118);
            hudOutline(graphics, x, y, x + SLOT_SIZE, y + SLOT_SIZE, profile.borderColor);
            if (!stack.method_7960()) {
                graphics.method_51427(stack, x + 1, y + 1);
            }
            graphics.method_25303(client.field_1772, label, LABEL_X, y + 5, profile.textColor);
            String value = durability(stack, mode);
            if (!value.isEmpty()) {
                graphics.method_25303(client.field_1772, value, VALUE_X, y + 5, profile.valueColor);
            }
        }

        /**
         * When there is no durability to show, mode 1 (exactly 1, not mode % 4) prints "--" and
         * every other mode prints nothing, which leaves the row blank. For max 363 and damage 100,
         * remaining is 263 and percent is (int)(26300 / 363) = 72, so mode 3 gives "72%
         * (263/363)".
         */
        private static String durability(class_1799 stack, int mode) {
            if (stack.method_7960() || !stack.method_7963()) {
                return mode == 1 ? "--" : "";
            }
            int remaining = stack.method_7936() - stack.method_7919();
            int max = stack.method_7936();
            int percent = (int) ((remaining * 100f) / max);
            return switch (mode % 4) {
                case 1 -> percent + "%";
                case 2 -> remaining + "/" + max;
                case 3 -> percent + "% (" + remaining + "/" + max + ")";
                default -> remaining + "/" + max;
            };
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class HandWidget extends BaseWidget {
        private HandWidget() {
            super("main_hand", "Main Hand");
        }

        @Override
        public int modeCount() {
            return 4;
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            String line = labelFor(snapshot.mainHand, state.mode);
            // The width is at least 146: the text starts at x 29 beside the 18-px slot, and 5 px
            // are added on the right. The height of 34 fits the slot, which spans y 14 to 32.
            return new HudBounds(state.x, state.y, Math.max(146, client.field_1772.method_1727(line) + 34) * state.scale, 34f * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            String line = labelFor(snapshot.mainHand, state.mode);
            int width = Math.max(146, client.field_1772.method_1727(line) + 34);
            panel(graphics, profile, width, 34);
            title(graphics, profile, client, "HAND");
            graphics.method_25294(7, 14, 25, 32, 0xAA0F1118);
            hudOutline(graphics, 7, 14, 25, 32, profile.borderColor);
            if (!snapshot.mainHand.method_7960()) {
                graphics.method_51427(snapshot.mainHand, 8, 15);
            }
            text(graphics, client, line, 29, 8, profile.valueColor);
            end(graphics);
        }

        /**
         * A stack for which method_7960 is true always shows "Empty". Mode 2 shows only the
         * durability, which is blank for items that have none. Mode 3 joins all three parts, for
         * example "Bow x1 200/384".
         */
        private static String labelFor(class_1799 stack, int mode) {
            if (stack.method_7960()) {
                return "Empty";
            }
            String name = stack.method_7964().getString();
            return switch (mode % 4) {
                case 1 -> name + " x" + stack.method_7947();
                case 2 -> durability(stack);
                case 3 -> name + " x" + stack.method_7947() + " " + durability(stack);
                default -> name;
            };
        }

        private static String durability(class_1799 stack) {
            if (!stack.method_7963()) {
                return "";
            }
            int remaining = stack.method_7936() - stack.method_7919();
            int max = stack.method_7936();
            return remaining + "/" + max;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class EffectsWidget extends BaseWidget {
        private EffectsWidget() {
            super("effects", "Effects");
        }

        @Override
        public int modeCount() {
            return 4;
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            // The panel is at least 90 wide; each line needs its text width plus 18, because it
            // starts at x 16 after a colour swatch.
            List<String> lines = effectLines(state.mode, snapshot.effects);
            int width = 90;
            for (String line : lines) {
                width = Math.max(width, client.field_1772.method_1727(line) + 18);
            }
            // Each line is 11 px high plus 10 px of padding, with a floor of 24. Three effects
            // give 43; zero effects give 24, with room for the "None" line drawn by render.
            return new HudBounds(state.x, state.y, width * state.scale, Math.max(24, lines.size() * 11 + 10) * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            List<String> lines = effectLines(state.mode, snapshot.effects);
            int width = 90;
            for (String line : lines) {
                width = Math.max(width, client.field_1772.method_1727(line) + 18);
            }
            panel(graphics, profile, width, Math.max(24, lines.size() * 11 + 10));
            title(graphics, profile, client, "EFFECTS");
            if (lines.isEmpty()) {
                graphics.method_25303(client.field_1772, "None", 7, 15, profile.valueColor);
            } else {
                // Iterates the snapshot's effects instead of lines; both lists have the same
                // length and order because effectLines builds one line per effect.
                for (int i = 0; i < snapshot.effects.size(); i++) {
                    class_1293 effect = snapshot.effects.get(i);
                    int lineY = 14 + i * 11;
                    // Draws a 5-px swatch in the effect's colour; OR-ing in 0xFF000000 forces the
                    // alpha to opaque, so the swatch is visible even if the returned value has no
                    // alpha byte.
                    graphics.method_25294(7, lineY + 2, 12, lineY + 7, 0xFF000000 | effect.method_5579().comp_349().method_5556());
                    graphics.method_25303(client.field_1772, effectLine(effect, state.mode), 16, lineY, profile.valueColor);
                }
            }
            end(graphics);
        }

        private static List<String> effectLines(int mode, List<class_1293> effects) {
            List<String> lines = new ArrayList<>();
            for (class_1293 effect : effects) {
                lines.add(effectLine(effect, mode));
            }
            return lines;
        }

        private static String effectLine(class_1293 effect, int mode) {
            // An amplifier of 0 adds no suffix, and higher amplifiers are shown one higher. With
            // amplifier 1 and 1250 ticks left, mode 0 gives "Name II - 1:02", mode 1 "Name -
            // 1:02", mode 2 "1:02" and mode 3 "Name II".
            String name = class_2561.method_43471(effect.method_5586()).getString();
            String duration = formatDuration(effect.method_5584());
            String amp = effect.method_5578() > 0 ? " " + roman(effect.method_5578() + 1) : "";
            return switch (mode % 4) {
                case 1 -> name + " - " + duration;
                case 2 -> duration;
                case 3 -> name + amp;
                default -> name + amp + " - " + duration;
            };
        }

        /**
         * Only 2 to 5 have their own numerals; any other value is written in digits, e.g. 6.
         */
        private static String roman(int value) {
            return switch (value) {
                case 2 -> "II";
                case 3 -> "III";
                case 4 -> "IV";
                case 5 -> "V";
                default -> String.valueOf(value);
            };
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class CooldownWidget extends BaseWidget {
        private CooldownWidget() {
            super("cooldown", "Cooldown");
        }

        @Override
        public int modeCount() {
            // Three modes: 0 shows the "ATTACK CD" title and a percentage, 1 puts the raw
            // percentage in the title and still draws the right-hand percentage, and 2 shows the
            // bar with no right-hand text.
            return 3;
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            // The size is fixed at 128 by 20 and does not depend on the mode or on the snapshot.
            return new HudBounds(state.x, state.y, 128f * state.scale, 20f * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            panel(graphics, profile, 128, 20);
            String label = state.mode == 1 ? "CD " + Math.round(snapshot.attackCooldown * 100f) + "%" : "ATTACK CD";
            title(graphics, profile, client, label);
            // The bar track runs from x 7 to 121, which is 114 px; a progress of 0.5 fills 57 px,
            // up to x 64. Clamping keeps the fill inside the track.
            float progress = class_3532.method_15363(snapshot.attackCooldown, 0f, 1f);
            graphics.method_25294(7, 12, 121, 16, 0xFF35283E);
            graphics.method_25294(7, 12, 7 + Math.round(114f * progress), 16, profile.primaryColor);
            if (state.mode != 2) {
                // The clamped progress is printed at x 90, on the same row as the title, so a long
                // mode 1 title can run into it.
                graphics.method_25303(client.field_1772, Math.round(progress * 100f) + "%", 90, 4, profile.valueColor);
            }
            end(graphics);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class WasdWidget extends BaseWidget {
        private WasdWidget() {
            super("wasd", "WASD");
        }

        @Override
        public int modeCount() {
            return 4;
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            return new HudBounds(state.x, state.y, 92f * state.scale, 80f * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            panel(graphics, profile, 92, 80);
            title(graphics, profile, client, "INPUT");
            drawKey(graphics, client, profile, 34, 15, 18, 18, "W", snapshot.w);
            drawKey(graphics, client, profile, 16, 34, 18, 18, "A", snapshot.a);
            drawKey(graphics, client, profile, 34, 34, 18, 18, "S", snapshot.s);
            drawKey(graphics, client, profile, 52, 34, 18, 18, "D", snapshot.d);
            // The extra keys add up with the mode: mode 1 adds shift, mode 2 adds ctrl as well,
            // and mode 3 and above also add a key that lights up for jump or sprint. The 24-by-16
            // bottom row ends at y 73, inside the 80-high panel.
            if (state.mode > 0) {
                drawKey(graphics, client, profile, 7, 57, 24, 16, "SH", snapshot.shift);
            }
            if (state.mode > 1) {
                drawKey(graphics, client, profile, 34, 57, 24, 16, "CT", snapshot.ctrl);
            }
            if (state.mode > 2) {
                drawKey(graphics, client, profile, 61, 57, 24, 16, "SP", snapshot.jump || snapshot.sprint);
            }
            end(graphics);
        }

        /**
         * A pressed key is filled with primaryColor and its label drawn in textColor; a released
         * key uses secondaryColor and valueColor. The label is offset 5 px right and 4 px down
         * inside the key.
         */
        private static void drawKey(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, int x, int y, int width, int height, String label, boolean active) {
            graphics.method_25294(x, y, x + width, y + height, active ? profile.primaryColor : profile.secondaryColor);
            hudOutline(graphics, x, y, x + width, y + height, profile.borderColor);
            graphics.method_25303(client.field_1772, label, x + 5, y + 4, active ? profile.textColor : profile.valueColor);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class SprintWidget extends BaseWidget {
        private SprintWidget() {
            super("sprint", "Sprint");
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            return new HudBounds(state.x, state.y, 88f * state.scale, 24f * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            panel(graphics, profile, 88, 24);
            title(graphics, profile, client, "SPRINT");
            // "ON" takes primaryColor, so it stands out from "OFF", which uses valueColor.
            graphics.method_25303(client.field_1772, snapshot.sprint ? "ON" : "OFF", 44, 5, snapshot.sprint ? profile.primaryColor : profile.valueColor);
            end(graphics);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class TargetWidget extends BaseWidget {
        private TargetWidget() {
            super("target", "Target");
        }

        @Override
        public HudBounds measure(class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot) {
            // With no target, the single "None" line keeps the panel at its 100-px minimum width
            // and 24-px minimum height.
            List<String> lines = targetLines(state.mode, snapshot.target);
            int width = 100;
            for (String line : lines) {
                width = Math.max(width, client.field_1772.method_1727(line) + 18);
            }
            return new HudBounds(state.x, state.y, width * state.scale, Math.max(24, lines.size() * 11 + 10) * state.scale);
        }

        @Override
        public void render(class_332 graphics, class_310 client, PvpHudConfig.ProfileConfig profile, PvpHudConfig.WidgetConfig state, HudSnapshot snapshot, boolean editorMode) {
            begin(graphics, state);
            List<String> lines = targetLines(state.mode, snapshot.target);
            int width = 100;
            for (String line : lines) {
                width = Math.max(width, client.field_1772.method_1727(line) + 18);
            }
            panel(graphics, profile, width, Math.max(24, lines.size() * 11 + 10));
            title(graphics, profile, client, "TARGET");
            // When present is false, "None" is drawn at y 15 instead of the line-list position of
            // 14, matching EffectsWidget's empty state.
            if (snapshot.target.present()) {
                for (int i = 0; i < lines.size(); i++) {
                    graphics.method_25303(client.field_1772, lines.get(i), 7, 14 + i * 11, profile.valueColor);
                }
            } else {
                graphics.method_25303(client.field_1772, "None", 7, 15, profile.valueColor);
            }
            end(graphics);
        }

        /**
         * Mode 1 (mode % 4 == 1) shows only the name. Other modes add the health and armor line,
         * the item line only when heldItem is not empty, and the distance. Health 13.6 of 20 with
         * armor 8 gives "HP 14/20  ARM 8", and four lines make the panel 54 high.
         */
        private static List<String> targetLines(int mode, HudSnapshot.TargetSnapshot target) {
            if (!target.present()) {
                return List.of("None");
            }
            List<String> lines = new ArrayList<>();
            lines.add(target.name());
            if (mode % 4 != 1) {
                lines.add("HP " + Math.round(target.health()) + "/" + Math.round(target.maxHealth()) + "  ARM " + target.armor());
                if (!target.heldItem().isEmpty()) {
                    lines.add("Item " + target.heldItem());
                }
                lines.add("Dist " + formatDistance(target.distance()));
            }
            return lines;
        }
    }

    /**
     * Three fixed ARGB colours split at 80 and 160: 79 takes the first, 80 the second, 160 the
     * third. A negative (unknown) ping returns the fallback.
     */
    private static int pingColor(int ping, int fallback) {
        if (ping < 0) {
            return fallback;
        }
        return ping < 80 ? 0xFF7DFFB2 : ping < 160 ? 0xFFFFD166 : 0xFFFF6B81;
    }

    /**
     * The four 1-px strips lie inside the rectangle, so the outline never grows past the box
     * passed in. The corners are drawn twice, which has no visible effect for an opaque colour.
     */
    private static void hudOutline(class_332 graphics, int x1, int y1, int x2, int y2, int color) {
        graphics.method_25294(x1, y1, x2, y1 + 1, color);
        graphics.method_25294(x1, y2 - 1, x2, y2, color);
        graphics.method_25294(x1, y1, x1 + 1, y2, color);
        graphics.method_25294(x2 - 1, y1, x2, y2, color);
    }
}
