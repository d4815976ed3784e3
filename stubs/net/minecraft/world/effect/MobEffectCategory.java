// 替身（stand-in）：Minecraft 的 MobEffectCategory。
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
