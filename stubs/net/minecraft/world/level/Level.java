// 替身（stand-in）：Minecraft 的 Level（世界）。
package net.minecraft.world.level;

public abstract class Level implements BlockGetter {
}
