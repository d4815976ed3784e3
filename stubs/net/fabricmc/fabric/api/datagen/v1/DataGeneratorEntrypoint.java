// 替身（stand-in）：Fabric API 的 DataGeneratorEntrypoint（fabric-datagen 入口点）。Fabric API 在此处无法获得。
package net.fabricmc.fabric.api.datagen.v1;

public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
