// 替身（stand-in）：Minecraft 的 CommandFunction（数据包函数：其各行命令）。
package net.minecraft.commands.functions;

import java.util.List;

/**
 * Raw lines only; Minecraft's is an interface of parsed actions.
 */
public record CommandFunction<T>(List<String> commands) {
}
