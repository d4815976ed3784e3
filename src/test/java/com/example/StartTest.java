/*
 * Runs the mod end to end. Each test writes JSON data and function files into a fresh temporary
 * directory. start then packs the compiled mod and any files under jar/ into
 * mods/datapackmore.jar, launches a separate JVM on the Knot main class with that directory as
 * working directory, and types the commands into its console. Standard output is compared line by
 * line with the expected feedback, and the stderr log is searched for the mod's skip and
 * registration messages. Files must be written before start, because start packs the jar and
 * launches the game from whatever the directory holds at that moment.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 经由启动器（fabric.mod.json、Mixin 配置、main 入口点）与替身服务器控制台测试各项功能：
 * 模组 JAR 放在临时目录的 mods/ 下，数据目录因此为其旁边的 datapackmore/，世界为工作目录下的 world/。
 */
class StartTest {
    /**
     * JUnit gives each test method its own empty directory here; it becomes the child process's
     * working directory, so paths given to write are relative to the game as well.
     */
    @TempDir
    Path dir;

    @Test
    void startRegistersItemsFromJson() throws Exception {
        write("datapackmore/data/gems/item/ruby.json", "{\"item_id\": \"ruby\"}");
        write("datapackmore/data/gems/item/opal.json", "{\"item_id\": \"opal\"}");

        // The first give has no count and yields 1, and @p resolves to Player. Both ids take the
        // gems namespace from the data/gems folder, and each command prints one feedback line.
        assertEquals("Gave 1 [gems:ruby] to Player\nGave 3 [gems:opal] to Player\n",
                start("give Player gems:ruby", "give @p gems:opal 3")[0]);
    }

    @Test
    void scannersSkipBadFilesAndReadDataInsideTheJar() throws Exception {
        write("datapackmore/data/gems/item/ruby.json", "{\"item_id\": \"ruby\"}");
        // Same item_id as ruby.json, so one of the two is skipped as a duplicate while gems:ruby
        // still works.
        write("datapackmore/data/gems/item/again.json", "{\"item_id\": \"ruby\"}");
        // Has no item_id, so it is skipped with the missing-field message naming the file.
        write("datapackmore/data/gems/item/nameless.json", "{\"name\": \"nameless\"}");
        // Truncated JSON, reported as a format error by file name.
        write("datapackmore/data/gems/item/broken.json", "{\"item_id\": ");
        // Lies in the minecraft namespace; the test expects give to report minecraft:stone as
        // unknown.
        write("datapackmore/data/minecraft/item/stone.json", "{\"item_id\": \"stone\"}");
        // Upper case and a space make gems:Big Ruby an invalid id; the same rule is checked for
        // blocks (gems:Lamp) and effects (gems:Spark).
        write("datapackmore/data/gems/item/big.json", "{\"item_id\": \"Big Ruby\"}");
        write("datapackmore/data/gems/block/lamp.json", "{\"block_id\": \"Lamp\"}");
        write("datapackmore/data/gems/effect/spark.json", "{\"id\": \"Spark\"}");
        // A block file without block_id is skipped like an item without item_id, and a broken
        // effect file like a broken item file.
        write("datapackmore/data/gems/block/blockless.json", "{\"settings\": {}}");
        write("datapackmore/data/gems/effect/broken_effect.json", "{\"id\": [");
        // Files under jar/ are packed into the mod jar, so packed:pearl and packed:shelf are read
        // from inside it; giving packed:shelf shows a block also gets an item.
        write("jar/assets/datapackmore/data/packed/item/pearl.json", "{\"item_id\": \"pearl\"}");
        write("jar/assets/datapackmore/data/packed/block/shelf.json", "{\"block_id\": \"shelf\"}");

        String[] result = start("give Player gems:ruby", "give Player minecraft:stone", "give Player packed:pearl",
                "give Player packed:shelf");
        assertEquals("Gave 1 [gems:ruby] to Player\nError: Unknown item 'minecraft:stone'\n"
                + "Gave 1 [packed:pearl] to Player\nGave 1 [packed:shelf] to Player\n", result[0]);
        // result[1] is the stderr log; passing it as the message prints the whole log when an
        // expected line is missing.
        assertTrue(result[1].contains("重复的物品ID，跳过: gems:ruby"), result[1]);
        assertTrue(result[1].contains("缺少必要字段 item_id，跳过: nameless.json"), result[1]);
        assertTrue(result[1].contains("JSON格式错误，跳过: broken.json"), result[1]);
        assertTrue(result[1].contains("缺少必要字段 block_id，跳过: blockless.json"), result[1]);
        assertTrue(result[1].contains("JSON格式错误，跳过: broken_effect.json"), result[1]);
        assertTrue(result[1].contains("无效的物品ID，跳过: gems:Big Ruby"), result[1]);
        assertTrue(result[1].contains("无效的方块ID，跳过: gems:Lamp"), result[1]);
        assertTrue(result[1].contains("无效的状态效果ID，跳过: gems:Spark"), result[1]);
    }

