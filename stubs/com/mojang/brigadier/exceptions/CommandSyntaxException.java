// 替身（stand-in）：Brigadier 的 CommandSyntaxException，命令无法执行时抛出。Brigadier 在此处无法获得。
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Takes a bare message, unlike Brigadier, where it takes an exception type and a message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
