/*
 * Drives /ranker through console lines, sent by the console or by a joined player through "as
 * <player> ...", and checks three things: the replies, the scores and ranks held in memory for
 * online players, and the files written under plugins/Ranker. Quitting a player first makes a
 * command act on his playerData file instead of memory, so most commands are tried both ways.
 */
package com.pelvovex.chaos350z.ranker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.Test;

/** /ranker as the stand-in server routes it, from the console and from players ("as <player> ..."). */
public class RankerCommandTest {
	/**
	 * JUnit makes a new harness for each test, and its before() deletes the plugins folder, so
	 * config and player files never carry over between tests.
	 */
	@Rule
	public final ServerHarness server = new ServerHarness();

	/**
	 * Reads config.yml from disk on each call, so asserts see what Ranker saved rather than its
	 * configuration in memory.
	 */
	private YamlConfiguration savedConfig() {
		return YamlConfiguration.loadConfiguration(new File("plugins/Ranker/config.yml"));
	}

	@Test
	public void listShowsTheWorldsRanks() throws Exception {
		server.start("general.debug", true).run("join Alice", "join Bob nether", "as Alice ranker list", "as Bob ranker list");
		String alice = server.messages("Alice");
		assertTrue(alice.contains(" member: require: time=60 OR pvp=5 AND pve=10"));
		assertTrue(alice.contains(" veteran: reward: the veteran chat colour"));
		// A world without an autorank section gets this error line instead of ranks, sent to the
		// player who asked.
		assertTrue(server.messages("Bob").contains("autorank.nether doesn't exist or requirement syntax problem in config.yml"));
	}

	@Test
	public void statsOfSelfOthersOfflineAndUnknown() throws Exception {
		// "kill <killer> <victim>" credits the first name, so Carol ends with 1 pvp and Alice with
		// 0; Carol then quits, so her stats must come from her saved file.
		server.start().run("join Alice", "join Bob", "join Carol", "kill Carol Alice", "quit Carol", "as Alice ranker stats");
		String alice = server.messages("Alice");
		assertTrue(alice.contains(" newbie Alice\n 0 players killed."));
		// No Vault is loaded, so the stats leave out the wealth line.
		assertFalse(alice.contains("wealth"));

		server.run("as Bob ranker stats alice");
		assertTrue(server.messages("Bob").contains(" newbie Alice"));
		server.run("as Bob ranker stats carol");
		// The offline lookup finds Carol's file from the lower-case name but prints the name as
		// typed, carol.
		assertTrue(server.messages("Bob").contains("Carol found.\n--------------------------------------------\n Offline carol\n 1 players killed."));
		server.run("ranker stats Zed");
		assertTrue(server.output().contains("Ranker: Zed doesn't exist."));

		// Empties the stats section in memory; the next stats call refills it with seven default
		// lines and saves config.yml, as the two asserts read back.
		server.ranker.getConfig().set("stats", new LinkedHashMap<String, Object>());
		server.run("as Bob ranker stats");
		assertEquals(" &3{RANK} &2{PLAYER}", savedConfig().getString("stats.line2"));
		assertEquals(7, savedConfig().getConfigurationSection("stats").getKeys(false).size());
	}

	@Test
	public void saveAllAndPermissionReplies() throws Exception {
		// Op joins as an operator; console save-all writes the files of online players, so Alice's
		// one zombie kill reaches Alice.yml.
		server.start().run("join Alice", "join Bob", "join Op world op", "kill Alice zombie", "ranker save-all");
		assertTrue(server.output().contains("save-all successfully."));
		assertEquals(1, server.playerFile("Alice").get("pve"));

		server.run("kill Alice zombie", "as Op ranker save-all");
		assertTrue(server.messages("Op").contains("save-all successfully."));
		assertEquals(2, server.playerFile("Alice").get("pve"));

		// Bob is not an operator: save-all and reset are refused with the permission reply, while
		// the setter and the bare command draw the not-recognised reply and the usage line.
		server.run("as Bob ranker save-all", "as Bob ranker reset Alice rank", "as Bob ranker general.chat false", "as Bob ranker");
		String bob = server.messages("Bob");
		// split with limit -1 keeps trailing empty parts, so the piece count minus one is the
		// number of occurrences even when one ends the text: two refusals give three pieces.
		assertEquals(2, bob.split("You don't have permission.", -1).length - 1);
		assertTrue(bob.contains("input not recognized or no permission."));
		assertTrue(bob.contains("/ranker list | stats [player] | save-all | <config.path>"));
	}

	@Test
	public void configPathShownWhenSet() throws Exception {
		// The console reads a config path by naming it: a set path prints its value, an unset one
		// the no-value reply.
		server.start().run("ranker general.chat", "ranker general.nothing");
		assertTrue(server.output().contains("(existing value) true"));
		assertTrue(server.output().contains("(no existing value) or no permission."));
	}

