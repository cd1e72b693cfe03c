/*
 * Fabric common initializer that does nothing at startup and holds the mod id constant.
 */
package com.jaldanex.mod;

import net.fabricmc.api.ModInitializer;

public final class PvpHudMod implements ModInitializer {
    public static final String MOD_ID = "jaldanex";

    @Override
    public void onInitialize() {
    }
}