    @Test
    void setblockShowsStatesShapesAndSettingsFromJson() throws Exception {
        // lamp: the settings box y2 8 becomes 8/16 = 0.5 high, unset sides staying at 0 and 16.
        // open defaults to true, and its true box x1 4, x2 12 gives 0.25 to 0.75 at full height,
        // so the state box replaces the settings box rather than joining it. level takes
        // default_value 3 within 1 to 5; tier, with no min, takes 2 from default_alias.
        write("datapackmore/data/deco/block/lamp.json", """
                {"block_id": "lamp",
                 "settings": {"hardness": 2.5, "resistance": 9, "jumpVelocityMultiplier": 0.5, "luminance": 7,
                              "collisionBoxes": [{"y2": 8}]},
                 "blockstates": {
                   "open": {"type": "boolean", "default_value": "true",
                            "stateConfigs": {"true": {"collisionBoxes": [{"x1": 4, "x2": 12}]}}},
                   "level": {"type": "integer", "min": 1, "max": 5, "default_value": "3"},
                   "tier": {"type": "integer", "max": 3, "default_alias": "2"}}}""");
        // gate: with no default_value, powered is expected to start false and show only the
        // settings box (y2 4 = 0.25), not its false stateConfig box; powered=true matches the
        // combination, y1 12 = 0.75 up to full height.
        write("datapackmore/data/deco/block/gate.json", """
                {"block_id": "gate",
                 "settings": {"collisionBoxes": [{"y2": 4}]},
                 "blockstates": {"powered": {"type": "boolean", "stateConfigs": {"false": {"collisionBoxes": [{"z2": 2}]}}}},
                 "collision_combinations": [{"state": {"powered": "true"}, "collisionBoxes": [{"y1": 12}]}]}""");
        // ghost: strength sets both hardness and resistance to 4.0; noCollision empties the
        // collision shape while the outline stays the full cube.
        write("datapackmore/data/deco/block/ghost.json", """
                {"block_id": "ghost", "settings": {"strength": 4, "noCollision": true}}""");

        // Each setblock prints a full report even at a position already set; the closing give
        // checks that a JSON block is also an item.
        String out = start("setblock 0 64 0 deco:lamp", "setblock 0 64 0 deco:lamp[open=false]",
                "setblock 1 64 0 deco:gate", "setblock 1 64 0 deco:gate[powered=true]", "setblock 2 64 0 deco:ghost",
                "give Player deco:lamp")[0];
        // resistance 9 prints as 9.0.
        String lampSettings = "  hardness: 2.5, resistance: 9.0, collision: on, jump factor: 0.5, light level: 7\n";
        // gate sets none of these, so the expected values are the defaults.
        String gateSettings = "  hardness: 1.0, resistance: 1.0, collision: on, jump factor: 1.0, light level: 0\n";
        assertEquals("""
                Changed the block at 0, 64, 0
                  state: deco:lamp[open=true,level=3,tier=2]
                  collision shape: [0.25, 0.0, 0.0, 0.75, 1.0, 1.0]
                  outline shape: [0.25, 0.0, 0.0, 0.75, 1.0, 1.0]
                """ + lampSettings + """
                Changed the block at 0, 64, 0
                  state: deco:lamp[open=false,level=3,tier=2]
                  collision shape: [0.0, 0.0, 0.0, 1.0, 0.5, 1.0]
                  outline shape: [0.0, 0.0, 0.0, 1.0, 0.5, 1.0]
                """ + lampSettings + """
                Changed the block at 1, 64, 0
                  state: deco:gate[powered=false]
                  collision shape: [0.0, 0.0, 0.0, 1.0, 0.25, 1.0]
                  outline shape: [0.0, 0.0, 0.0, 1.0, 0.25, 1.0]
                """ + gateSettings + """
                Changed the block at 1, 64, 0
                  state: deco:gate[powered=true]
                  collision shape: [0.0, 0.75, 0.0, 1.0, 1.0, 1.0]
                  outline shape: [0.0, 0.75, 0.0, 1.0, 1.0, 1.0]
                """ + gateSettings + """
                Changed the block at 2, 64, 0
                  state: deco:ghost
                  collision shape: empty
                  outline shape: [0.0, 0.0, 0.0, 1.0, 1.0, 1.0]
                  hardness: 4.0, resistance: 4.0, collision: off, jump factor: 1.0, light level: 0
                Gave 1 [deco:lamp] to Player
                """, out);
    }

