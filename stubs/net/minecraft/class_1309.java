// Stand-in for Minecraft's LivingEntity (class_1309): health, armor, equipment and status effects.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    /**
     * Plain unclamped fields; in Minecraft, health is clamped to 0..max, and max health and armor
     * come from attributes.
     */
    public float health = 20.0F;
    public float maxHealth = 20.0F;
    public int armor;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    /** Active effects by translation key, in the order they were first given. */
    public final Map<String, class_1293> effects = new LinkedHashMap<>();

    public class_1309(String name) {
        super(name);
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return maxHealth;
    }

    public int method_6096() {
        return armor;
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public Collection<class_1293> method_6026() {
        return effects.values();
    }
}
