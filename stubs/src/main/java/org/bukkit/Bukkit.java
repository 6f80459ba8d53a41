// Stand-in for Paper's Bukkit: static access to the one running server.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static World getWorld(String name) {
        return server.world.name.equals(name) ? server.world : null;
    }

    public static List<Player> getOnlinePlayers() {
        return server.players;
    }
}
