// Stand-in for a Minecraft server with the Bukkit API: loads the plug-in, reads console lines.
package org.bukkit.plugin.java;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.PlayerDeathEvent;

public class StandInServer {
  public static Map<String, Player> online;
  final List<Listener> listeners = new ArrayList<>();

  public StandInServer getPluginManager() {
    // Returns the server itself, not a separate PluginManager.
    return this;
  }

  /**
   * The plugin argument is ignored, while Bukkit ties each listener to its plug-in.
   */
  public void registerEvents(Listener listener, JavaPlugin plugin) {
    listeners.add(listener);
  }

  public static void main(String[] args) throws Exception {
    online = new LinkedHashMap<>();
    StandInServer server = new StandInServer();
    YamlConfiguration description = YamlConfiguration.loadConfiguration(
        new InputStreamReader(StandInServer.class.getResourceAsStream("/plugin.yml")));
    JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getConstructor().newInstance();
    plugin.server = server;
    plugin.configFile = new File("plugins/" + description.getString("name") + "/config.yml");
    plugin.onEnable();
    Player console = new Human("CONSOLE", null, null);
    Scanner in = new Scanner(System.in);
    for(String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop");) {
      List<String> words = new ArrayList<>(List.of(line.split(" ")));
      if(words.get(0).equals("join")) {
        Location location = new Location(words.get(2)::toString, Double.parseDouble(words.get(3)),
            Double.parseDouble(words.get(4)), Double.parseDouble(words.get(5)));
        online.put(words.get(1), new Human(words.get(1), location, words.subList(6, words.size())));
      } else if(words.get(0).equals("kill")) {
        PlayerDeathEvent event = new PlayerDeathEvent(online.get(words.get(1)));
        for(Listener listener : server.listeners) {
          for(Method method : listener.getClass().getMethods()) {
            if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
              method.invoke(listener, event);
            }
          }
        }
      } else {
        CommandSender sender = online.containsKey(words.get(0)) ? online.get(words.remove(0)) : console;
        String name = words.remove(0);
        if(description.get("commands." + name) == null) {
          sender.sendMessage("Unknown command");
        } else {
          // The returned boolean is dropped, while Bukkit sends the command's usage on false.
          plugin.onCommand(sender, new Command(name), name, words.toArray(new String[0]));
        }
      }
    }
    plugin.onDisable();
  }

  record Human(String getName, Location getLocation, List<String> permissions) implements Player {
    public boolean hasPermission(String permission) {
      return permissions == null || permissions.contains(permission);
    }

    public void sendMessage(String message) {
      System.out.println("[" + getName + "] " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
      sendMessage("sound " + sound + " volume " + volume + " pitch " + pitch);
    }
  }
}
