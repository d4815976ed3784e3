// 替身（stand-in）：Minecraft 的 Holder（注册表条目的引用）。
package net.minecraft.core;

public interface Holder<T> {
    T value();

    /**
     * Holds only a value; Minecraft's Reference also has a registry key.
     */
    record Reference<T>(T value) implements Holder<T> {
    }
}
