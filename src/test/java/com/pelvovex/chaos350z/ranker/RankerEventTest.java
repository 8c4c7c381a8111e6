/*
 * Fires player events through console lines (join, quit, kill, world, chat) and checks how Ranker
 * counts scores, saves and restores them, and moves players between ranks. In "kill <killer>
 * <victim>" the first player is credited, and a victim such as zombie counts as pve. Ranks change
 * on events, on commands that re-check a player, and on a timed job.
 */
package com.pelvovex.chaos350z.ranker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.Test;

/** Joins, quits, kills, world changes, chat and ranking, fired by the stand-in server's console lines. */
public class RankerEventTest {
	@Rule
	public final ServerHarness server = new ServerHarness();

	@Test
	public void quitSavesAndReturningPlayerGetsItBack() throws Exception {
		// Alice kills the operator and a zombie, then both quit, which writes each player's file.
		server.start().run("join Alice", "join Op world op", "kill Alice Op", "kill Alice zombie", "quit Alice", "quit Op");
		YamlConfiguration alice = server.playerFile("Alice");
		assertEquals(1, alice.get("pvp"));
		assertEquals(1, alice.get("pve"));
		assertEquals("newbie", alice.get("lastrank"));
		// The operator, never ranked, keeps no rank of the player saved before him.
		assertFalse(server.playerFile("Op").isSet("lastrank"));

		// Alice's file is set to 600 seconds before she rejoins; the join loads her saved scores
		// back into memory and restores newbie without a new welcome.
		alice.set("playtimeseconds", 600);
		alice.save("plugins/Ranker/playerData/Alice.yml");
		server.run("join Alice");
		assertEquals("newbie", server.rank("Alice"));
		assertFalse(server.messages("Alice").contains("Welcome"));
		assertEquals(Integer.valueOf(1), server.ranker.getPlayerData().getMapPlayerPVP().get("Alice"));

		// Two minutes into this session, quitting saves the stored time plus the session.
		server.ranker.getPlayerData().getMapPlayerLastJoin().put("Alice", System.currentTimeMillis() - 120000);
		server.run("quit Alice");
		// 600 stored seconds plus the 120 of the session give 720.
		assertEquals(720, server.playerFile("Alice").get("playtimeseconds"));
	}

	@Test
	public void killsCountAndRankTheKillerUp() throws Exception {
		// "+" needs both parts to hold, and a rankupcommand starting with player: is run by the
		// player himself, with {rank} filled in.
		server.start("autorank.world.member.requirement", "pvp=2+pve=1", "autorank.world.member.rankupcommand2", "player:/me is now {rank}")
				.run("join Alice", "join Bob", "kill Alice Bob", "kill Alice Bob arrow");
		// Two player kills, the second by arrow, reach pvp 2, but without pve 1 Alice stays
		// newbie.
		assertEquals(Integer.valueOf(2), server.ranker.getPlayerData().getMapPlayerPVP().get("Alice"));
		assertEquals("newbie", server.rank("Alice"));

		server.run("kill Alice zombie");
		assertEquals(Integer.valueOf(1), server.ranker.getPlayerData().getMapPlayerPVE().get("Alice"));
		assertEquals("member", server.rank("Alice"));
		// The zombie kill completes the requirement: she gets the rank message, and both the
		// console's command and her own run.
		assertTrue(server.messages("Alice").contains("You are now a member, Alice."));
		assertTrue(server.output().contains("CONSOLE ran: /say Alice is now a member"));
		assertTrue(server.output().contains("Alice ran: /me is now member"));
	}

	@Test
	public void requirementRules() throws Exception {
		ServerHarness.Bank bank = new ServerHarness.Bank();
		bank.balances.put("Alice", 150.0);
		server.vault(bank).start().run("join Alice", "kill Alice zombie", "ranker give Alice time 120");
		RankProcessor rules = server.ranker.getRankProcessor();
		// Alice has pvp 0, pve 1 and 120 seconds: ";" passes if either part holds, "+" only if
		// both do, time counts minutes so 120 seconds passes time=2 but not time=3, money compares
		// the 150.0 balance, and a term without a value fails and logs the bad-requirement line.
		assertTrue(rules.passRequirement("Alice", "pvp=5;pve=1"));
		assertFalse(rules.passRequirement("Alice", "pve=1+pvp=1"));
		assertTrue(rules.passRequirement("Alice", "pve=1+time=2"));
		assertFalse(rules.passRequirement("Alice", "time=3"));
		assertTrue(rules.passRequirement("Alice", "money=100"));
		assertFalse(rules.passRequirement("Alice", "money=200"));
		assertFalse(rules.passRequirement("Alice", "pvp"));
		assertTrue(server.output().contains("Ranker: Bad requirement in config.yml or Alice.yml"));

		server.run("as Alice ranker stats");
		assertTrue(server.messages("Alice").contains("$150.0 in wealth."));
	}

