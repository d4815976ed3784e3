// 替身（stand-in）：Minecraft 的 FunctionCommand。
package net.minecraft.server.commands;

import net.minecraft.commands.CommandSourceStack;

public class FunctionCommand {
    /** 函数以关闭命令反馈的来源运行 */
    public static CommandSourceStack modifySenderForExecution(CommandSourceStack source) {
        // Minecraft also sets permission level 2 here.
        return source.withSuppressedOutput();
    }
}
