/*
 * Collects custom status-effect definitions from two places and returns them as one list: JSON
 * files under a data folder next to the game install, then JSON files packed inside the mod's own
 * resources. Both scans walk the same layout of namespace folders with an effect subfolder inside
 * each, skip the minecraft namespace, and parse only names ending in .json. Each file is turned
 * into a CustomEffectData tagged with its folder's namespace. Any file or folder that fails is
 * logged and skipped rather than aborting the scan. No de-duplication happens here; both sources
 * are appended as found.
 */
package com.example.effect;

import com.example.Datapackmore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * 扫描数据目录中的 effect/*.json 文件，解析状态效果数据。
 * 支持同时从文件系统和JAR包内资源扫描。
 *
 * <p>目录结构：{@code datapackmore/data/<namespace>/effect/<effect_id>.json}
 */
public class DatapackEffectScanner {

    /**
     * Combined with resolveBaseDir this gives <root>/data on disk, whose direct children are
     * treated as namespaces.
     */
    private static final String DATA_FOLDER = "data";
    private static final String EFFECT_FOLDER = "effect";
    /**
     * A namespace folder with exactly this name is skipped in both scans.
     */
    private static final String IGNORED_NAMESPACE = "minecraft";
    private static final Gson GSON = new Gson();

    /**
     * File-system entries come first and jar entries after them, so a consumer that keeps the
     * first entry per id, as ModEffects.registerDynamic does, lets on-disk files win over bundled
     * ones with the same namespace and id.
     */
    public static List<CustomEffectData> scan() {
        List<CustomEffectData> result = new ArrayList<>();
        result.addAll(scanFromFileSystem());
        result.addAll(scanFromJar());
        return result;
    }

    private static List<CustomEffectData> scanFromFileSystem() {
        List<CustomEffectData> result = new ArrayList<>();
        Path baseDir = resolveBaseDir().resolve(DATA_FOLDER);
        if (!Files.isDirectory(baseDir)) {
            Datapackmore.LOGGER.info("[DatapackMore] 未找到数据目录: {}", baseDir);
            return result;
        }

        // Only the listing of the data folder itself can end the whole scan; entries already
        // collected are still returned.
        try (Stream<Path> namespaceDirs = Files.list(baseDir)) {
            for (Path nsDir : (Iterable<Path>) namespaceDirs::iterator) {
                if (!Files.isDirectory(nsDir)) continue;
                String namespace = nsDir.getFileName().toString();
                if (IGNORED_NAMESPACE.equals(namespace)) continue;

                Path effectDir = nsDir.resolve(EFFECT_FOLDER);
                if (!Files.isDirectory(effectDir)) continue;

                try (Stream<Path> jsonFiles = Files.list(effectDir)) {
                    for (Path jsonFile : (Iterable<Path>) jsonFiles::iterator) {
                        // A plain suffix test on the full path, so a folder named x.json would
                        // also pass and then fail in parseJsonFile as an IOException.
                        if (!jsonFile.toString().endsWith(".json")) continue;
                        CustomEffectData data = parseJsonFile(namespace, jsonFile);
                        if (data != null) {
                            result.add(data);
                        }
                    }
                } catch (IOException e) {
                    Datapackmore.LOGGER.warn("[DatapackMore] 无法读取目录: {}", effectDir, e);
                }
            }
        } catch (IOException e) {
            Datapackmore.LOGGER.error("[DatapackMore] 扫描数据目录失败: {}", baseDir, e);
        }

        return result;
    }

    private static List<CustomEffectData> scanFromJar() {
        List<CustomEffectData> result = new ArrayList<>();
        String jarResourcePath = "assets/datapackmore/data";

        try {
            // Looked up through the class loader, so this may point inside a jar or into an output
            // folder when running unpacked.
            URL resourceUrl = Datapackmore.class.getClassLoader().getResource(jarResourcePath);
            if (resourceUrl == null) {
                Datapackmore.LOGGER.info("[DatapackMore] JAR内未找到内置数据目录: {}", jarResourcePath);
                return result;
            }

            URI uri = resourceUrl.toURI();
            FileSystem fileSystem = null;
            try {
                Path basePath;
                // For a jar URI the zip file system must be opened before its entries can be
                // listed; other schemes such as file are converted to a Path directly.
                if ("jar".equals(uri.getScheme())) {
                    fileSystem = FileSystems.newFileSystem(uri, Collections.emptyMap());
                    basePath = fileSystem.getPath(jarResourcePath);
                } else {
                    basePath = Path.of(uri);
                }

                if (!Files.isDirectory(basePath)) {
                    Datapackmore.LOGGER.info("[DatapackMore] JAR内数据路径不是目录: {}", basePath);
                    return result;
                }

                // All parsing happens inside this block, before the finally closes the jar file
                // system, because paths from that file system become unreadable once it is closed.
                try (Stream<Path> namespaceDirs = Files.list(basePath)) {
                    for (Path nsDir : (Iterable<Path>) namespaceDirs::iterator) {
                        if (!Files.isDirectory(nsDir)) continue;
                        String namespace = nsDir.getFileName().toString();
                        if (IGNORED_NAMESPACE.equals(namespace)) continue;

                        Path effectDir = nsDir.resolve(EFFECT_FOLDER);
                        if (!Files.isDirectory(effectDir)) continue;

                        try (Stream<Path> jsonFiles = Files.list(effectDir)) {
                            for (Path jsonFile : (Iterable<Path>) jsonFiles::iterator) {
                                if (!jsonFile.toString().endsWith(".json")) continue;
                                CustomEffectData data = parseJsonFromJar(namespace, jsonFile);
                                if (data != null) {
                                    result.add(data);
                                }
                            }
                        } catch (IOException e) {
                            Datapackmore.LOGGER.warn("[DatapackMore] JAR内无法读取目录: {}", effectDir, e);
                        }
                    }
                }
            } finally {
                if (fileSystem != null) {
                    fileSystem.close();
                }
            }
        } catch (Exception e) {
            Datapackmore.LOGGER.error("[DatapackMore] 从JAR扫描数据失败: {}", jarResourcePath, e);
        }

        return result;
    }

