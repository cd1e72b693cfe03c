// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): only the player list.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class class_634 {
    /** The player list, filled by the host. */
    public final Map<UUID, class_640> playerList = new HashMap<>();

    /** The list entry of that player, or null. */
    public class_640 method_2871(UUID id) {
        return playerList.get(id);
    }
}
