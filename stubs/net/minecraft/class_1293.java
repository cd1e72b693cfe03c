// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect with its duration and amplifier.
package net.minecraft;

public final class class_1293 {
    private final class_6880<class_1291> effect;
    private final int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() {
        return effect;
    }

    public String method_5586() {
        return effect.comp_349().translationKey;
    }

    /** Duration in ticks. */
    public int method_5584() {
        return duration;
    }

    /** Amplifier, 0 for level I. */
    public int method_5578() {
        return amplifier;
    }
}
