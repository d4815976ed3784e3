package com.example.item;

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
 * 从 datapackmore 数据目录和 mod JAR 中扫描并收集自定义物品定义 JSON 文件。
 * <p>
 * 同时支持两种来源：
 * <ul>
 *   <li><b>文件系统</b>（JAR 之外）：从版本目录下的 {@code datapackmore/} 文件夹读取</li>
 *   <li><b>JAR 内部</b>：从打包进 mod JAR 的内置数据读取</li>
 * </ul>
 */
public class DatapackItemScanner {

    private static final String DATA_FOLDER = "data";
    private static final String ITEM_FOLDER = "item";
    /**
     * Files under data/minecraft/item are never read, in either pass.
     */
    private static final String IGNORED_NAMESPACE = "minecraft";
    private static final Gson GSON = new Gson();

    /**
     * 扫描所有数据包目录，返回收集到的物品定义列表。
     * 同时支持文件系统目录和 JAR 内嵌资源。
     */
    public static List<CustomItemData> scan() {
        List<CustomItemData> result = new ArrayList<>();
        // Disk entries are added before JAR entries, so a disk file overrides a bundled file with
        // the same namespace and item_id once ModItems skips the later duplicate.
        result.addAll(scanFromFileSystem());
        result.addAll(scanFromJar());
        return result;
    }

    // ======================== 文件系统扫描 ========================

    private static List<CustomItemData> scanFromFileSystem() {
        List<CustomItemData> result = new ArrayList<>();
        // resolveBaseDir returns a Path on every branch because it falls back to the working
        // directory, so dataDir is always <base>/data.
        Path baseDir = resolveBaseDir();
        Path dataDir = baseDir.resolve(DATA_FOLDER);

        // A missing folder is not an error: returning the empty list lets scan go on to the
        // bundled data.
        if (!Files.isDirectory(dataDir)) {
            Datapackmore.LOGGER.info("[DatapackMore] 未找到数据目录: {}", dataDir);
            return result;
        }

        // Files.list holds a directory handle open, so each stream is closed by
        // try-with-resources; the method-reference cast lets a plain for loop iterate it while
        // IOException is still caught here.
        try (Stream<Path> namespaceDirs = Files.list(dataDir)) {
            for (Path nsDir : (Iterable<Path>) namespaceDirs::iterator) {
                if (!Files.isDirectory(nsDir)) continue;

                // The folder name becomes the namespace, e.g. data/mymod/item/ruby.json gives
                // namespace mymod.
                String namespace = nsDir.getFileName().toString();
                if (IGNORED_NAMESPACE.equals(namespace)) continue;

                Path itemDir = nsDir.resolve(ITEM_FOLDER);
                if (!Files.isDirectory(itemDir)) continue;

                // 收集该 namespace 下所有 JSON 文件
                try (Stream<Path> jsonFiles = Files.list(itemDir)) {
                    for (Path jsonFile : (Iterable<Path>) jsonFiles::iterator) {
                        // The check is case-sensitive on the whole path string, so ruby.JSON or a
                        // file with no extension is skipped.
                        if (!jsonFile.toString().endsWith(".json")) continue;

                        CustomItemData data = parseJsonFile(namespace, jsonFile);
                        if (data != null) {
                            result.add(data);
                        }
                    }
                } catch (IOException e) {
                    // A failure in one namespace's item folder is logged and the loop moves on to
                    // the next namespace; items already collected are kept.
                    Datapackmore.LOGGER.warn("[DatapackMore] 无法读取目录: {}", itemDir, e);
                }
            }
        } catch (IOException e) {
            Datapackmore.LOGGER.error("[DatapackMore] 扫描数据目录失败: {}", dataDir, e);
        }

        return result;
    }

