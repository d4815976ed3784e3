// 替身（stand-in）：Minecraft 的方块坐标。
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
