// 替身（stand-in）：Minecraft 的 CommandSourceStack（命令来源）。回复打印到标准输出，关闭反馈时不打印。
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public record CommandSourceStack(ServerLevel level, @Nullable Entity entity, Vec3 position, Vec2 rotation, String textName,
        boolean silent) {
    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(level, entity, position, rotation, entity.getScoreboardName(), silent);
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(level, entity, position, rotation, textName, silent);
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(level, entity, position, rotation, textName, silent);
    }

    public CommandSourceStack withRotation(Vec2 rotation) {
        return new CommandSourceStack(level, entity, position, rotation, textName, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(level, entity, position, rotation, textName, true);
    }

    /**
     * Takes a plain string and prints it, unlike Minecraft, which takes a supplier of a text
     * component plus a flag for broadcasting to operators.
     */
    public void sendSuccess(String message) {
        if (!silent) System.out.println(message);
    }

    public void sendFailure(String message) {
        if (!silent) System.out.println("Error: " + message);
    }
}
