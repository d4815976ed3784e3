/*
 * Data-generation entry point whose hook registers no providers, so it contributes nothing to a
 * data-generation run.
 */
package com.example;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class DatapackmoreDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
        // 在这里注册数据生成器
    }
}
