// Stand-in for Minecraft's ClientPlayerEntity (class_746): the player, with attack cooldown and sprinting.
package net.minecraft;

public final class class_746 extends class_1309 {
    /** Attack cooldown progress, 0 just after a swing to 1 when charged. */
    public float cooldownProgress = 1.0F;
    public boolean sprinting;

    public class_746(String name) {
        super(name);
    }

    public float method_7261(float baseTime) {
        return cooldownProgress;
    }

    public boolean method_5624() {
        return sprinting;
    }
}
