// Stand-in for Minecraft's Registry (class_2378): ids to values and back.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    /** The id of a registered value, or null. */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /** The value registered under id, registering the one from create first if there is none. */
    public T getOrRegister(class_2960 id, Supplier<T> create) {
        return byId.computeIfAbsent(id, key -> {
            T value = create.get();
            ids.put(value, key);
            return value;
        });
    }
}
