// 替身（stand-in）：Minecraft 的 CollisionContext。
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
