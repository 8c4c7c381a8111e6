/*
 * Runs Ranker against the MariaDB server named by the ranker.mysql.* properties and reads its
 * ranker table over JDBC. A timed update task writes one row per online player, so asserts poll
 * through rowsOnce until the expected pvp values appear. Stopping the server must then close the
 * connection and cancel both tasks.
 */
package com.pelvovex.chaos350z.ranker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** Against the MariaDB server that test.sh starts and names in the ranker.mysql.* properties. */
public class RankerMySqlTest {
	/**
	 * Without ranker.mysql.port, assumeNotNull marks each test skipped rather than failed.
	 */
	private static final String PORT = System.getProperty("ranker.mysql.port");
	private static final String USER = System.getProperty("ranker.mysql.user");
	private static final String PASSWORD = System.getProperty("ranker.mysql.password");

	@Rule
	public final ServerHarness server = new ServerHarness();

	@Before
	public void needsTheMariaDbServer() {
		assumeNotNull(PORT);
	}

	private ServerHarness start(String password) throws Exception {
		return server.start("mysql.enable", true, "mysql.ip", "127.0.0.1", "mysql.port", Integer.parseInt(PORT),
				"mysql.username", USER, "mysql.password", password, "mysql.keepalive", true, "mysql.update", 1);
	}

	/** player, then pvp, pve and money, once the update task has written the expected pvp of every player. */
	private Map<String, String> rowsOnce(Map<String, Integer> pvp) throws Exception {
		// Up to 50 reads 200 ms apart, about 10 seconds, before giving up.
		for (int tries = 0; tries < 50; tries++) {
			Map<String, String> rows = new HashMap<String, String>();
			boolean written = true;
			try (Connection db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + PORT + "/minecraft?useSSL=false", USER, PASSWORD);
					ResultSet result = db.createStatement().executeQuery("SELECT player, pvp, pve, money FROM ranker")) {
				while (result.next()) {
					rows.put(result.getString(1), result.getInt(2) + " " + result.getInt(3) + " " + result.getString(4));
				}
			}
			for (Map.Entry<String, Integer> expected : pvp.entrySet()) {
				// The space after the number keeps an expected 1 from matching a row that starts
				// with 12.
				written &= rows.containsKey(expected.getKey()) && rows.get(expected.getKey()).startsWith(expected.getValue() + " ");
			}
			if (written) {
				return rows;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("the update task wrote no rows for " + pvp);
	}

	@Test
	public void upsertsOneRowPerOnlinePlayerAndClosesOnDisable() throws Exception {
		ServerHarness.Bank bank = new ServerHarness.Bank();
		bank.balances.put("Alice", 250.5);
		server.vault(bank);
		start(PASSWORD).run("join Alice", "join Bob", "kill Alice Bob", "kill Bob zombie");
		DatabaseConnection database = server.ranker.getDatabaseConnection();
		assertTrue(server.output().contains("(okay) executeSQL createTable"));

		Map<String, Integer> pvp = new HashMap<String, Integer>();
		pvp.put("Alice", 1);
		pvp.put("Bob", 0);
		// Alice has 1 kill and a 250.5 balance; Bob has 1 zombie kill and no balance, so 0.
		Map<String, String> rows = rowsOnce(pvp);
		assertEquals("1 0 250.5", rows.get("Alice"));
		assertEquals("0 1 0", rows.get("Bob"));
		// Like the server's own state, the economy is read on the server thread alone.
		assertEquals(Collections.singleton("Server thread"), bank.readOn);

		server.run("kill Alice Bob");
		pvp.put("Alice", 2);
		// The second kill changes Alice's row instead of adding one, so two rows remain.
		assertEquals(2, rowsOnce(pvp).size());

		assertFalse(database.keepAliveThread.isCancelled());
		// Stopping the server disables Ranker, which closes the connection and cancels both tasks.
		server.server.stop();
		assertTrue(database.conn.isClosed());
		assertTrue(database.keepAliveThread.isCancelled());
		assertTrue(database.keepAliveUpdateSQLThread.isCancelled());
	}

	@Test
	public void wrongCredentialsLeaveTheRestWorking() throws Exception {
		// A wrong password prints the driver's refusal and leaves conn null, while ranking goes on
		// working.
		start("wrong").run("join Alice");
		assertTrue(server.output().contains("Access denied for user"));
		assertTrue(server.messages("Alice").contains("Welcome Alice, you are a newbie."));
		assertEquals(null, server.ranker.getDatabaseConnection().conn);
	}
}
