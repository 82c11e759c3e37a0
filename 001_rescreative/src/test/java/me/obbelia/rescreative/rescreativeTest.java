/*
 * Drives the plug-in end to end through the Console class found under stubs. start builds a fresh
 * server folder, loads the compiled plug-in from target/classes, and sets up bob with 5 stone at 0
 * 0 0 plus a creative-flagged residence a spanning x 10 to 19. run then feeds console lines and
 * hands back only the last line's reply. Most assertions compare look replies of the form "name:
 * mode, [flying, ]inventory", so each test reads as a script of stepping into a at x 15 and out to
 * x 30. The config lines given to start pick which plug-in options a test exercises.
 */
package me.obbelia.rescreative;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Console;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of part 001, through the stand-in server's console with this part's plug-in loaded. */
class rescreativeTest {
	@TempDir
	Path dir;
	Path data;
	Console c;

	/** A fresh server with these config.yml lines, bob holding 5 stone at 0 0 0, residence a flagged creative. */
	void start(String... config) throws Exception {
		// A new subfolder per call gives each server its own plugins folder, so a test may call
		// start twice, as the container test does, without the first server's files leaking in.
		Path root = Files.createTempDirectory(dir, "server");
		data = root.resolve("plugins/rescreative");
		// With no lines no config.yml exists, so the plug-in starts from its jar defaults and
		// writes them out, which the enable test reads back.
		if (config.length > 0)
			Files.write(Files.createDirectories(data).resolve("config.yml"), List.of(config));
		// Server.load looks for plugin.yml inside target/classes, so the plug-in must be built
		// there before these tests run.
		c = new Console(root.toFile(), new File("target/classes"));
		// The box 10 0 0 to 19 9 9 makes x 15 inside a, while x 30 and the starting point 0 0 0
		// lie in no residence.
		run("join bob", "give bob STONE 5", "res create a 10 0 0 19 9 9", "res set a creative true");
	}

	/** Runs the lines and returns what the last one did. */
	String run(String... lines) {
		// Called with no lines, run returns null.
		String out = null;
		for (String line : lines)
			out = c.run(line);
		return out;
	}

	@Test
	void enableWritesConfigAndRegistersFlag() throws Exception {
		start();
		String config = Files.readString(data.resolve("config.yml"));
		for (String key : List.of("debug: false", "clearinv: true", "usefiles: false", "blockContainers: true", "bannedItems:"))
			assertTrue(config.contains(key), key);
		// The Residence manager is enabled before the plug-in loads, so "creative" is only
		// accepted as a flag if the plug-in registered it while enabling; otherwise this reply
		// would be "unknown flag creative".
		assertEquals("a: creative true", run("res set a creative true"));
	}

	@Test
	void enterAndLeave() throws Exception {
		start();
		// Flying survives both switches: entering gives CREATIVE with an empty inventory, and
		// leaving gives SURVIVAL with the 5 stone back.
		assertEquals("bob: CREATIVE, flying, []", run("fly bob", "move bob 15 0 0", "look bob"));
		assertEquals("bob: SURVIVAL, flying, [STONE x 5]", run("move bob 30 0 0", "look bob"));
	}

	@Test
	void usefilesKeepsTheInventoryInADumpFile() throws Exception {
		start("usefiles: true");
		run("move bob 15 0 0");
		// The kept inventory lives in <name>.inv.dump in the plug-in folder only while bob is
		// switched; leaving reads it back and deletes it.
		assertTrue(Files.exists(data.resolve("bob.inv.dump")));
		assertEquals("bob: SURVIVAL, [STONE x 5]", run("move bob 30 0 0", "look bob"));
		assertFalse(Files.exists(data.resolve("bob.inv.dump")));
	}

	@Test
	void clearinvFalseKeepsTheInventory() throws Exception {
		start("clearinv: false");
		assertEquals("bob: CREATIVE, [STONE x 5]", run("move bob 15 0 0", "look bob"));
		assertEquals("bob: SURVIVAL, [STONE x 5]", run("move bob 30 0 0", "look bob"));
		// Entering a second time switches again, and with clearinv false the stone is never taken.
		assertEquals("bob: CREATIVE, [STONE x 5]", run("move bob 15 0 0", "look bob"));
	}

	@Test
	void subzones() throws Exception {
		start();
		// s is a subzone of a at x 12 to 14, and b at x 40 to 49 has no flag. Moving 15 to 13
		// enters s, 13 to 16 leaves only s, and 16 to 45 leaves a, which restores bob before he
		// goes on to 60.
		run("res create s 12 0 0 14 9 9 a", "res create b 40 0 0 49 9 9");
		assertEquals("bob: CREATIVE, []", run("move bob 15 0 0", "move bob 13 0 0", "look bob"));
		assertEquals("bob: CREATIVE, []", run("move bob 16 0 0", "look bob"));
		assertEquals("bob: SURVIVAL, [STONE x 5]", run("move bob 45 0 0", "move bob 60 0 0", "look bob"));
	}

	@Test
	void opsAndIgnoredPlayersStayInSurvival() throws Exception {
		start();
		// op1 joins as an operator, and bob gets the ignore permission before entering, so neither
		// is switched.
		run("join op1 op", "perm bob rescreative.ignore", "move op1 15 0 0", "move bob 15 0 0");
		assertEquals("op1: SURVIVAL, []", run("look op1"));
		assertEquals("bob: SURVIVAL, [STONE x 5]", run("look bob"));
	}

