/*
 * Client initializer that creates one PvpHudManager, registers three key bindings on H, O and 4
 * through Fabric's KeyBindingHelper, and hooks an end-of-client-tick handler. On every tick the
 * handler turns activity on those bindings into manager calls (toggle visibility, open the editor,
 * toggle the selected anchor) and then runs the manager's own tick. The manager lives in a static
 * field exposed by manager(), so other client code shares that same instance.
 */
package com.jaldanex.mod.client;

import com.jaldanex.mod.client.hud.PvpHudManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class PvpHudClient implements ClientModInitializer {
    public static final String MOD_ID = "jaldanex";
    /**
     * Null until onInitializeClient runs, so callers of manager() before then get null.
     */
    private static PvpHudManager MANAGER;

    private class_304 toggleHud;
    private class_304 openEditor;
    private class_304 lockSelected;

    @Override
    public void onInitializeClient() {
        MANAGER = new PvpHudManager();

        class_304.class_11900 category = class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "pvp_hud"));
        toggleHud = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.jaldanex.toggle_hud",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_H,
            category
        ));
        openEditor = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.jaldanex.open_editor",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_O,
            category
        ));
        lockSelected = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.jaldanex.lock_selected",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_4,
            category
        ));

        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
        MANAGER.registerHud();
    }

    private void tick(class_310 client) {
        if (MANAGER == null) {
            return;
        }
        // Each loop repeats its action once per true result of method_1436, and the manager's own
        // tick runs only after all three loops.
        while (toggleHud.method_1436()) {
            MANAGER.toggleHudVisible();
        }
        while (openEditor.method_1436()) {
            MANAGER.openEditor();
        }
        while (lockSelected.method_1436()) {
            MANAGER.toggleSelectedAnchor();
        }
        MANAGER.tick(client);
    }

    public static PvpHudManager manager() {
        return MANAGER;
    }
}