    /**
     * Reads one file as UTF-8 and returns the definition, or null when the file is empty,
     * malformed, unreadable or lacks a non-blank item_id; the caller drops nulls.
     */
    private static CustomItemData parseJsonFile(String namespace, Path jsonFile) {
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(jsonFile), StandardCharsets.UTF_8)) {
            CustomItemData data = GSON.fromJson(reader, CustomItemData.class);
            if (data == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] JSON解析结果为空，跳过: {}", jsonFile.getFileName());
                return null;
            }
            // The folder name replaces whatever namespace the JSON itself carried.
            data.namespace = namespace;

            // 验证必要字段
            if (data.itemId == null || data.itemId.isBlank()) {
                // isBlank also rejects an id made only of spaces, such as "   ".
                Datapackmore.LOGGER.warn("[DatapackMore] 缺少必要字段 item_id，跳过: {}", jsonFile.getFileName());
                return null;
            }

            return data;
        } catch (JsonSyntaxException e) {
            // Syntax errors are logged with only the message, without the stack trace.
            Datapackmore.LOGGER.warn("[DatapackMore] JSON格式错误，跳过: {} ({})", jsonFile.getFileName(), e.getMessage());
        } catch (IOException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] 读取文件失败，跳过: {}", jsonFile.getFileName(), e);
        }
        return null;
    }

    // ======================== JAR 内部扫描 ========================

    private static List<CustomItemData> scanFromJar() {
        List<CustomItemData> result = new ArrayList<>();
        // Classpath location of the bundled data; the same string is reused as the path inside the
        // opened JAR file system.
        String jarResourcePath = "assets/datapackmore/data";

        try {
            URL resourceUrl = Datapackmore.class.getClassLoader().getResource(jarResourcePath);
            if (resourceUrl == null) {
                Datapackmore.LOGGER.info("[DatapackMore] JAR内未找到内置数据目录: {}", jarResourcePath);
                return result;
            }

            URI uri = resourceUrl.toURI();
            FileSystem fileSystem = null;
            Path basePath = null;

            try {
                // A jar: URI cannot be turned into a Path directly, so a zip file system is opened
                // over the JAR; any other scheme, such as a file: URI for an unpacked classes
                // folder, becomes a Path as is.
                if ("jar".equals(uri.getScheme())) {
                    fileSystem = FileSystems.newFileSystem(uri, Collections.emptyMap());
                    basePath = fileSystem.getPath(jarResourcePath);
                } else {
                    basePath = Path.of(uri);
                }

                // Covers a resource that exists but is a file.
                if (!Files.isDirectory(basePath)) {
                    Datapackmore.LOGGER.info("[DatapackMore] JAR内数据路径不是目录: {}", basePath);
                    return result;
                }

                try (Stream<Path> namespaceDirs = Files.list(basePath)) {
                    for (Path nsDir : (Iterable<Path>) namespaceDirs::iterator) {
                        if (!Files.isDirectory(nsDir)) continue;

                        String namespace = nsDir.getFileName().toString();
                        if (IGNORED_NAMESPACE.equals(namespace)) continue;

                        Path itemDir = nsDir.resolve(ITEM_FOLDER);
                        if (!Files.isDirectory(itemDir)) continue;

                        try (Stream<Path> jsonFiles = Files.list(itemDir)) {
                            for (Path jsonFile : (Iterable<Path>) jsonFiles::iterator) {
                                if (!jsonFile.toString().endsWith(".json")) continue;

                                // Bundled files get the same validation as disk files; only the
                                // log messages differ.
                                CustomItemData data = parseJsonFromJar(namespace, jsonFile);
                                if (data != null) {
                                    result.add(data);
                                }
                            }
                        } catch (IOException e) {
                            Datapackmore.LOGGER.warn("[DatapackMore] JAR内无法读取目录: {}", itemDir, e);
                        }
                    }
                }
            } finally {
                // Runs even on an early return or exception; closing the zip file system makes
                // every Path from it unusable, so all parsing has to finish inside this block.
                if (fileSystem != null) {
                    fileSystem.close();
                }
            }
        } catch (Exception e) {
            // URI, file system and listing failures all land here, so a broken resource only costs
            // the bundled items while scan still keeps the disk results.
            Datapackmore.LOGGER.error("[DatapackMore] 从JAR扫描数据失败: {}", jarResourcePath, e);
        }

        return result;
    }

    /**
     * Mirrors parseJsonFile for paths inside the JAR file system and returns null in the same
     * cases.
     */
    private static CustomItemData parseJsonFromJar(String namespace, Path jsonFile) {
        try (InputStream inputStream = Files.newInputStream(jsonFile);
             InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            CustomItemData data = GSON.fromJson(reader, CustomItemData.class);
            if (data == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] JAR内JSON解析结果为空，跳过: {}", jsonFile.getFileName());
                return null;
            }
            data.namespace = namespace;

            // 验证必要字段
            if (data.itemId == null || data.itemId.isBlank()) {
                Datapackmore.LOGGER.warn("[DatapackMore] JAR内缺少必要字段 item_id，跳过: {}", jsonFile.getFileName());
                return null;
            }

            return data;
        } catch (JsonSyntaxException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] JAR内JSON格式错误，跳过: {} ({})", jsonFile.getFileName(), e.getMessage());
        } catch (IOException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] JAR内读取文件失败，跳过: {}", jsonFile.getFileName(), e);
        }
        return null;
    }

    /**
     * 解析基础目录，即 datapackmore 文件夹
     * <p>
     * 从 mod JAR（或 classes 目录）自身位置向上两级得到版本目录，
     * 再定位到其下的 {@code datapackmore/}。
     */
    private static Path resolveBaseDir() {
        try {
            // URL.getPath keeps URL encoding, e.g. a space as %20, which is why the next line
            // decodes it.
            String modLocation = Datapackmore.class
                    .getProtectionDomain().getCodeSource().getLocation().getPath();
            modLocation = URLDecoder.decode(modLocation, StandardCharsets.UTF_8);
            // 去掉 Windows 盘符路径前多余的 "/"，如 "/C:/..."
            if (modLocation.startsWith("/") && modLocation.length() > 2 && modLocation.charAt(2) == ':') {
                // Example: "/C:/game/mods/x.jar" becomes "C:/game/mods/x.jar"; a Unix path like
                // "/home/..." fails the check and is left alone.
                modLocation = modLocation.substring(1);
            }
            // Example: C:/game/mods/x.jar goes up to C:/game/mods, then C:/game, giving
            // C:/game/datapackmore. With fewer than two parents getParent yields null, and the
            // resulting NullPointerException is caught below, leading to the fallback.
            Path modJarOrClassDir = Path.of(modLocation).toAbsolutePath();

            // 从 mod 位置向上两级 = 游戏版本目录（我们称之为version_dir）
            Path versionDir = modJarOrClassDir.getParent().getParent();
            // 验证 version_dir 存在且是目录
            if (versionDir != null && Files.isDirectory(versionDir)) {
                Path datapackmoreDir = versionDir.resolve("datapackmore");
                Datapackmore.LOGGER.info("[DatapackMore] 检测到版本目录: {}, 数据根目录: {}", versionDir, datapackmoreDir);
                return datapackmoreDir;
            }
        } catch (Exception e) {
            // Any failure, including a null code source, ends here; the method then returns
            // <working dir>/datapackmore, which may not exist.
            Datapackmore.LOGGER.warn("[DatapackMore] 无法通过mod位置推断版本目录，回退到默认路径", e);
        }

        // 无法推断时回退到工作目录下的 datapackmore
        return Path.of(System.getProperty("user.dir"), "datapackmore");
    }
}
