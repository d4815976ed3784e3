/*
 * Mod entry point: on load it runs the item, block and effect initializers in that order, then
 * logs the sizes of the dynamic item and block collections.
 */
package com.example;

import com.example.block.ModBlocks;
import com.example.effect.ModEffects;
import com.example.item.ModItems;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Datapackmore implements ModInitializer {
    public static final String MOD_ID = "datapackmore";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // ====== 物品系统 ======
        ModItems.initialize();

        // ====== 方块系统 ======
        ModBlocks.initialize();

        // ====== 药水效果系统 ======
        ModEffects.initialize();

        // The sizes are read only after all three initializers have run, so they reflect the
        // collections as those calls left them.
        LOGGER.info("[DatapackMore] 模组初始化完成，共注册 {} 个自定义物品，{} 个自定义方块",
                ModItems.DYNAMIC_ITEMS.size(),
                ModBlocks.DYNAMIC_BLOCKS.size());
    }
}
