// Stand-in for the server API: only what Teamwork calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	boolean teleport(Location location);

	Location getLocation();
}
