// 替身（stand-in）：Minecraft 的 ResourceKey（注册表中的标识符）。
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier location) {
        // Ignores registryKey; Minecraft's keys also record their registry.
        return new ResourceKey<>(location);
    }
}
