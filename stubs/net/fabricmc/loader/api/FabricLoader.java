// Stand-in for Fabric Loader: gives the config folder and starts the mods it finds on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    /** The game folder is the working folder unless this system property names another. */
    public static final String GAME_DIR_PROPERTY = "game.dir";
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty(GAME_DIR_PROPERTY, "")).toAbsolutePath().resolve("config");
    }

    /**
     * Reads every fabric.mod.json on the class path, then calls all their "main" entrypoints and
     * after those all their "client" ones, each in the order the files list them.
     */
    public void launch() throws IOException, ReflectiveOperationException {
        ClassLoader loader = FabricLoader.class.getClassLoader();
        List<String> main = new ArrayList<>();
        List<String> client = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                if (entrypoints != null) {
                    addEntrypoints(entrypoints, "main", main);
                    addEntrypoints(entrypoints, "client", client);
                }
            }
        }
        for (String name : main) {
            ((ModInitializer) create(loader, name)).onInitialize();
        }
        for (String name : client) {
            ((ClientModInitializer) create(loader, name)).onInitializeClient();
        }
    }

    private static void addEntrypoints(JsonObject entrypoints, String key, List<String> into) {
        if (entrypoints.has(key)) {
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                into.add(name.getAsString());
            }
        }
    }

    private static Object create(ClassLoader loader, String name) throws ReflectiveOperationException {
        return Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
    }
}
