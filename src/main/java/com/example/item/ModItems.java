/*
 * Registers one plain Item per scanned definition into the built-in item registry and records each
 * in DYNAMIC_ITEMS keyed by namespace:id. initialize scans, builds an identifier, skips invalid or
 * already-seen ids, then registers. It must run while the registry still accepts entries.
 */
package com.example.item;

import com.example.Datapackmore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * 管理所有从数据包动态注册的自定义物品。
 * <p>
 * 在 {@link #initialize()} 中扫描所有数据包 JSON 文件，
 * 将其中的定义注册到 Minecraft 的物品注册表中。
 */
public final class ModItems {

    private ModItems() {
        // 工具类，禁止实例化
    }

    /**
     * 已注册物品的映射表：Identifier -> 原版 Item 实例。
     */
    public static final Map<Identifier, Item> DYNAMIC_ITEMS = new HashMap<>();

    /**
     * 扫描数据包并注册所有自定义物品。
     * <p>
     * <b>此方法必须在物品注册表冻结之前调用</b>。
     */
    public static void initialize() {
        List<CustomItemData> items = DatapackItemScanner.scan();

        Datapackmore.LOGGER.info("[DatapackMore] 扫描到 {} 个自定义物品定义", items.size());

        for (CustomItemData data : items) {
            // tryBuild returns null instead of throwing for an invalid id, e.g. one with a space
            // or uppercase letters, so one bad file is skipped.
            Identifier itemId = Identifier.tryBuild(data.namespace, data.itemId);
            if (itemId == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] 无效的物品ID，跳过: {}:{}", data.namespace, data.itemId);
                continue;
            }

            // 防止重复注册
            if (DYNAMIC_ITEMS.containsKey(itemId)) {
                Datapackmore.LOGGER.warn("[DatapackMore] 重复的物品ID，跳过: {}", itemId);
                continue;
            }

            // The same key goes to the properties and the registry, so the item's id matches its
            // entry.
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, itemId);

            // 创建物品实例并注册
            Item item = Registry.register(
                    BuiltInRegistries.ITEM,
                    key,
                    new Item(new Item.Properties().setId(key))
            );

            DYNAMIC_ITEMS.put(itemId, item);
            Datapackmore.LOGGER.info(
                    "[DatapackMore] 已注册物品: {}",
                    itemId
            );
        }

    }
}