	@Test
	public void resetRankOnlineAndOfflineAndOnlyWithRank() throws Exception {
		// A score reset without a number is not recognised and leaves the rank untouched.
		server.start().run("join Alice", "join Bob", "quit Bob", "ranker reset Alice pvp");
		assertTrue(server.output().contains("input not recognized or no permission."));
		assertEquals("newbie", server.rank("Alice"));

		// Resetting rank drops Alice's online rank to null and tells her who did it.
		server.run("ranker reset Alice rank");
		assertNull(server.rank("Alice"));
		assertTrue(server.messages("Alice").contains("CONSOLE reset your rank"));

		// Bob's quit saved his rank as lastrank; the lower-case reset clears it in Bob.yml without
		// creating a bob.yml.
		assertEquals("newbie", server.playerFile("Bob").get("lastrank"));
		server.run("ranker reset bob rank");
		assertFalse(server.playerFile("Bob").isSet("lastrank"));
		assertFalse(new File("plugins/Ranker/playerData/bob.yml").exists());
	}

	@Test
	public void resetAndGiveScoresOnlineAndOffline() throws Exception {
		// give adds and reset sets: from 0, give pvp 3 yields 3, reset pve 2 yields 2, give time
		// 60 with a lower-case name reaches online Alice, and "pvp x" is refused as not a number.
		server.start().run("join Alice", "join Bob", "kill Bob zombie", "quit Bob",
				"ranker give Alice pvp 3", "ranker reset Alice pve 2", "ranker give alice time 60", "ranker give Alice pvp x");
		PlayerData data = server.ranker.getPlayerData();
		assertEquals(Integer.valueOf(3), data.getMapPlayerPVP().get("Alice"));
		assertEquals(Integer.valueOf(2), data.getMapPlayerPVE().get("Alice"));
		assertEquals(Integer.valueOf(60), data.getMapPlayerPlayTime().get("Alice"));
		assertTrue(server.output().contains("Ranker: pvp should be in number format."));

		// Offline Bob had pve 1 from the zombie, so give 5 writes 6 to Bob.yml and reset time 30
		// writes playtimeseconds 30, both in his existing file.
		server.run("ranker give bob pve 5", "ranker reset BOB time 30", "ranker give Zed pvp 1");
		assertEquals(6, server.playerFile("Bob").get("pve"));
		assertEquals(30, server.playerFile("Bob").get("playtimeseconds"));
		assertFalse(new File("plugins/Ranker/playerData/bob.yml").exists());
		assertTrue(server.output().contains("Ranker: Zed doesn't exist."));
	}

	@Test
	public void importAutoRankPlayTime() throws Exception {
		server.start().run("join Bob", "kill Bob zombie", "quit Bob", "ranker import autorank");
		assertTrue(server.output().contains("AutoRank Doesn't Exist."));

		new File("plugins/AutoRank").mkdirs();
		// Each data.yml value is multiplied by 60 into playtimeseconds: Dora's 90 gives 5400 in a
		// new file with pvp 0, Bob's 3 gives 180, and Bob's pve of 1 is kept.
		Files.write(new File("plugins/AutoRank/data.yml").toPath(), "Dora: 90\nBob: 3\n".getBytes(StandardCharsets.UTF_8));
		server.run("ranker import autorank");
		assertEquals(5400, server.playerFile("Dora").get("playtimeseconds"));
		assertEquals(0, server.playerFile("Dora").get("pvp"));
		assertEquals(180, server.playerFile("Bob").get("playtimeseconds"));
		assertEquals(1, server.playerFile("Bob").get("pve"));
	}

	@Test
	public void settersStoreAndRemoveKeys() throws Exception {
		// Setter values keep their spaces; "TRUE" is saved as a boolean, and stats.line9 is
		// refused because only line1 to line8 are accepted.
		server.start().run("join Alice", "kill Alice zombie", "ranker general.debug TRUE", "ranker stats.line8 Hello {PLAYER} from {WORLD}",
				"ranker stats.line9 nine", "ranker chatformat.member [M]{PLAYER}:", "ranker autorank.world.member.rankupmessage2 Hi there, new {RANK}!");
		YamlConfiguration config = savedConfig();
		assertEquals(Boolean.TRUE, config.get("general.debug"));
		assertEquals("Hello {PLAYER} from {WORLD}", config.get("stats.line8"));
		assertFalse(config.isSet("stats.line9"));
		assertTrue(server.output().contains("stats.line1 through stats.line8 are your only options."));
		assertEquals("[M]{PLAYER}:", config.get("chatformat.member"));
		assertEquals("Hi there, new {RANK}!", config.get("autorank.world.member.rankupmessage2"));

		// A requirement value is saved lower-cased, and Alice, already at pve 1, is ranked member
		// at once and sent rankupmessage2 with {RANK} filled in.
		server.run("ranker autorank.world.member.requirement PVE=1");
		assertEquals("pve=1", savedConfig().get("autorank.world.member.requirement"));
		assertEquals("member", server.rank("Alice"));
		assertTrue(server.messages("Alice").contains("Hi there, new member!"));

		// The value remove deletes each key, and the console is told which path went.
		server.run("ranker stats.line8 remove", "ranker chatformat.member remove", "ranker autorank.world.member.rankupmessage2 remove",
				"ranker autorank.world.member.requirement remove");
		config = savedConfig();
		assertFalse(config.isSet("stats.line8"));
		assertFalse(config.isSet("chatformat.member"));
		assertFalse(config.isSet("autorank.world.member.rankupmessage2"));
		assertFalse(config.isSet("autorank.world.member.requirement"));
		assertTrue(server.output().contains("(removed) autorank.world.member.requirement"));
	}
}
