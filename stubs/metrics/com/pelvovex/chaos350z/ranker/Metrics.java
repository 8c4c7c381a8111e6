/*
 * Stand-in for the MCStats Metrics client, written from Ranker's use of it. The statistics service that
 * the client reported to cannot be had, so start() sends nothing.
 */
package com.pelvovex.chaos350z.ranker;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
	/** A real client reads its settings file here and may throw; this one reads nothing. */
	public Metrics(Plugin plugin) throws IOException {
	}

	/** Sends nothing. */
	public void start() {
	}
}
