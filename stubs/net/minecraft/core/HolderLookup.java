// 替身（stand-in）：Minecraft 的 HolderLookup。
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
