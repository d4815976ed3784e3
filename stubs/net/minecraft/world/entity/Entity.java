// 替身（stand-in）：Minecraft 的 Entity。实体数据保存在一个 CompoundTag 中，UUID 单独保存。
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    private final String name;
    private final Vec3 position = new Vec3(0.5, 64, 0.5);
    private final Vec2 rotation = new Vec2(0, 0);
    private UUID uuid = UUID.randomUUID();
    private CompoundTag data = new CompoundTag();

    public Entity(Level level, String name) {
        this.level = level;
        this.name = name;
    }

    public Level level() {
        return level;
    }

    public String getScoreboardName() {
        return name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Vec3 position() {
        return position;
    }

    public Vec2 getRotationVector() {
        return rotation;
    }

    public ProblemReporter.PathElement problemPath() {
        return () -> name;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    /** 读入标签中的数据，UUID 也一并读入 */
    public void load(ValueInput input) {
        data = input.tag().copy();
        data.getString("UUID").map(UUID::fromString).ifPresent(this::setUUID);
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.merge(data);
        // The UUID is written as a string; Minecraft stores it as an array of four ints.
        tag.putString("UUID", uuid.toString());
        return tag;
    }
}