    private static Path resolveBaseDir() {
        try {
            // Location of the mod's code, either its jar or its classes folder; the URL path is
            // percent-decoded so spaces and non-ASCII folder names resolve.
            String rawPath = Datapackmore.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            String decoded = URLDecoder.decode(rawPath, StandardCharsets.UTF_8);
            // Removes the leading slash from Windows-style URL paths, for example
            // /C:/game/mods/mod.jar becomes C:/game/mods/mod.jar, which Path.of can parse.
            if (decoded.startsWith("/") && decoded.length() > 2 && decoded.charAt(2) == ':') {
                decoded = decoded.substring(1);
            }
            Path modJarOrClassDir = Path.of(decoded).toAbsolutePath();
            // Two levels up from the code location: for <dir>/mods/mod.jar this is <dir>. If the
            // first parent is null the chained call throws and the catch below applies.
            Path versionDir = modJarOrClassDir.getParent().getParent();
            if (versionDir != null && Files.isDirectory(versionDir)) {
                Path datapackmoreDir = versionDir.resolve("datapackmore");
                Datapackmore.LOGGER.info("[DatapackMore] 检测到版本目录: {}, 数据根目录: {}", versionDir, datapackmoreDir);
                return datapackmoreDir;
            }
        } catch (Exception e) {
            Datapackmore.LOGGER.warn("[DatapackMore] 无法通过mod位置推断版本目录，回退到默认路径", e);
        }
        // Fallback when the location cannot be used: a datapackmore folder under the process
        // working directory.
        return Path.of(System.getProperty("user.dir"), "datapackmore");
    }

    private static CustomEffectData parseJsonFile(String namespace, Path jsonFile) {
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(jsonFile), StandardCharsets.UTF_8)) {
            // Gson keeps the field initializers of CustomEffectData for keys absent from the JSON,
            // so a file without color or category gets 0x98D982 and beneficial.
            CustomEffectData data = GSON.fromJson(reader, CustomEffectData.class);
            // Gson returns null for an input with no JSON value, such as an empty file.
            if (data == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] JSON解析结果为空，跳过: {}", jsonFile.getFileName());
                return null;
            }

            // The folder name always overrides any namespace value written in the JSON itself.
            data.namespace = namespace;

            // An id made only of whitespace counts as missing.
            if (data.effectId == null || data.effectId.isBlank()) {
                Datapackmore.LOGGER.warn("[DatapackMore] 缺少必要字段 id，跳过: {}", jsonFile.getFileName());
                return null;
            }

            return data;
        } catch (JsonSyntaxException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] JSON格式错误，跳过: {} ({})", jsonFile.getFileName(), e.getMessage());
            return null;
        } catch (IOException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] 读取文件失败，跳过: {}", jsonFile.getFileName(), e);
            return null;
        }
    }

    /**
     * Same checks as parseJsonFile, for a path inside the jar file system; it relies on that file
     * system still being open.
     */
    private static CustomEffectData parseJsonFromJar(String namespace, Path jsonFile) {
        try (InputStream inputStream = Files.newInputStream(jsonFile)) {
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            CustomEffectData data = GSON.fromJson(reader, CustomEffectData.class);
            reader.close();

            if (data == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] JAR内JSON解析结果为空，跳过: {}", jsonFile.getFileName());
                return null;
            }

            data.namespace = namespace;

            if (data.effectId == null || data.effectId.isBlank()) {
                Datapackmore.LOGGER.warn("[DatapackMore] JAR内缺少必要字段 id，跳过: {}", jsonFile.getFileName());
                return null;
            }

            return data;
        } catch (JsonSyntaxException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] JAR内JSON格式错误，跳过: {} ({})", jsonFile.getFileName(), e.getMessage());
            return null;
        } catch (IOException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] JAR内读取文件失败，跳过: {}", jsonFile.getFileName(), e);
            return null;
        }
    }
}
