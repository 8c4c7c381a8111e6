/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.event;

/** What the plug-in manager hands to each listener method whose parameter it fits. */
public abstract class Event {
}
