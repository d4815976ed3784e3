// 替身（stand-in）：Minecraft 的 ServerFunctionManager。从工作目录下世界的数据包读取函数
// world/datapacks/<包>/data/<命名空间>/function/<路径>.mcfunction（跳过空行与 # 行），
// 执行时把每一行作为命令，以给定的来源运行。
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.functions.CommandFunction;
import net.minecraft.resources.Identifier;

public class ServerFunctionManager {
    private static final PathMatcher FUNCTION_FILE = FileSystems.getDefault().getPathMatcher("glob:*/data/*/function/**.mcfunction");
    private final MinecraftServer server;
    private final Map<Identifier, CommandFunction<CommandSourceStack>> functions = new HashMap<>();

    public ServerFunctionManager(MinecraftServer server, Path datapacks) {
        this.server = server;
        if (!Files.isDirectory(datapacks)) {
            return;
        }
        // Only folder packs under datapacks are read; Minecraft also loads zipped and built-in
        // packs.
        try (Stream<Path> files = Files.walk(datapacks)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path relative = datapacks.relativize(file);
                if (!FUNCTION_FILE.matches(relative)) continue;

                String path = relative.subpath(4, relative.getNameCount()).toString().replace('\\', '/');
                Identifier id = Identifier.tryBuild(relative.getName(2).toString(),
                        path.substring(0, path.length() - ".mcfunction".length()));
                if (id == null) continue; // 与游戏一样，不合规的函数名不会加载
                // Lines stay raw text until run, unlike Minecraft, which parses functions on load
                // and does not load one with a bad line.
                List<String> commands = Files.readAllLines(file).stream().map(String::trim)
                        .filter(line -> !line.isEmpty() && !line.startsWith("#")).toList();
                functions.put(id, new CommandFunction<>(commands));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<CommandFunction<CommandSourceStack>> get(Identifier id) {
        return Optional.ofNullable(functions.get(id));
    }

    public void execute(CommandFunction<CommandSourceStack> function, CommandSourceStack source) {
        for (String command : function.commands()) {
            server.getCommands().performCommand(source, command);
        }
    }
}
