// 替身（stand-in）：Minecraft 的 BlockGetter。
package net.minecraft.world.level;

public interface BlockGetter {
}
