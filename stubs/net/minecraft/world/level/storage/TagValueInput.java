// 替身（stand-in）：Minecraft 的 TagValueInput（从 CompoundTag 读取）。
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

/**
 * Wraps only the tag and ignores the reporter and the lookup.
 */
public record TagValueInput(CompoundTag tag) implements ValueInput {
    public static ValueInput create(ProblemReporter problemReporter, HolderLookup.Provider lookup, CompoundTag tag) {
        return new TagValueInput(tag);
    }
}
