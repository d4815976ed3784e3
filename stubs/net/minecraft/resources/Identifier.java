// 替身（stand-in）：Minecraft 的 Identifier（命名空间:路径）。Minecraft 在此处无法获得，只含被调用的成员。
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** 解析 "命名空间:路径"；没有冒号时命名空间为 minecraft */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
