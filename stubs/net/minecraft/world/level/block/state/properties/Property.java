// 替身（stand-in）：Minecraft 的方块状态属性。
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract List<T> getPossibleValues();

    /** 由字符串取值；不被允许的值为空 */
    public abstract Optional<T> getValue(String value);

    public record Value<T extends Comparable<T>>(Property<T> property, T value) {
    }
}
