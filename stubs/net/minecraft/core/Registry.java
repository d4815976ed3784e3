// 替身（stand-in）：Minecraft 的注册表。按标识符保存条目；重复的键与游戏一样抛出 IllegalStateException。
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, Holder.Reference<T>> entries = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registerForHolder(registry, key.location(), value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(value);
        // Entries can be added at any time here; Minecraft throws once a registry has been frozen
        // after startup.
        if (registry.entries.putIfAbsent(id, holder) != null) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        }
        return holder;
    }

    /** 供替身宿主按标识符查找 */
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(entries.get(id));
    }
}
