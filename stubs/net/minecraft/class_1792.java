// Stand-in for Minecraft's Item (class_1792): an item is its identity in the item registry.
package net.minecraft;

public final class class_1792 {
}
