// Stand-in for the server API: only what Teamwork calls.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), RED('c'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
