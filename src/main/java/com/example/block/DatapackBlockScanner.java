package com.example.block;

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
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/**
 * 数据包方块扫描器
 * 扫描 datapackmore/data/{namespace}/block/*.json 文件，解析为 CustomBlockData 对象
 */
public class DatapackBlockScanner {

    /**
     * Folder names forming the data/<namespace>/block layout searched in both sources.
     */
    private static final String DATA_FOLDER = "data";
    private static final String BLOCK_FOLDER = "block";
    /**
     * Vanilla namespace folder, skipped in both walks so its files are never parsed as custom
     * blocks.
     */
    private static final String IGNORED_NAMESPACE = "minecraft";
    private static final Gson GSON = new Gson();

    /**
     * 扫描并返回所有方块 JSON
     */
    public static List<CustomBlockData> scan() {
        // External definitions are added before packaged ones, so callers iterating the list see
        // filesystem entries first, and same-id entries from both sources are both kept.
        List<CustomBlockData> result = new ArrayList<>();

        // 1. 从外部数据目录读取
        result.addAll(scanFromFileSystem());

        // 2. 从 JAR 内置数据读取
        result.addAll(scanFromJar());

        return result;
    }

    /**
     * 从文件系统扫描方块 JSON
     */
    private static List<CustomBlockData> scanFromFileSystem() {
        List<CustomBlockData> result = new ArrayList<>();
        // The root comes from the mod's own location, falling back to the working directory; see
        // resolveBaseDir.
        Path baseDir = resolveBaseDir();
        Path dataDir = baseDir.resolve(DATA_FOLDER);

        // A missing data folder is an expected case, so it is logged at info level and yields an
        // empty list.
        if (!Files.isDirectory(dataDir)) {
            Datapackmore.LOGGER.info("[DatapackMore] 未找到数据目录: {}", dataDir);
            return result;
        }

        // Files.list is not recursive and its order depends on the file system; try-with-resources
        // closes the directory stream.
        try (Stream<Path> namespaceDirs = Files.list(dataDir)) {
            Iterator<Path> iterator = namespaceDirs.iterator();
            while (iterator.hasNext()) {
                Path nsDir = iterator.next();
                // Loose files directly under data are ignored; only folders are treated as
                // namespaces.
                if (!Files.isDirectory(nsDir)) continue;

                String namespace = nsDir.getFileName().toString();
                if (IGNORED_NAMESPACE.equals(namespace)) continue;

                Path blockDir = nsDir.resolve(BLOCK_FOLDER);
                if (!Files.isDirectory(blockDir)) continue;

                try (Stream<Path> jsonFiles = Files.list(blockDir)) {
                    Iterator<Path> jsonIter = jsonFiles.iterator();
                    while (jsonIter.hasNext()) {
                        Path jsonFile = jsonIter.next();
                        // The suffix check is case-sensitive, so a file ending in .JSON is
                        // skipped.
                        if (!jsonFile.toString().endsWith(".json")) continue;

                        // Null means the file was already logged as empty, malformed, unreadable
                        // or missing block_id.
                        CustomBlockData data = parseJsonFile(namespace, jsonFile);
                        if (data != null) {
                            result.add(data);
                        }
                    }
                } catch (IOException e) {
                    // Caught per namespace, so one unreadable block folder does not stop the
                    // remaining namespaces.
                    Datapackmore.LOGGER.warn("[DatapackMore] 无法读取目录: {}", blockDir, e);
                }
            }
        } catch (IOException e) {
            // Reached when the data folder itself cannot be listed; the list collected so far is
            // returned.
            Datapackmore.LOGGER.error("[DatapackMore] 扫描数据目录失败: {}", dataDir, e);
        }

        return result;
    }

    /**
     * 从 JAR 内扫描方块 JSON
     */
    private static List<CustomBlockData> scanFromJar() {
        List<CustomBlockData> result = new ArrayList<>();
        // Packaged data lives under assets/datapackmore/data, a different root from the external
        // folder, though the layout below it is the same.
        String jarResourcePath = "assets/" + Datapackmore.MOD_ID + "/" + DATA_FOLDER;

        try {
            // A null URL means no such resource directory is on the class path, which is treated
            // as nothing packaged.
            URL resourceUrl = Datapackmore.class.getClassLoader().getResource(jarResourcePath);
            if (resourceUrl == null) {
                Datapackmore.LOGGER.info("[DatapackMore] JAR内未找到内置数据目录: {}", jarResourcePath);
                return result;
            }

            URI uri = resourceUrl.toURI();
            FileSystem fileSystem = null;
            try {
                // A jar: URI can only be walked as Paths through its own zip FileSystem; any other
                // scheme, such as file: in a development run, is converted with Path.of directly.
                // If a file system for this jar is already open, newFileSystem throws and the
                // outer catch logs it.
                if ("jar".equals(uri.getScheme())) {
                    fileSystem = FileSystems.newFileSystem(uri, Collections.emptyMap());
                }
                // Inside the zip file system the resource string is resolved against the jar root.
                Path dataDir = "jar".equals(uri.getScheme())
                        ? fileSystem.getPath(jarResourcePath)
                        : Path.of(uri);

                if (!Files.isDirectory(dataDir)) {
                    Datapackmore.LOGGER.info("[DatapackMore] JAR内数据路径不是目录: {}", dataDir);
                    return result;
                }

                // The walk mirrors scanFromFileSystem but parses through parseJsonFromJar, so log
                // lines name the packaged source.
                try (Stream<Path> namespaceDirs = Files.list(dataDir)) {
                    Iterator<Path> iterator = namespaceDirs.iterator();
                    while (iterator.hasNext()) {
                        Path nsDir = iterator.next();
                        if (!Files.isDirectory(nsDir)) continue;

                        String namespace = nsDir.getFileName().toString();
                        if (IGNORED_NAMESPACE.equals(namespace)) continue;

                        Path blockDir = nsDir.resolve(BLOCK_FOLDER);
                        if (!Files.isDirectory(blockDir)) continue;

                        try (Stream<Path> jsonFiles = Files.list(blockDir)) {
                            Iterator<Path> jsonIter = jsonFiles.iterator();
                            while (jsonIter.hasNext()) {
                                Path jsonFile = jsonIter.next();
                                if (!jsonFile.toString().endsWith(".json")) continue;

                                CustomBlockData data = parseJsonFromJar(namespace, jsonFile);
                                if (data != null) {
                                    result.add(data);
                                }
                            }
                        } catch (IOException e) {
                            Datapackmore.LOGGER.warn("[DatapackMore] JAR内无法读取目录: {}", blockDir, e);
                        }
                    }
                }
            } finally {
                // The zip file system is closed only after all listing and parsing finish, because
                // Paths from it stop working once it closes.
                if (fileSystem != null) {
                    fileSystem.close();
                }
            }
        } catch (Exception e) {
            // One catch covers URI conversion, file system creation and listing errors, so the
            // packaged scan returns whatever was collected before the failure.
            Datapackmore.LOGGER.error("[DatapackMore] 从JAR扫描数据失败: {}", jarResourcePath, e);
        }

        return result;
    }

