/*
 * Tests PvpHudConfig.load against JSON written into a temporary game folder: each test writes the
 * file, loads it and checks which stored values survive and which are filled in or replaced. The
 * game-folder system property points at that folder before each test and is put back afterwards,
 * so load reads and writes only there.
 */
package com.jaldanex.mod.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading config/jaldanex/pvp_hud.json from a game folder of its own. */
class PvpHudConfigTest {
    /**
     * JUnit gives each test a fresh empty folder and deletes it afterwards.
     */
    @TempDir
    Path gameDir;
    private Path file;
    private String previousGameDir;

    @BeforeEach
    void useGameDir() throws IOException {
        // The old value is kept so restoreGameDir can put it back; it is null when the property
        // was never set.
        previousGameDir = System.getProperty(FabricLoader.GAME_DIR_PROPERTY);
        System.setProperty(FabricLoader.GAME_DIR_PROPERTY, gameDir.toString());
        file = gameDir.resolve("config/jaldanex/pvp_hud.json");
        // The config folder must exist before load writes the JSON, since Files.writeString does
        // not create parent folders.
        Files.createDirectories(file.getParent());
    }

    @AfterEach
    void restoreGameDir() {
        // System.setProperty throws on a null value, so an unset property is cleared instead.
        if (previousGameDir == null) {
            System.clearProperty(FabricLoader.GAME_DIR_PROPERTY);
        } else {
            System.setProperty(FabricLoader.GAME_DIR_PROPERTY, previousGameDir);
        }
    }

    /**
     * Overwrites the file with exactly this text before loading, so each test's input is only what
     * it passes.
     */
    private PvpHudConfig load(String json) throws IOException {
        Files.writeString(file, json);
        return PvpHudConfig.load();
    }

    @Test
    void existingValuesAreKeptAndMissingProfilesAdded() throws IOException {
        // Only the BedWars profile is stored; the test expects its values to survive and the other
        // five profiles to be added after it.
        PvpHudConfig config = load("{\"hudVisible\":false,\"gridSize\":12,\"activeProfile\":\"BedWars\",\"profiles\":{\"BedWars\":"
            + "{\"name\":\"BedWars\",\"preset\":\"BedWars\",\"primaryColor\":-1,\"widgets\":{\"fps\":{\"id\":\"fps\",\"enabled\":false,\"x\":50,\"y\":60,\"scale\":2}}}}}");
        assertFalse(config.hudVisible);
        assertEquals(12, config.gridSize);
        assertEquals("BedWars", config.activeProfile);
        assertEquals(-1, config.activeProfile().primaryColor);
        PvpHudConfig.WidgetConfig fps = config.activeProfile().widgets.get("fps");
        assertEquals(50, fps.x);
        assertFalse(fps.enabled);
        // BedWars comes first, then the added profiles, so the profiles map keeps insertion order.
        assertEquals(List.of("BedWars", "PvP", "Minimal", "Practice", "Tryhard", "Custom"), List.copyOf(config.profiles.keySet()));
        assertEquals("PvP", config.profiles.get("Practice").preset);
    }

    @Test
    void unknownActiveProfileFallsBackToTheFirst() throws IOException {
        // The active name Gone matches no profile, so the first stored key, Mine, becomes active,
        // and its blank name reads back as Custom.
        PvpHudConfig config = load("{\"activeProfile\":\"Gone\",\"profiles\":{\"Mine\":{\"name\":\"\",\"preset\":\"Dark\",\"primaryColor\":1},\"PvP\":{\"name\":\"PvP\",\"primaryColor\":1}}}");
        assertEquals("Mine", config.activeProfile);
        assertEquals("Custom", config.activeProfile().name);
    }

    @Test
    void zeroPrimaryColourTakesThePresetColours() throws IOException {
        // A stored primaryColor of 0 makes load take the BedWars preset colours, replacing even
        // the stored textColor of 5.
        PvpHudConfig.ProfileConfig profile = load("{\"activeProfile\":\"X\",\"profiles\":{\"X\":{\"name\":\"X\",\"preset\":\"BedWars\",\"primaryColor\":0,\"textColor\":5}}}").activeProfile();
        assertEquals(0xFFFF9A3D, profile.primaryColor);
        assertEquals(0xFFFFF6EA, profile.textColor);
    }

    @Test
    void emptyBrokenOrProfilelessFilesGiveTheDefaults() throws IOException {
        // Three inputs: a valid file with an empty profiles map, an empty string and text that is
        // not JSON. Each must give the same defaults, even though the first stores hudVisible
        // false and gridSize 3.
        for (String json : List.of("{\"hudVisible\":false,\"gridSize\":3,\"profiles\":{}}", "", "{not json")) {
            PvpHudConfig config = load(json);
            assertTrue(config.hudVisible);
            assertEquals(8, config.gridSize);
            assertEquals("PvP", config.activeProfile);
            assertEquals(6, config.profiles.size());
            assertEquals("Clean", config.profiles.get("Practice").preset);
        }
        // After the last load the file on disk holds six profiles, so load wrote the defaults
        // back.
        assertEquals(6, JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("profiles").size());
    }

    @Test
    void presetsByName() {
        // applyPreset sets the preset name and colours on a profile built directly, with no file
        // involved.
        PvpHudConfig.ProfileConfig profile = new PvpHudConfig.ProfileConfig("P");
        profile.applyPreset("Tryhard");
        assertEquals(0xFF8A63FF, profile.primaryColor);
        assertEquals(0xFF2A1D4B, profile.secondaryColor);
        profile.applyPreset("Custom");
        assertEquals("Custom", profile.preset);
        assertEquals(0xFF262033, profile.secondaryColor);
        // An unknown preset name falls back to PvP, whose secondary colour matches the Tryhard one
        // checked above.
        profile.applyPreset("Neon");
        assertEquals("PvP", profile.preset);
        assertEquals(0xFF2A1D4B, profile.secondaryColor);
    }
}
