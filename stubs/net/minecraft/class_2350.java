// Stand-in for Minecraft's Direction (class_2350): the four horizontal ones.
package net.minecraft;

public enum class_2350 {
    field_11043("north"),
    field_11035("south"),
    field_11039("west"),
    field_11034("east");

    private final String name;

    class_2350(String name) {
        this.name = name;
    }

    public String method_10151() {
        return name;
    }

    /** The facing of a yaw in degrees: 0 is south, 90 west, 180 north, 270 east. */
    static class_2350 fromYaw(float yaw) {
        class_2350[] byQuarter = {field_11035, field_11039, field_11043, field_11034};
        return byQuarter[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }
}
