// Stand-in for Minecraft's ItemStack (class_1799): an item, a count, damage and a name.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(
        class_7923.field_41178.getOrRegister(class_2960.method_60655("minecraft", "air"), class_1792::new), 0, 0, 0, class_2561.method_43470("Air"));

    private final class_1792 item;
    private final int count;
    private final int damage;
    private final int maxDamage;
    private final class_2561 name;

    /** maxDamage 0 is an item that takes no damage. */
    public class_1799(class_1792 item, int count, int damage, int maxDamage, class_2561 name) {
        this.item = item;
        this.count = count;
        this.damage = damage;
        this.maxDamage = maxDamage;
        this.name = name;
    }

    public boolean method_7960() {
        return count <= 0 || item == field_8037.item;
    }

    public class_2561 method_7964() {
        return name;
    }

    public int method_7947() {
        return count;
    }

    public class_1792 method_7909() {
        return item;
    }

    /**
     * Raw; Minecraft clamps damage to 0..maxDamage.
     */
    public int method_7919() {
        return damage;
    }

    public int method_7936() {
        return maxDamage;
    }

    /**
     * Only maxDamage decides here; Minecraft also counts unbreakable stacks as not damageable.
     */
    public boolean method_7963() {
        return maxDamage > 0;
    }
}
