// 替身（stand-in）：Minecraft 的 Vec3（位置）。
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
}
