// 替身（stand-in）：Minecraft 的 ServerLevel。替身服务器只有一个主世界，其中只有一名玩家 Player。
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Player> players = List.of(new Player(this, "Player"));

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<Player> players() {
        return players;
    }

    /** 运行一刻：每个生物实体运行其状态效果 */
    public void tick() {
        // Only player effects run; Minecraft's level tick also advances time, blocks and every
        // entity.
        players.forEach(Player::tickEffects);
    }
}