    @Test
    void effectsRunTheirFunctionsAsTheEntity() throws Exception {
        // The unparsable color falls back to #98D982 with a log warning. tick_function and
        // end_function carry no namespace and resolve to fx:spark_tick and fx:spark_end, where the
        // files below are placed.
        write("datapackmore/data/fx/effect/spark.json", """
                {"id": "spark", "color": "not-a-colour",
                 "start_function": "other:hello", "tick_function": "spark_tick", "end_function": "spark_end"}""");
        // 0x00FF00 parses to #00FF00; Other:Hello and Bad Name are not valid ids, and the expected
        // output shows no line or error from them.
        write("datapackmore/data/fx/effect/plain.json", """
                {"id": "plain", "color": "0x00FF00", "start_function": "Other:Hello", "end_function": "Bad Name"}""");
        // fx:missing has no file, and the two ticks stepped later print nothing for it.
        write("datapackmore/data/fx/effect/lost.json", "{\"id\": \"lost\", \"tick_function\": \"missing\"}");
        // The comment and blank lines are skipped, so hello runs only say start.
        write("world/datapacks/pack/data/other/function/hello.mcfunction", "# 开始\n\nsay start\n");
        write("world/datapacks/pack/data/fx/function/spark_tick.mcfunction", "say tick\n");
        write("world/datapacks/pack/data/fx/function/spark_end.mcfunction", "say end\n");

        String[] result = start("effect give Player fx:spark 1", "tick step 25", "effect give Player fx:spark 10",
                "effect clear Player fx:spark", "tick step 5", "effect give @p fx:plain", "effect give Player fx:lost",
                "tick step 2", "say done");
        // The start function's output precedes the Applied line; [Player] shows functions run as
        // the entity, while the console's say prints as [Server].
        assertEquals("[Player] start\nApplied effect fx:spark to Player\nStepping 25 tick(s)\n"
                + "[Player] tick\n".repeat(20) + "[Player] end\n"
                + "[Player] start\nApplied effect fx:spark to Player\n[Player] end\nRemoved effect fx:spark from Player\n"
                + "Stepping 5 tick(s)\nApplied effect fx:plain to Player\nApplied effect fx:lost to Player\n"
                + "Stepping 2 tick(s)\n[Server] done\n", result[0]);
        assertTrue(result[1].contains("无法解析颜色值: not-a-colour，使用默认值"), result[1]);
        assertTrue(result[1].contains("注册了状态效果 fx:spark，颜色 #98D982"), result[1]);
        assertTrue(result[1].contains("注册了状态效果 fx:plain，颜色 #00FF00"), result[1]);
    }

