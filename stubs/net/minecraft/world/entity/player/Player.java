// 替身（stand-in）：Minecraft 的 Player。
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /**
     * Takes a name; Minecraft's takes a GameProfile.
     */
    public Player(Level level, String name) {
        super(level, name);
    }
}
