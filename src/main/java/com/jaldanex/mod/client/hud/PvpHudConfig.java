/*
 * Holds the PvP HUD's client settings and persists them with Gson as pretty-printed JSON in
 * jaldanex/pvp_hud.json under Fabric's config directory. load parses and normalizes that file;
 * when the file is missing, fails to read or parse, or parses to null, load builds defaults() with
 * six named profiles and saves them. Each ProfileConfig carries a seven-color palette chosen by
 * preset name plus a map of WidgetConfig entries, created lazily per widget id from HudDefaults.
 * normalize repairs hand-edited or partial data so the active profile exists and the six built-in
 * profiles are present.
 */
package com.jaldanex.mod.client.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class PvpHudConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A defaults() config iterates its profiles in this array's order, so its first profile, PvP,
     * is also the active one.
     */
    private static final String[] DEFAULT_PROFILES = {"PvP", "Minimal", "Practice", "BedWars", "Tryhard", "Custom"};

    public boolean hudVisible = true;
    public boolean showGrid = false;
    public boolean snapToGrid = false;
    public int gridSize = 8;
    public String activeProfile = "PvP";
    /**
     * A LinkedHashMap keeps the order read from JSON, which normalize relies on when it picks the
     * first key as a fallback active profile.
     */
    public final Map<String, ProfileConfig> profiles = new LinkedHashMap<>();

    public static PvpHudConfig load() {
        Path path = configPath();
        if (Files.exists(path)) {
            try {
                String json = Files.readString(path, StandardCharsets.UTF_8);
                // Gson returns null for an empty file, which falls through to defaults just as a
                // parse exception does.
                PvpHudConfig config = GSON.fromJson(json, PvpHudConfig.class);
                if (config != null) {
                    config.normalize();
                    return config;
                }
            } catch (Exception ignored) {
                // Invalid config falls back to defaults.
            }
        }
        // Saving here means a missing or invalid file is replaced on disk by the defaults,
        // discarding its previous contents.
        PvpHudConfig config = defaults();
        config.save();
        return config;
    }

    public void save() {
        Path path = configPath();
        try {
            // Creates the jaldanex folder first. Any IOException is swallowed, so callers cannot
            // tell whether the save succeeded.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // Failed writes are ignored.
        }
    }

    /**
     * Returns null if activeProfile names no key; after normalize the name always resolves, until
     * something sets it to an unknown name.
     */
    public ProfileConfig activeProfile() {
        return profiles.get(activeProfile);
    }

    /**
     * A missing name gets a plain ProfileConfig with its field initial values, not defaultProfile,
     * so no preset is applied; e.g. secondaryColor stays 0xFF3A2D68 rather than the PvP preset's
     * 0xFF2A1D4B.
     */
    public ProfileConfig getOrCreateProfile(String name) {
        return profiles.computeIfAbsent(name, ProfileConfig::new);
    }

    public void normalize() {
        // An empty map means nothing usable was loaded, so every top-level setting is reset, not
        // only the profiles.
        if (profiles.isEmpty()) {
            PvpHudConfig defaults = defaults();
            hudVisible = defaults.hudVisible;
            showGrid = defaults.showGrid;
            snapToGrid = defaults.snapToGrid;
            gridSize = defaults.gridSize;
            activeProfile = defaults.activeProfile;
            profiles.clear();
            profiles.putAll(defaults.profiles);
            return;
        }
        // This fallback runs before built-in profiles are restored, so it picks the first loaded
        // key; e.g. activeProfile "Ranked" with profiles {Custom, Arena} becomes "Custom".
        if (!profiles.containsKey(activeProfile)) {
            activeProfile = profiles.keySet().iterator().next();
        }
        // Adds back any built-in name the file lacks via defaultProfile, keeping user-added
        // profiles; a restored Practice therefore gets the PvP palette, since only defaults()
        // switches it to Clean.
        for (String profileName : DEFAULT_PROFILES) {
            profiles.computeIfAbsent(profileName, ProfileConfig::defaultProfile);
        }
        for (ProfileConfig profile : profiles.values()) {
            profile.normalize();
        }
    }

    /**
     * Each profile is first built by defaultProfile and then given a preset by name; for Practice
     * this matters, because defaultProfile("Practice") hits the default case and ends as PvP,
     * while the later call sets the Clean palette and preset.
     */
    public static PvpHudConfig defaults() {
        PvpHudConfig config = new PvpHudConfig();
        config.hudVisible = true;
        config.showGrid = false;
        config.snapToGrid = false;
        config.gridSize = 8;
        config.activeProfile = "PvP";
        for (String profileName : DEFAULT_PROFILES) {
            config.profiles.put(profileName, ProfileConfig.defaultProfile(profileName));
        }
        config.profiles.get("PvP").applyPreset("PvP");
        config.profiles.get("Minimal").applyPreset("Minimal");
        config.profiles.get("Practice").applyPreset("Clean");
        config.profiles.get("BedWars").applyPreset("BedWars");
        config.profiles.get("Tryhard").applyPreset("Tryhard");
        config.profiles.get("Custom").applyPreset("Custom");
        return config;
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("jaldanex").resolve("pvp_hud.json");
    }

    @Environment(EnvType.CLIENT)
    public static final class ProfileConfig {
        public String name;
        public String preset = "PvP";
        public int primaryColor = 0xFF8A63FF;
        public int secondaryColor = 0xFF3A2D68;
        public int textColor = 0xFFF3F0FF;
        public int valueColor = 0xFFE2DCFF;
        public int iconColor = 0xFFB7A8FF;
        public int borderColor = 0xFF845EFF;
        public int backgroundColor = 0xE01A1327;
        /**
         * Keyed by widget id and filled lazily by getOrCreateWidget, so a new profile starts with
         * no widgets.
         */
        public final Map<String, WidgetConfig> widgets = new LinkedHashMap<>();

        public ProfileConfig(String name) {
            this.name = name;
        }

        public static ProfileConfig defaultProfile(String name) {
            ProfileConfig profile = new ProfileConfig(name);
            profile.applyPreset(name);
            return profile;
        }

        /**
         * Sets preset first, then overwrites all seven colors for a known name; Tryhard and PvP
         * share one palette. Switching on a null name throws NullPointerException.
         */
        public void applyPreset(String presetName) {
            this.preset = presetName;
            switch (presetName) {
                case "Vanilla" -> {
                    primaryColor = 0xFF6E7B8B;
                    secondaryColor = 0xFF1F2329;
                    textColor = 0xFFF3F3F3;
                    valueColor = 0xFFDADADA;
                    iconColor = 0xFFB5BAC1;
                    borderColor = 0xFF64717F;
                    backgroundColor = 0xD81A1D22;
                }
                case "Dark" -> {
                    primaryColor = 0xFF394E6A;
                    secondaryColor = 0xFF12151D;
                    textColor = 0xFFF5F7FB;
                    valueColor = 0xFFCFD8E8;
                    iconColor = 0xFFA5B5D3;
                    borderColor = 0xFF5A6E8F;
                    backgroundColor = 0xE00E1117;
                }
                case "Minimal" -> {
                    primaryColor = 0xFF8C8C8C;
                    secondaryColor = 0xFF2A2A2A;
                    textColor = 0xFFF4F4F4;
                    valueColor = 0xFFEAEAEA;
                    iconColor = 0xFFBDBDBD;
                    borderColor = 0xFF6F6F6F;
                    backgroundColor = 0xCC101010;
                }
                case "Clean" -> {
                    primaryColor = 0xFF7B8CFF;
                    secondaryColor = 0xFF1B2233;
                    textColor = 0xFFF6F8FF;
                    valueColor = 0xFFD9E0FF;
                    iconColor = 0xFFB8C2FF;
                    borderColor = 0xFF5165D6;
                    backgroundColor = 0xD81A2230;
                }
                case "BedWars" -> {
                    primaryColor = 0xFFFF9A3D;
                    secondaryColor = 0xFF341F12;
                    textColor = 0xFFFFF6EA;
                    valueColor = 0xFFFFE2BF;
                    iconColor = 0xFFFFC78D;
                    borderColor = 0xFFFF9A3D;
                    backgroundColor = 0xD822160D;
                }
                case "Tryhard", "PvP" -> {
                    primaryColor = 0xFF8A63FF;
                    secondaryColor = 0xFF2A1D4B;
                    textColor = 0xFFF7F4FF;
                    valueColor = 0xFFE7DDFF;
                    iconColor = 0xFFCABEFF;
                    borderColor = 0xFF9D7BFF;
                    backgroundColor = 0xE01A1327;
                }
                case "Custom" -> {
                    primaryColor = 0xFF8A63FF;
                    secondaryColor = 0xFF262033;
                    textColor = 0xFFF7F4FF;
                    valueColor = 0xFFE7DDFF;
                    iconColor = 0xFFCABEFF;
                    borderColor = 0xFF9D7BFF;
                    backgroundColor = 0xE01A1327;
                }
                // Any name without its own case is replaced by PvP; the recursive call also
                // rewrites preset, so applyPreset("Practice") ends with preset "PvP", and the
                // recursion stops because PvP has a case.
                default -> {
                    if (!"Custom".equals(presetName)) {
                        applyPreset("PvP");
                    }
                }
            }
        }

        public void normalize() {
            if (name == null || name.isBlank()) {
                name = "Custom";
            }
            if (preset == null || preset.isBlank()) {
                preset = "PvP";
            }
            // A primaryColor of 0 is taken as a missing palette and rebuilt from preset, which the
            // check above has already made non-blank; an unknown preset here falls back to PvP and
            // rewrites preset.
            if (primaryColor == 0) {
                applyPreset(preset);
            }
        }

        /**
         * The first call for an id stores a WidgetConfig built from HudDefaults; later calls
         * return that same mutable instance, so edits to it land in the profile's map.
         */
        public WidgetConfig getOrCreateWidget(String id) {
            return widgets.computeIfAbsent(id, WidgetConfig::defaultState);
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class WidgetConfig {
        public String id;
        public boolean enabled = true;
        public boolean anchored = false;
        public float x = 8.0f;
        public float y = 8.0f;
        public float scale = 1.0f;
        public int mode = 0;
        public int mode2 = 0;

        public WidgetConfig(String id) {
            this.id = id;
        }

        /**
         * Copies all seven HudDefaults values onto a new instance, so an id without its own case
         * gets the fallback position (8, 8).
         */
        public static WidgetConfig defaultState(String id) {
            WidgetConfig config = new WidgetConfig(id);
            HudDefaults defaults = HudDefaults.forId(id);
            config.x = defaults.x;
            config.y = defaults.y;
            config.scale = defaults.scale;
            config.mode = defaults.mode;
            config.mode2 = defaults.mode2;
            config.enabled = defaults.enabled;
            config.anchored = defaults.anchored;
            return config;
        }

        /**
         * Copies a fresh defaultState for the current id onto this instance in place, so
         * references held elsewhere and the map entry stay valid; id is left unchanged.
         */
        public void reset() {
            WidgetConfig defaults = defaultState(id);
            this.enabled = defaults.enabled;
            this.anchored = defaults.anchored;
            this.x = defaults.x;
            this.y = defaults.y;
            this.scale = defaults.scale;
            this.mode = defaults.mode;
            this.mode2 = defaults.mode2;
        }
    }

    /**
     * Left-column widgets sit at x=8, stacked from fps at y=8 down to cooldown at y=320, while
     * wasd, sprint and target form a column at x=124. Every case, including the fallback, is
     * enabled, unanchored, scale 1 with both modes 0, so cases differ only in position; a null id
     * throws NullPointerException from the switch.
     */
    @Environment(EnvType.CLIENT)
    public record HudDefaults(float x, float y, float scale, int mode, int mode2, boolean enabled, boolean anchored) {
        public static HudDefaults forId(String id) {
            return switch (id) {
                case "fps" -> new HudDefaults(8f, 8f, 1.0f, 0, 0, true, false);
                case "ping" -> new HudDefaults(8f, 28f, 1.0f, 0, 0, true, false);
                case "cps_left" -> new HudDefaults(8f, 48f, 1.0f, 0, 0, true, false);
                case "cps_right" -> new HudDefaults(8f, 68f, 1.0f, 0, 0, true, false);
                case "coords" -> new HudDefaults(8f, 92f, 1.0f, 0, 0, true, false);
                case "direction" -> new HudDefaults(8f, 112f, 1.0f, 0, 0, true, false);
                case "armor" -> new HudDefaults(8f, 136f, 1.0f, 0, 0, true, false);
                case "main_hand" -> new HudDefaults(8f, 202f, 1.0f, 0, 0, true, false);
                case "effects" -> new HudDefaults(8f, 236f, 1.0f, 0, 0, true, false);
                case "cooldown" -> new HudDefaults(8f, 320f, 1.0f, 0, 0, true, false);
                case "wasd" -> new HudDefaults(124f, 8f, 1.0f, 0, 0, true, false);
                case "sprint" -> new HudDefaults(124f, 82f, 1.0f, 0, 0, true, false);
                case "target" -> new HudDefaults(124f, 112f, 1.0f, 0, 0, true, false);
                default -> new HudDefaults(8f, 8f, 1.0f, 0, 0, true, false);
            };
        }
    }
}
