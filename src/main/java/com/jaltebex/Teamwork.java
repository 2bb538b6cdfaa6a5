/*
 * Registers TeamCommands as the team command's executor on enable.
 */
package com.jaltebex;

import org.bukkit.plugin.java.JavaPlugin;

public class Teamwork extends JavaPlugin {
	
	@Override
	public void onEnable() {
		getCommand("team").setExecutor(new TeamCommands(this));
	}
}
