// Stand-in for Minecraft's Identifier (class_2960): a namespaced id, "ns:path".
package net.minecraft;

public final class class_2960 {
    private final String id;

    private class_2960(String namespace, String path) {
        this.id = namespace + ":" + path;
    }

    /**
     * No character check, unlike Minecraft, which throws on invalid ids.
     */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 that && id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
