// 替身（stand-in）：Minecraft 的 RegistryAccess，读取实体数据时传入。
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
