// 替身（stand-in）：Minecraft 的 Vec2（朝向）。
package net.minecraft.world.phys;

public record Vec2(float x, float y) {
}
