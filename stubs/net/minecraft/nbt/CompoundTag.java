// 替身（stand-in）：Minecraft 的 CompoundTag。按名称保存值（字符串、数字、嵌套的 CompoundTag），
// 打印为 {Key:value,...}，数字带 SNBT 后缀（如 5.0f）。
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    /**
     * Stores any Java object as it is, whereas Minecraft's CompoundTag holds only Tag values.
     */
    public void put(String key, Object value) {
        tags.put(key, value);
    }

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof String value ? Optional.of(value) : Optional.empty();
    }

    public CompoundTag copy() {
        return new CompoundTag().merge(this);
    }

    /** 合并另一个标签：嵌套的 CompoundTag 逐层合并，其余的值覆盖 */
    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((key, value) -> tags.put(key, !(value instanceof CompoundTag compound) ? value
                : tags.get(key) instanceof CompoundTag own ? own.merge(compound) : compound.copy()));
        return this;
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(entry -> entry.getKey() + ":" + format(entry.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String format(Object value) {
        if (value instanceof String text) {
            return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return value + (value instanceof Float ? "f" : value instanceof Double ? "d" : value instanceof Byte ? "b"
                : value instanceof Short ? "s" : value instanceof Long ? "L" : "");
    }
}
