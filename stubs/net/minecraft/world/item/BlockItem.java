// 替身（stand-in）：Minecraft 的 BlockItem（方块的物品形式）。
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    /**
     * The block argument is discarded, unlike Minecraft's BlockItem.
     */
    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
    }
}