    /**
     * 解析数据目录路径
     * mod文件结构为: .minecraft/versions/版本号/datapackmore/datapackmore-mod.jar
     * 数据目录为:   .minecraft/versions/版本号/datapackmore/data/
     */
    private static Path resolveBaseDir() {
        try {
            // The code source location is the mod jar, or a classes folder in development; its URL
            // path may be percent-encoded, hence the decode.
            String modPath = Datapackmore.class.getProtectionDomain()
                    .getCodeSource().getLocation().getPath();
            String decodedPath = URLDecoder.decode(modPath, StandardCharsets.UTF_8);
            // A Windows URL path looks like /C:/..., and the leading slash is stripped so Path.of
            // accepts it; for example /C:/mc/versions/X/datapackmore/mod.jar becomes
            // C:/mc/versions/X/datapackmore/mod.jar.
            if (decodedPath.startsWith("/") && decodedPath.length() > 2 && decodedPath.charAt(2) == ':') {
                decodedPath = decodedPath.substring(1);
            }
            Path modPathObj = Path.of(decodedPath).toAbsolutePath();
            // modPathObj: .../versions/版本号/datapackmore/datapackmore-mod.jar
            // parent1:    .../versions/版本号/datapackmore
            // versionDir: .../versions/版本号
            Path versionDir = modPathObj.getParent().getParent();
            // The data root is a datapackmore folder under the jar's grandparent, which is the
            // jar's own folder in the expected layout: .../versions/X/datapackmore/mod.jar gives
            // .../versions/X/datapackmore, so data is read from .../versions/X/datapackmore/data.
            if (versionDir != null && Files.isDirectory(versionDir)) {
                Path baseDir = versionDir.resolve(Datapackmore.MOD_ID);
                Datapackmore.LOGGER.info("[DatapackMore] 检测到版本目录: {}, 数据根目录: {}", versionDir, baseDir);
                return baseDir;
            }
        } catch (Exception e) {
            Datapackmore.LOGGER.warn("[DatapackMore] 无法通过mod位置推断版本目录，回退到默认路径", e);
        }

        // Fallback when the location cannot be resolved or the grandparent is missing or not a
        // directory: a datapackmore folder under the process working directory.
        return Path.of(System.getProperty("user.dir"), Datapackmore.MOD_ID);
    }

    /**
     * 解析外部 JSON 文件
     */
    private static CustomBlockData parseJsonFile(String namespace, Path jsonFile) {
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(jsonFile), StandardCharsets.UTF_8)) {

            // Gson returns null for an empty file; unknown keys are ignored and absent keys keep
            // their field initializers.
            CustomBlockData data = GSON.fromJson(reader, CustomBlockData.class);
            if (data == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] JSON解析结果为空，跳过: {}", jsonFile.getFileName());
                return null;
            }

            // The namespace always comes from the folder name, overwriting any namespace key in
            // the JSON.
            data.namespace = namespace;

            // block_id is the only required field; a value of only spaces counts as missing.
            if (data.blockId == null || data.blockId.isBlank()) {
                Datapackmore.LOGGER.warn("[DatapackMore] 缺少必要字段 block_id，跳过: {}", jsonFile.getFileName());
                return null;
            }

            // Defaulting settings here lets callers read settings without a null check on the
            // object itself.
            if (data.settings == null) {
                data.settings = new CustomBlockData.BlockSettings();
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
     * 解析 JAR 内的 JSON 文件
     */
    private static CustomBlockData parseJsonFromJar(String namespace, Path jsonFile) {
        // Same validation and defaults as parseJsonFile; only the log text differs.
        try (InputStream inputStream = Files.newInputStream(jsonFile);
             InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {

            CustomBlockData data = GSON.fromJson(reader, CustomBlockData.class);
            if (data == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] JAR内JSON解析结果为空，跳过: {}", jsonFile.getFileName());
                return null;
            }

            data.namespace = namespace;

            if (data.blockId == null || data.blockId.isBlank()) {
                Datapackmore.LOGGER.warn("[DatapackMore] JAR内缺少必要字段 block_id，跳过: {}", jsonFile.getFileName());
                return null;
            }

            if (data.settings == null) {
                data.settings = new CustomBlockData.BlockSettings();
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
