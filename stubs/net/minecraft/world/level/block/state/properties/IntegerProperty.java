// 替身（stand-in）：Minecraft 的 IntegerProperty（可能值 min 到 max）。
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

/**
 * Lists the values from min through max, without Minecraft's checks that min is at least zero and
 * max exceeds min.
 */
public final class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;

    private IntegerProperty(String name, int min, int max) {
        super(name);
        this.values = IntStream.rangeClosed(min, max).boxed().toList();
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public List<Integer> getPossibleValues() {
        return values;
    }

    @Override
    public Optional<Integer> getValue(String value) {
        try {
            return Optional.of(Integer.parseInt(value)).filter(values::contains);
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
