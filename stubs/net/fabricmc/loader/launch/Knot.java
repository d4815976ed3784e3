// 替身（stand-in）：Fabric Loader 的启动器（Knot）。Fabric Loader 在此处无法获得。它读取类路径上的每个 fabric.mod.json，
// 用真实的 Mixin 库应用其中的 mixin 配置，调用 main 入口点，再启动替身服务器控制台；
// 带 -Dfabric-api.datagen 时改为调用 fabric-datagen 入口点，然后退出。
package net.fabricmc.loader.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Knot {
    static KnotClassLoader loader;

    public static void main(String[] args) throws Exception {
        String[] classPath = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[classPath.length];
        for (int i = 0; i < classPath.length; i++) {
            urls[i] = Path.of(classPath[i]).toUri().toURL();
        }
        loader = new KnotClassLoader(urls);
        Thread.currentThread().setContextClassLoader(loader);

        // 同一个 id 的模组只取类路径上的第一个
        Map<String, JsonObject> mods = new LinkedHashMap<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                // Unlike Fabric Loader, which stops with an error when two mods share an id, this
                // keeps the first mod found on the class path and drops the rest without warning.
                mods.putIfAbsent(mod.get("id").getAsString(), mod);
            }
        }
        LoggerFactory.getLogger("Knot").info("Loading {} mod(s): {}", mods.size(), String.join(", ", mods.keySet()));

        MixinBootstrap.init();
        for (JsonObject mod : mods.values()) {
            for (JsonElement config : array(mod, "mixins")) {
                // Each mixins entry is read as a plain string, so the object form that Fabric
                // Loader accepts (a config with an environment) fails here.
                Mixins.addConfiguration(config.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.transformer = MixinServiceKnot.transformerFactory.createTransformer();

        // 入口点的接口由 Knot 类加载器加载，故经反射调用
        boolean datagen = System.getProperty("fabric-api.datagen") != null;
        for (JsonObject mod : mods.values()) {
            // Only main entrypoints run, or only fabric-datagen ones in datagen mode; Fabric
            // Loader on a dedicated server also runs server entrypoints.
            for (JsonElement name : array(mod.getAsJsonObject("entrypoints"), datagen ? "fabric-datagen" : "main")) {
                Object entrypoint = loader.loadClass(name.getAsString()).getConstructor().newInstance();
                if (datagen) {
                    Class<?> generator = loader.loadClass("net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator");
                    entrypoint.getClass().getMethod("onInitializeDataGenerator", generator)
                            .invoke(entrypoint, generator.getConstructor().newInstance());
                } else {
                    entrypoint.getClass().getMethod("onInitialize").invoke(entrypoint);
                }
            }
        }
        if (!datagen) {
            loader.loadClass("net.minecraft.server.MinecraftServer").getMethod("main", String[].class).invoke(null, (Object) args);
        }
    }

    private static JsonArray array(JsonObject object, String key) {
        return object != null && object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }
}
