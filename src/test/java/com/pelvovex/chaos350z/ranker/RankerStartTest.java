/*
 * Checks enable and disable: Ranker writes config.yml, reports that Vault is missing, gives a
 * joining player a file with zero scores, welcomes players online before and after it enables, and
 * cancels its core job when the server stops.
 */
package com.pelvovex.chaos350z.ranker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.Test;

public class RankerStartTest {
	@Rule
	public final ServerHarness server = new ServerHarness();

	@Test
	public void enablesSetsUpPlayersAndDisables() throws Exception {
		// Bob is online before Ranker enables, Alice joins after.
		server.run("join Bob");
		server.start().run("join Alice");

		assertTrue(new File("plugins/Ranker/config.yml").isFile());
		assertTrue(server.output().contains("Ranker: Vault doesn't exist, no Economy."));
		YamlConfiguration alice = server.playerFile("Alice");
		// lastjoin is written as soon as Alice joins.
		assertTrue(alice.isSet("lastjoin"));
		assertEquals(0, alice.get("playtimeseconds"));
		assertEquals(0, alice.get("pvp"));
		assertEquals(0, alice.get("pve"));
		assertTrue(server.messages("Alice").contains("Welcome Alice, you are a newbie."));
		assertTrue(server.messages("Bob").contains("Welcome Bob, you are a newbie."));

		server.server.stop();
		assertTrue(server.ranker.getRankProcessor().getRankerCoreThread().isCancelled());
	}
}
