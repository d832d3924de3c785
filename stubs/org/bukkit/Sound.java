// Stand-in for the Bukkit API.
package org.bukkit;

/**
 * Only this sound name exists here, unlike Bukkit's full list of sounds.
 */
public enum Sound {
  ENTITY_LIGHTNING_BOLT_THUNDER
}
