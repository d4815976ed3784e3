// 替身（stand-in）：Minecraft 的 EntityDataAccessor（data 命令读写实体数据）。与游戏一样拒绝修改玩家的数据；
// 字段 entity 与 LOGGER 由 EntityDataAccessorMixin 通过 @Shadow 使用。
package net.minecraft.server.commands.data;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.TagValueInput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntityDataAccessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(EntityDataAccessor.class);
    private final Entity entity;

    public EntityDataAccessor(Entity entity) {
        this.entity = entity;
    }

    public void setData(CompoundTag tag) throws CommandSyntaxException {
        if (entity instanceof Player) {
            throw new CommandSyntaxException("Unable to modify player data");
        }
        UUID uuid = entity.getUUID();
        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(entity.problemPath(), LOGGER)) {
            entity.load(TagValueInput.create(reporter, entity.registryAccess(), tag));
            entity.setUUID(uuid);
        }
    }

    public CompoundTag getData() {
        // Minecraft adds a player's SelectedItem to this tag; this stub returns only the saved
        // data.
        return entity.saveWithoutId(new CompoundTag());
    }
}
