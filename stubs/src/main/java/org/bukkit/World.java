// Stand-in for the server API: only what Teamwork calls.
package org.bukkit;

public interface World {
	String getName();
}
