package me.poma123.deathbroadcaster;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import org.bukkit.plugin.java.StandInServer;
import org.junit.*;

public class DeathBroadcasterTest {
  static final Path CONFIG = Path.of("plugins/DeathBroadcaster/config.yml");

  @Before
  public void removeConfig() throws IOException {
    // Each test starts with no config. Edit needs the file to exist, so tests edit only after a
    // run.
    Files.deleteIfExists(CONFIG);
  }

  static void edit(String... pairs) throws IOException {
    String text = Files.readString(CONFIG);
    for(int i = 0; i < pairs.length; i += 2) {
      // Pairs are a target followed by its replacement, and every occurrence is replaced. An odd
      // count throws at the last target.
      text = text.replace(pairs[i], pairs[i + 1]);
    }
    Files.writeString(CONFIG, text);
  }

  // The edits are made once the plug-in is enabled.
  static String run(String lines, String... edits) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // The Scanner reads through here, so edits land after onEnable but before any line is handled,
    // and they repeat on each later read.
    System.setIn(new FilterInputStream(new ByteArrayInputStream(lines.getBytes(UTF_8))) {
      public int read(byte[] b, int off, int len) throws IOException {
        edit(edits);
        return super.read(b, off, len);
      }
    });
    System.setOut(new PrintStream(out, true, UTF_8));
    try {
      StandInServer.main(null);
    } finally {
      System.setOut(stdout);
    }
    return out.toString(UTF_8);
  }

  @Test
  public void enableWritesConfigOnceAndTurnsOffUnknownSound() throws Exception {
    run("");
    edit("ENTITY_LIGHTNING_BOLT_THUNDER", "NOPE");
    run("");
    assertTrue(Files.readString(CONFIG).contains("enabled: false\n  sound_id: NOPE"));
  }

  @Test
  public void deathIsBroadcastInListedWorldsWithoutBypass() throws Exception {
    run("");
    edit("1.0\n  pitch: 1.0", "0.5\n  pitch: 1.5");
    // Alex has the bypass and Eve is in an unlisted world, so neither death prints. Output
    // therefore starts with Steve's death, sent to all three players in join order, with his 1.5
    // 64 -0.5 floored to 1 64 -1.
    String out = run("join Steve world 1.5 64 -0.5\njoin Alex world_nether 0 0 0 deathbroadcaster.bypass\n"
        + "join Eve creative 0 0 0\nkill Alex\nkill Eve\nkill Steve\ndeathbroadcaster reload\nkill Steve\n", "1.5", "0.5");
    String sound = " sound ENTITY_LIGHTNING_BOLT_THUNDER volume 0.5 pitch 1.5\n";
    String died = " §cSteve §7died in §eOverworld §7at §e1 64 -1\n";
    assertTrue(out.startsWith("[Steve]" + sound + "[Steve] §7You died in §eOverworld §7at §e1 64 -1\n"
        + "[Alex]" + sound + "[Alex]" + died + "[Eve]" + sound + "[Eve]" + died));
    // Volume 0.5 with pitch 0.5 shows only after the reload reads the mid-run edit of 1.5 to 0.5.
    assertTrue(out.contains("5 pitch 0.5"));
  }

  @Test
  public void commandHelpsRefusesAndReloads() throws Exception {
    run("");
    String out = run("deathbroadcaster\ndeathbroadcaster x\njoin Bob world 0 0 0\nBob deathbroadcaster reload\n"
        + "deathbroadcaster reload\nkill Bob\n", "You died", "You fell", "ENTITY_LIGHTNING_BOLT_THUNDER", "NOPE");
    // Two HELP: texts split the output into three pieces.
    assertEquals(3, out.split("HELP:").length);
    assertTrue(out.contains("[Bob] §cYou do not have permission"));
    assertTrue(out.contains("[CONSOLE] §7[§8DeathBroadcaster§7] §cThe sound ID"));
    assertTrue(out.contains("[Bob] §7You fell in"));
    assertFalse(out.contains("] sound"));
    assertTrue(Files.readString(CONFIG).contains("enabled: false"));
  }
}