	@Test
	void recheck30TicksAfterEnteringWhereThePlayerIsThen() throws Exception {
		// With debug on, the plug-in logs "Executing playermove checks" when a scheduled recheck
		// runs; the handler below collects the Minecraft logger's messages to see when that
		// happens.
		start("debug: true");
		List<String> log = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				log.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("Minecraft").addHandler(handler);
		try {
			// After entering, 10 + 19 = 29 ticks pass without the recheck, and the next tick, the
			// 30th, runs it.
			run("tick", "move bob 15 0 0", "tick 10", "move bob 30 0 0", "tick 19");
			assertFalse(log.toString().contains("Executing playermove checks"));
			run("tick");
			assertTrue(log.toString().contains("Executing playermove checks"));
			// The recheck judges bob where he stands when it runs, at x 30 outside a, so he stays
			// in survival.
			assertEquals("bob: SURVIVAL, [STONE x 5]", run("look bob"));
		} finally {
			// The logger is shared by every test in the JVM, so the handler is removed even when
			// an assertion fails.
			Logger.getLogger("Minecraft").removeHandler(handler);
		}
	}

	@Test
	void flagChangeSwitchesThoseInsideOnTheNextTick() throws Exception {
		start();
		// bob stands at x 43, inside subzone s of c, while c still has no flag, so he stays in
		// survival.
		run("res create c 40 0 0 49 9 9", "res create s 42 0 0 44 9 9 c", "move bob 43 0 0");
		// al joins inside a creative residence without entering it, so a check of everyone would switch al
		run("res create b -5 -5 -5 5 5 5", "res set b creative true", "tick", "join al");
		// Setting the flag does not switch anyone at once; the switch waits for the next tick.
		assertEquals("bob: SURVIVAL, [STONE x 5]", run("res set c creative true", "look bob"));
		// On that tick the check for c walks bob's innermost residence s up its parents to c and
		// switches him.
		assertEquals("bob: CREATIVE, []", run("tick", "look bob"));
		// al stands in flagged b but not in c, so the check scoped to c leaves al alone.
		assertEquals("al: SURVIVAL, []", run("look al"));
		assertEquals("bob: SURVIVAL, [STONE x 5]", run("res set c creative false", "tick", "look bob"));
	}

	@Test
	void switchedPlayersCantDropOrOpenChests() throws Exception {
		start();
		run("join al", "move bob 15 0 0");
		// Once switched, bob cannot drop items or open a chest, though a creative inventory still
		// opens; al is not switched and is not blocked.
		assertEquals("drop cancelled: true", run("drop bob"));
		assertEquals("open CHEST cancelled: true", run("open bob CHEST"));
		assertEquals("open CREATIVE cancelled: false", run("open bob CREATIVE"));
		assertEquals("drop cancelled: false", run("drop al"));
		assertEquals("open CHEST cancelled: false", run("open al CHEST"));
	}

	@Test
	void closingAnInventoryWithABannedItemEmptiesIt() throws Exception {
		start("bannedItems: [NOPE, TNT]");
		// NOPE names no material, and the list still works: DIRT is not banned and stays, while
		// any TNT, 1 or 3, empties the whole inventory on close.
		assertEquals("bob: CREATIVE, [DIRT x 1]", run("move bob 15 0 0", "give bob DIRT", "close bob"));
		assertEquals("bob: CREATIVE, []", run("give bob TNT", "close bob"));
		assertEquals("bob: CREATIVE, []", run("give bob TNT 3", "close bob"));
	}

	@Test
	void containerFlagIsDeniedToSwitchedPlayers() throws Exception {
		start();
		run("move bob 15 0 0");
		// The check goes by name only, so al need not be online; for a switched player the plug-in
		// answers false in place of the default true.
		assertEquals("bob container in a: false", run("res check a bob container"));
		assertEquals("al container in a: true", run("res check a al container"));
		// A second start builds a separate server, where blockContainers false leaves the
		// container flag alone.
		start("blockContainers: false");
		assertEquals("bob container in a: true", run("move bob 15 0 0", "res check a bob container"));
	}

	@Test
	void quitRestores() throws Exception {
		start();
		// Quitting inside a restores bob before he leaves.
		assertEquals("quit bob: SURVIVAL, [STONE x 5]", run("move bob 15 0 0", "quit bob"));
	}

	@Test
	void commandTogglesDebugForOpsAndPermittedPlayersOnly() throws Exception {
		start();
		run("join op1 op", "join al", "join mod", "perm mod rescreative.toggledebug");
		// Two accepted toggles starting from false flip debug to true and back; al's refusal then
		// leaves false on disk.
		assertEquals("rescreative: done", run("as op1 rescreative"));
		assertTrue(Files.readString(data.resolve("config.yml")).contains("debug: true"));
		assertEquals("rescreative: done", run("as mod rescreative"));
		assertEquals("rescreative: refused", run("as al rescreative"));
		assertTrue(Files.readString(data.resolve("config.yml")).contains("debug: false"));
	}

	@Test
	void stopRestoresSwitchedPlayers() throws Exception {
		start();
		// stop runs the plug-in's onDisable, which restores bob while he is still listed online.
		assertEquals("stopped; bob: SURVIVAL, [STONE x 5]", run("move bob 15 0 0", "stop"));
	}
}