	@Test
	public void rankDownSendsItsMessageAndCommand() throws Exception {
		server.start("autorank.world.member.requirement", "pvp=1").run("join Alice", "join Bob", "kill Alice Bob");
		assertEquals("member", server.rank("Alice"));

		// Dropping pvp to 0 and asking for stats re-checks Alice: she falls back to newbie, gets
		// the rank-down message and command, and is welcomed only once in all.
		server.run("ranker reset Alice pvp 0", "as Alice ranker stats");
		assertEquals("newbie", server.rank("Alice"));
		assertTrue(server.messages("Alice").contains("You are a newbie again."));
		assertEquals(1, server.messages("Alice").split("Welcome", -1).length - 1);
		assertTrue(server.output().contains("CONSOLE ran: /say Alice is a newbie again"));
	}

	@Test
	public void withoutTheirNodesOrAsOperatorNothingChanges() throws Exception {
		server.start("autorank.world.member.requirement", "pvp=1").run("join Alice", "join Bob", "join Op world op");
		// Without ranker.rankup the kill leaves Alice newbie.
		server.player("Alice").setPermission("ranker.rankup", false);
		server.run("kill Alice Bob");
		assertEquals("newbie", server.rank("Alice"));

		server.run("kill Bob Alice");
		// Without ranker.rankdown Bob stays member after his pvp is reset to 0.
		server.player("Bob").setPermission("ranker.rankdown", false);
		server.run("ranker reset Bob pvp 0", "as Bob ranker stats");
		assertEquals("member", server.rank("Bob"));

		// An operator gets no rank until general.operator is true, after which his stats call
		// ranks him.
		assertNull(server.rank("Op"));
		server.run("ranker general.operator true", "as Op ranker stats");
		assertEquals("newbie", server.rank("Op"));
	}

	@Test
	public void worldChangeRanksByTheNewWorld() throws Exception {
		// time=0 holds for anyone, so moving to the nether ranks Alice outlaw there at once.
		server.start("autorank.nether.outlaw.requirement", "time=0", "autorank.nether.outlaw.rankupmessage1", "You are an {RANK} here.")
				.run("join Alice", "world Alice nether");
		assertEquals("outlaw", server.rank("Alice"));
		assertTrue(server.messages("Alice").contains("You are an outlaw here."));
	}

	@Test
	public void chatIsFormattedByRankOnlyWhenGeneralChatIsTrue() throws Exception {
		server.start("general.chat", true).run("join Alice", "join Bob", "chat Alice hello &cthere");
		// The rank's format has its & colour codes translated, but the player's own &c stays as
		// typed.
		assertTrue(server.player("Bob").getMessages().contains("\u00A77[newbie] \u00A7fAlice: hello &cthere"));

		// With no format for the rank, the line falls back to "name: message".
		server.run("ranker chatformat.newbie remove", "chat Alice plain");
		assertTrue(server.player("Bob").getMessages().contains("Alice: plain"));

		// With general.chat false the server's default chat line is left in place.
		server.run("ranker general.chat false", "chat Alice bye");
		assertTrue(server.player("Bob").getMessages().contains("<Alice> bye"));
	}

	@Test
	public void vaultWithoutAnEconomyStillRanks() throws Exception {
		// A Vault plug-in without an Economy provider leaves out the wealth line and raises no
		// requirement errors.
		server.vault(null).start().run("join Alice", "as Alice ranker stats");
		assertTrue(server.messages("Alice").contains("Welcome Alice, you are a newbie."));
		assertTrue(server.messages("Alice").contains("0 players killed."));
		assertFalse(server.messages("Alice").contains("wealth"));
		assertFalse(server.output().contains("Bad requirement"));
	}

	@Test
	public void rankJobRanksPlayersWhoseScoresChanged() throws Exception {
		// give does not re-rank Alice at once; the loop polls up to 80 times 250 ms, 20 seconds,
		// for the timed job to do it and send its debug message.
		server.start("autorank.world.member.requirement", "pvp=3", "general.debug", true).run("join Alice", "ranker give Alice pvp 3");
		assertEquals("newbie", server.rank("Alice"));
		// The job runs on the server thread, the only one that may dispatch the rank's command.
		for (int tries = 0; tries < 80 && !server.output().contains("CONSOLE ran: /say Alice is now a member"); tries++) {
			Thread.sleep(250);
		}
		assertTrue(server.output().contains("CONSOLE ran: /say Alice is now a member"));
		assertEquals("member", server.rank("Alice"));
		assertTrue(server.messages("Alice").contains("rankerCoreThread is working normally."));
	}
}
