/*
 * Announces player deaths in configured worlds to all online players, with an optional sound, and
 * offers a permission-gated reload command. Enabling and reloading both load the sound settings
 * into the three fields, and the death handler reads them; a null sound means no sound. A sound
 * name the Sound enum rejects turns sound.enabled off and saves the config. Message templates and
 * the world table are read from the config on each death.
 */
package me.poma123.deathbroadcaster;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class DeathBroadcaster extends JavaPlugin implements Listener {

  /**
   * Null unless sound.enabled is true and sound.sound_id parsed; only this field is tested before
   * volume and pitch are used.
   */
  Sound sound;
  Float volume;
  Float pitch;

  @Override
  public void onEnable() {

    // Writes the bundled config.yml only if none exists; saveConfig then writes the loaded
    // configuration back to the file.
    saveDefaultConfig();
    saveConfig();
    this.getServer().getPluginManager().registerEvents(this, this);
    if(getConfig().getBoolean("sound.enabled") == true) {
      try {
        // Sound.valueOf throws for a name matching no constant, and for a missing key, since
        // getString then gives null; both reach the catch.
        sound = Sound.valueOf(getConfig().getString("sound.sound_id"));
        volume = (float) getConfig().getDouble("sound.volume");
        pitch = (float) getConfig().getDouble("sound.pitch");
      } catch (Exception ex) {
        // Saving makes the disabled flag persist, so later reloads skip the sound block until the
        // config is edited.
        getConfig().set("sound.enabled", false);
        getLogger().warning("The sound ID is wrong in the configuration. Sound enabled has been set to false.");
        saveConfig();
      }
    }
  }

  @EventHandler
  public void onPlayerDeath(PlayerDeathEvent e) {
    Player p = e.getEntity();
    Location loc = p.getLocation();
    String world = loc.getWorld().getName();
    if(!p.hasPermission("deathbroadcaster.bypass")) {
      // World names are matched in lower case, e.g. World_Nether is looked up under
      // enabled_worlds.world_nether, and the value stored there becomes %world_name%.
      if(getConfig().get("enabled_worlds."+ world.toLowerCase()) != null) {
        String worldName = getConfig().getString("enabled_worlds."+world.toLowerCase());
          // Block coordinates are floored, so a death at x=-10.7 shows as -11.
          String to_players = getConfig().getString("messages.to_players").replace("%player%",p.getName()).replace("%world_name%",worldName).replace("%x%",loc.getBlockX()+"").replace("%y%",loc.getBlockY()+"").replace("%z%",loc.getBlockZ()+"");
          // The dying player's message gets no %player% substitution.
          String to_died = getConfig().getString("messages.to_died_player").replace("%world_name%",worldName).replace("%x%",loc.getBlockX()+"").replace("%y%",loc.getBlockY()+"").replace("%z%",loc.getBlockZ()+"");
          for(Player localP : Bukkit.getOnlinePlayers()) {
            if(sound != null) {
              // The sound plays at each recipient's own location, so every online player hears it,
              // including the one who died.
              localP.playSound(localP.getLocation(), sound, volume, pitch);
            }
            if(localP.equals(p)) {
              localP.sendMessage(ChatColor.translateAlternateColorCodes('&',to_died));
            } else {
              localP.sendMessage(ChatColor.translateAlternateColorCodes('&', to_players));
            }
          }
      }
    }
  }

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if(command.getName().equalsIgnoreCase("deathbroadcaster")) {
      if(sender.hasPermission("deathbroadcaster.reload")) {
        // Help is shown for no arguments and, below, for any argument other than reload.
        if(args.length < 1) {
          sender.sendMessage("§7+-");
          sender.sendMessage("§7| §eDeathBroadcaster HELP:");
          sender.sendMessage("§7| §7/deathbroadcaster §breload §f- Reload configuration");
          sender.sendMessage("§7| ");
          sender.sendMessage("§7| §ePermissions:");
          sender.sendMessage("§7| §bdeathbroadcaster.reload §f- Ability to use the reload command");
          sender.sendMessage("§7| §bdeathbroadcaster.bypass §f- Ability to not broadcast the death if they have this permission.");
          sender.sendMessage("§7+-");
        } else if(args.length > 0) {
            if(args[0].equalsIgnoreCase("reload")) {
              // Re-reads config.yml from disk; the sound fields are then rebuilt as in onEnable.
              reloadConfig();
              // Drop the previously loaded sound so a disabled or invalid sound no longer plays
              sound = null;
              sender.sendMessage("§7[§8DeathBroadcaster§7] §aConfig succesfully reloaded!");
              if(getConfig().getBoolean("sound.enabled") == true) {
                try {
                  sound = Sound.valueOf(getConfig().getString("sound.sound_id"));
                  volume = (float) getConfig().getDouble("sound.volume");
                  pitch = (float) getConfig().getDouble("sound.pitch");
                  getLogger().info("Sounds have been setup!");
                } catch (Exception ex) {
                  getConfig().set("sound.enabled", false);
                  sender.sendMessage("§7[§8DeathBroadcaster§7] §cThe sound ID is wrong in the configuration. Sound enabled has been set to false.");
                  getLogger().warning("The sound ID is wrong in the configuration. Sound enabled has been set to false.");
                  saveConfig();
                }
              }
            } else {
              sender.sendMessage("§7+-");
              sender.sendMessage("§7| §eDeathBroadcaster HELP:");
              sender.sendMessage("§7| §7/deathbroadcaster §breload §f- Reload configuration");
              sender.sendMessage("§7| ");
              sender.sendMessage("§7| §ePermissions:");
              sender.sendMessage("§7| §bdeathbroadcaster.reload §f- Ability to use the reload command");
              sender.sendMessage("§7| §bdeathbroadcaster.bypass §f- Ability to not broadcast the death if they have this permission.");
              sender.sendMessage("§7+-");
            }
        }
      } else {
        sender.sendMessage("§cYou do not have permission to perform this command.");
      }
    }
    // Returning true on every path keeps Bukkit from printing the command's usage text.
    return true;
  }

  @Override
  public void onDisable() {
  }
}
