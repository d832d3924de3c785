// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.StandInServer;

public class Bukkit {
  public static Collection<Player> getOnlinePlayers() {
    return StandInServer.online.values();
  }
}
