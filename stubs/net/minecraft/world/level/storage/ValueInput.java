// 替身（stand-in）：Minecraft 的 ValueInput（读取实体数据的来源）。
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

public interface ValueInput {
    /** 替身：整个数据标签 */
    CompoundTag tag();
}
