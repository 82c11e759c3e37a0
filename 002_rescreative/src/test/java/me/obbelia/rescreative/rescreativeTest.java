/*
 * Runs part 002 of the plug-in through the same console script style as part 001, with bob holding
 * 5 stone at 0 0 0 and residence a at x 10 to 19 flagged creative. start always writes config.yml,
 * so the defaults come from how an empty or partial file is read. These tests pin down how 002
 * differs from 001: a subzone with no flag of its own still switches bob through its flagged
 * parent, a flag change alone switches nobody, and only operators may toggle debug.
 */
package me.obbelia.rescreative;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Console;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of part 002, through the stand-in server's console with this part's plug-in loaded. */
class rescreativeTest {
	@TempDir
	Path root;
	Path data;
	Console c;

	/** A server with these config.yml lines, bob holding 5 stone at 0 0 0, residence a flagged creative. */
	void start(String... config) throws Exception {
		data = Files.createDirectories(root.resolve("plugins/rescreative"));
		// With no lines this writes an empty file, which reads as no values, so every option falls
		// back to the jar defaults.
		Files.write(data.resolve("config.yml"), List.of(config));
		c = new Console(root.toFile(), new File("target/classes"));
		run("join bob", "give bob STONE 5", "res create a 10 0 0 19 9 9", "res set a creative true");
	}

	/** Runs the lines and returns what the last one did. */
	String run(String... lines) {
		String out = null;
		for (String line : lines)
			out = c.run(line);
		return out;
	}

	@Test
	void enterAndLeave() throws Exception {
		start();
		// s, a subzone without the flag, is creative through a
		assertEquals("bob: CREATIVE, flying, []", run("res create s 12 0 0 14 9 9 a", "fly bob", "move bob 13 0 0", "look bob"));
		// Drops are blocked in s as well, since bob was switched there.
		assertEquals("drop cancelled: true", run("drop bob"));
		assertEquals("bob: SURVIVAL, flying, [STONE x 5]", run("move bob 30 0 0", "look bob"));
	}

	@Test
	void usefilesKeepsTheInventoryInADumpFile() throws Exception {
		start("usefiles: true");
		run("move bob 15 0 0");
		assertTrue(Files.exists(data.resolve("bob.inv.dump")));
		assertEquals("bob: SURVIVAL, [STONE x 5]", run("move bob 30 0 0", "look bob"));
		assertFalse(Files.exists(data.resolve("bob.inv.dump")));
	}

	@Test
	void clearinvFalseKeepsTheInventory() throws Exception {
		start("clearinv: false");
		assertEquals("bob: CREATIVE, [STONE x 5]", run("move bob 15 0 0", "look bob"));
		assertEquals("bob: SURVIVAL, [STONE x 5]", run("move bob 30 0 0", "look bob"));
		assertEquals("bob: CREATIVE, [STONE x 5]", run("move bob 15 0 0", "look bob"));
	}

	@Test
	void opsAndIgnoredPlayersStayInSurvival() throws Exception {
		start();
		assertEquals("op1: SURVIVAL, []", run("join op1 op", "move op1 15 0 0", "look op1"));
		assertEquals("bob: SURVIVAL, [STONE x 5]", run("perm bob rescreative.ignore", "move bob 15 0 0", "look bob"));
	}

	@Test
	void flagChangeOnlyLogs() throws Exception {
		start();
		// bob enters a while its flag is removed, so he stays in survival; setting the flag
		// afterwards and ticking does not switch him.
		assertEquals("bob: SURVIVAL, [STONE x 5]", run("res set a creative none", "move bob 15 0 0", "res set a creative true", "tick", "look bob"));
	}

	@Test
	void quitRestores() throws Exception {
		start();
		assertEquals("quit bob: SURVIVAL, [STONE x 5]", run("move bob 15 0 0", "quit bob"));
	}

	@Test
	void commandTogglesDebugForOpsOnly() throws Exception {
		start();
		assertEquals("rescreative: done", run("join op1 op", "as op1 rescreative"));
		assertTrue(Files.readString(data.resolve("config.yml")).contains("debug: true"));
		// bob is not an operator, so he is refused and debug stays true.
		assertEquals("rescreative: refused", run("as bob rescreative"));
		assertTrue(Files.readString(data.resolve("config.yml")).contains("debug: true"));
	}

	@Test
	void stopRestoresSwitchedPlayers() throws Exception {
		start();
		assertEquals("stopped; bob: SURVIVAL, [STONE x 5]", run("move bob 15 0 0", "stop"));
	}
}
