// 替身（stand-in）：Minecraft 服务器与其控制台。Minecraft 在此处无法获得；本替身从标准输入每行读取一条命令，
// 直到 stop 或输入结束，回复打印到标准输出（日志在 stderr）。
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final Commands commands = new Commands();
    private final ServerFunctionManager functions = new ServerFunctionManager(this, Path.of("world", "datapacks"));

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) {
                server.commands.performCommand(server.createCommandSourceStack(), line);
            }
        }
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerFunctionManager getFunctions() {
        return functions;
    }

    /** 控制台的命令来源，名为 Server */
    public CommandSourceStack createCommandSourceStack() {
        // Sits at the origin with no permission level; Minecraft places the server source at the
        // world spawn with level 4.
        return new CommandSourceStack(overworld, null, new Vec3(0, 0, 0), new Vec2(0, 0), "Server", false);
    }
}
