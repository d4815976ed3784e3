// 替身（stand-in）：Fabric API 的 FabricDataGenerator，数据生成模式下由启动器交给入口点。
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
}
