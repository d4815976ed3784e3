// 替身（stand-in）：Fabric Loader 的 ModInitializer（main 入口点）。Fabric Loader 在此处无法获得。
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
