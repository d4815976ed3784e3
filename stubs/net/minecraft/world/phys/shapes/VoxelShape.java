// 替身（stand-in）：Minecraft 的 VoxelShape。保留其长方体并打印它们（单位：方块，1/16 = 0.0625）。
package net.minecraft.world.phys.shapes;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class VoxelShape {
    final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = boxes;
    }

    @Override
    public String toString() {
        return boxes.isEmpty() ? "empty" : boxes.stream().map(Arrays::toString).collect(Collectors.joining(" + "));
    }
}