    @Test
    void dataMergeChangesPlayerDataAndKeepsItsUuid() throws Exception {
        // Merging into a player succeeds here: Health:5.0f is added, but the UUID in the same tag
        // does not replace the player's own. The last merge is cut off mid-tag and must fail.
        String[] lines = start("data get entity Player",
                "data merge entity Player {Health:5.0f,UUID:\"00000000-0000-0000-0000-000000000001\"}",
                "data get entity Player", "data merge entity @p {Health:")[0].split("\n");
        // The first get lists only the quoted 36-character UUID; it is captured so the third get
        // can be checked against the same value.
        Matcher uuid = Pattern.compile("Player has the following entity data: \\{UUID:(\"[-0-9a-f]{36}\")}").matcher(lines[0]);
        assertTrue(uuid.matches(), lines[0]);
        assertEquals("Modified entity data of Player", lines[1]);
        assertEquals("Player has the following entity data: {UUID:" + uuid.group(1) + ",Health:5.0f}", lines[2]);
        assertTrue(lines[3].startsWith("Error: "), lines[3]);
    }

    /**
     * Creates the parent folders first, so any nested data path can be written in one call.
     */
    private void write(String path, String content) throws IOException {
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), content);
    }

    /** 启动游戏并逐行输入命令；返回标准输出与日志（stderr） */
    private String[] start(String... commands) throws Exception {
        Path jar = dir.resolve("mods/datapackmore.jar");
        Files.createDirectories(jar.getParent());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            addToJar(out, Path.of("target/classes"), "com/example/.*|fabric\\.mod\\.json|datapackmore\\.mixins\\.json");
            addToJar(out, dir.resolve("jar"), ".*");
        }
        Path log = dir.resolve("log.txt");
        // The child uses the test's own Java, with the mod jar ahead of the test class path and
        // Knot as main class; stderr goes to log.txt to be read after exit.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "-cp", jar + File.pathSeparator + System.getProperty("java.class.path"),
                "net.fabricmc.loader.launch.Knot")
                .directory(dir.toFile()).redirectError(log.toFile()).start();
        // Closing stdin after the last command, written without a trailing newline, ends the
        // console's input; the test then expects the process to exit on its own.
        try (OutputStream in = process.getOutputStream()) {
            in.write(String.join("\n", commands).getBytes(StandardCharsets.UTF_8));
        }
        // stdout is drained before waitFor, since a child whose output pipe fills can block and
        // never exit.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit fails the test with the game log as the message.
        assertEquals(0, process.waitFor(), Files.readString(log));
        return new String[] {out, Files.readString(log)};
    }

    private static void addToJar(JarOutputStream out, Path root, String include) throws IOException {
        // A missing root adds nothing, which covers tests that write no jar/ files.
        if (!Files.isDirectory(root)) return;
        try (Stream<Path> files = Files.walk(root)) {
            // skip(1) drops the root itself, which Files.walk returns first; parents come before
            // their children.
            for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
                // 与打包的 JAR 一样带目录条目，JAR 内的 assets/datapackmore/data 才能作为资源找到
                String name = root.relativize(file).toString().replace(File.separatorChar, '/');
                if (Files.isDirectory(file)) {
                    out.putNextEntry(new JarEntry(name + "/"));
                } else if (name.matches(include)) {
                    out.putNextEntry(new JarEntry(name));
                    Files.copy(file, out);
                }
            }
        }
    }
}
