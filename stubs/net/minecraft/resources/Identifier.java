// 替身（stand-in）：Minecraft 的 Identifier（命名空间:路径）。Minecraft 在此处无法获得，只含被调用的成员。
// 与游戏一样，命名空间只许 a-z0-9_.-，路径另许 /；不合规时创建会抛出异常，try 开头的方法则返回 null。
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public Identifier {
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9_./-]*")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
    }

    /** 解析 "命名空间:路径"；没有冒号时命名空间为 minecraft */
    public static Identifier parse(String id) {
        // A leading colon leaves an empty namespace here, which the check allows; Minecraft reads
        // it as minecraft.
        int colon = id.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    public static Identifier tryBuild(String namespace, String path) {
        try {
            return new Identifier(namespace, path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Identifier tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
