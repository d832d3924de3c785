// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.util.logging.Logger;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.*;

public abstract class JavaPlugin {
  StandInServer server;
  File configFile;
  YamlConfiguration config;

  public void onEnable() {
  }

  public void onDisable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  public StandInServer getServer() {
    return server;
  }

  public Logger getLogger() {
    return Logger.getLogger(getClass().getSimpleName());
  }

  public YamlConfiguration getConfig() {
    if(config == null) {
      reloadConfig();
    }
    return config;
  }

  public void reloadConfig() {
    // Unlike Bukkit, sets no defaults from the bundled config.yml.
    config = YamlConfiguration.loadConfiguration(configFile);
  }

  public void saveConfig() {
    try {
      getConfig().save(configFile);
    } catch (IOException ex) {
      // Bukkit logs this failure instead of throwing.
      throw new UncheckedIOException(ex);
    }
  }

  public void saveDefaultConfig() {
    if(!configFile.exists()) {
      configFile.getParentFile().mkdirs();
      config = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/config.yml")));
      saveConfig();
    }
  }
}
