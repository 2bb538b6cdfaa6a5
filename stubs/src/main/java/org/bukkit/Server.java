// Stand-in for the server API: only what Teamwork and this stand-in call.
package org.bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

public interface Server {
	World getWorld(String name);

	Player getPlayer(String name);

	PluginCommand getPluginCommand(String name);
}
