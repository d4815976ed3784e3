// 替身（stand-in）：Fabric Loader 的 Knot 类加载器。在类路径上子优先加载，每个类先经 Mixin 变换，
// 并带着其代码来源定义，使 Datapackmore 的位置（及数据目录）与游戏中一样解析。
// Java、Mixin、ASM、gson、slf4j 与启动器自身的类交给启动器的类加载器。
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.regex.Pattern;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class KnotClassLoader extends URLClassLoader {
    private static final Pattern PARENT_FIRST = Pattern.compile(
            "(java|javax|jdk|sun|com\\.sun|org\\.spongepowered|org\\.objectweb\\.asm|com\\.google\\.gson|org\\.slf4j|net\\.fabricmc\\.loader)\\..*");
    IMixinTransformer transformer;

    KnotClassLoader(URL[] classPath) {
        super(classPath, null);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (PARENT_FIRST.matcher(name).matches()) {
            return Knot.class.getClassLoader().loadClass(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : findClass(name);
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        if (url == null) {
            throw new ClassNotFoundException(name);
        }
        try (InputStream in = url.openStream()) {
            byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
            // jar:file:/x/mod.jar!/a/B.class -> file:/x/mod.jar；file:/x/classes/a/B.class -> file:/x/classes/
            String location = url.toString().substring(0, url.toString().length() - path.length());
            if (location.startsWith("jar:")) {
                location = location.substring("jar:".length(), location.length() - "!/".length());
            }
            return defineClass(name, bytes, 0, bytes.length, new CodeSource(new URL(location), (Certificate[]) null));
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
