// 替身（stand-in）：Minecraft 的 Item。与游戏一样，未设置 id 的物品无法创建。
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.resources.ResourceKey;

public class Item {
    public Item(Item.Properties properties) {
        Objects.requireNonNull(properties.id, "Item id not set");
    }

    public static class Properties {
        private ResourceKey<Item> id;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /** 游戏中改用方块的描述名；替身不显示名称，故无其他作用 */
        public Properties useBlockDescriptionPrefix() {
            return this;
        }
    }
}
