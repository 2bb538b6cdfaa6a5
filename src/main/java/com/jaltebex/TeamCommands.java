/*
 * Handles the /team command for players, keeping teams and their jobs in the plugin configuration
 * under "Teams.<name>", each with a leader name, a members list and numbered jobs that hold a
 * message, an encoded location and a completed flag. onCommand dispatches on the first argument,
 * ignoring case, and each branch reads and writes this shared config through plugin.getConfig(),
 * calling saveConfig after a change. isLeader, isMember and getTeam scan every team to place a
 * player. toString and toLoc convert locations to and from the "x:y:z:world" strings stored per
 * job, and no arguments or an unknown subcommand fall back to the help text.
 */
package com.jaltebex;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TeamCommands implements CommandExecutor {
	private Teamwork plugin;
	
	public TeamCommands(Teamwork plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command comd, String label, String[] args) {
		// Console senders are turned away because the subcommands rely on a player's name,
		// location or teleport.
		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "You must be a player to use this command.");
			return true;
		}
		Player player = (Player) sender;
		
		if(args.length == 0) {
			sendHelp(player);
			return true;
		}
		
		if(args[0].equalsIgnoreCase("Help")) {
			sendHelp(player);
			return true;
		}
		
		if(args[0].equalsIgnoreCase("Create")) {
			// Returning false here lets Bukkit show the command's usage text instead of a custom
			// error message.
			if (!player.hasPermission("teamwork.admin")) {
				return false;
			}
			if(args.length == 1) {
				player.sendMessage("You must specify a team name.");
				return true;
			}
			String team = args[1];
			
			if(plugin.getConfig().get("Teams." + team) != null) {
				player.sendMessage(ChatColor.RED + "That team already exists.");
				return true;
			}
			// Leaders are refused because getTeam resolves a leader to the first team they lead,
			// so a second led team could never be reached.
			if(isLeader(player) == true) {
				player.sendMessage(ChatColor.RED + "You can only be the leader of one team.");
				return true;
			}
			// A plain member leaves their old team's list first, so after creation their name sits
			// only in the new team's members.
			if(isMember(player) == true) {
				// The Teams section exists here, since isMember only reports true after finding
				// the name in some team's list.
				for(String t : plugin.getConfig().getConfigurationSection("Teams").getKeys(false)) {
					List<String> members = plugin.getConfig().getStringList("Teams." + t + ".members");
					if(members.contains(player.getName())) {
						members.remove(player.getName());
						plugin.getConfig().set("Teams." + t + ".members", members);
						break;
					}
				}
			}
			// The leader is also stored in the members list, so member checks and counts include
			// them.
			plugin.getConfig().set("Teams." + team + ".leader", player.getName());
			List<String> members = new ArrayList<String>();
			members.add(player.getName());
			plugin.getConfig().set("Teams." + team + ".members", members);
			plugin.saveConfig();
			player.sendMessage(ChatColor.AQUA + "Team is now created.");
			return true;
		}
		
		if(args[0].equalsIgnoreCase("Disband")) {
			if(isLeader(player) != true) {
				player.sendMessage(ChatColor.RED + "You must be the leader of a team.");
				return true;
			}
			String team = getTeam(player);
			// Setting the team path to null removes the whole section, including its member list
			// and all its jobs.
			plugin.getConfig().set("Teams." + team, null);
			plugin.saveConfig();
			player.sendMessage(ChatColor.AQUA + "Team disbanded.");
			return true;
		}
		
		if(args[0].equalsIgnoreCase("Recruit")) {
			if(isLeader(player) != true) {
				player.sendMessage(ChatColor.RED + "You must be the leader of a team.");
				return true;
			}
			String team = getTeam(player);
			if(args.length == 1) {
				player.sendMessage(ChatColor.RED + "You must specify the player.");
				return true;
			}
			String other = args[1];
			// The recruit is named as a string and need not be online; they leave whichever team
			// lists them first. If they already belong to this team they are removed and re-added,
			// so no duplicate entry appears.
			for(String t : plugin.getConfig().getConfigurationSection("Teams").getKeys(false)) {
				List<String> members = plugin.getConfig().getStringList("Teams." + t + ".members");
				if(members.contains(other)) {
					members.remove(other);
					plugin.getConfig().set("Teams." + t + ".members", members);
					plugin.saveConfig();
					break;
				}
			}
			List<String> members = plugin.getConfig().getStringList("Teams." + team + ".members");
			members.add(other);
			plugin.getConfig().set("Teams." + team + ".members", members);
			plugin.saveConfig();
			player.sendMessage(ChatColor.AQUA + "Player has been recruited.");
			// Only an online player gets the notice; offline recruits just change in the config.
			if(Bukkit.getPlayer(other) != null) {
				Player pOther = Bukkit.getPlayer(other);
				pOther.sendMessage(ChatColor.AQUA + "You have been assigned to the " + team + " team.");
			}
			return true;
		}
		
		// Unlike Recruit, which always targets the caller's team, Assign lets any team leader move
		// a player into any existing team given by name.
		if(args[0].equalsIgnoreCase("Assign")) {
			if(isLeader(player) != true) {
				player.sendMessage(ChatColor.RED + "You must be the leader of a team.");
				return true;
			}
			if(args.length <= 1) {
				player.sendMessage(ChatColor.RED + "You must specify the player and a team.");
				return true;
			}
			if(args.length <= 2) {
				player.sendMessage(ChatColor.RED + "You must specify the team.");
				return true;
			}
			String team = args[2];
			if(plugin.getConfig().get("Teams." + team) == null) {
				player.sendMessage(ChatColor.RED + "That is not a valid team.");
				return true;
			}
			String other = args[1];
			for(String t : plugin.getConfig().getConfigurationSection("Teams").getKeys(false)) {
				List<String> members = plugin.getConfig().getStringList("Teams." + t + ".members");
				if(members.contains(other)) {
					members.remove(other);
					plugin.getConfig().set("Teams." + t + ".members", members);
					break;
				}
			}
			List<String> members = plugin.getConfig().getStringList("Teams." + team + ".members");
			members.add(other);
			plugin.getConfig().set("Teams." + team + ".members", members);
			plugin.saveConfig();
			player.sendMessage(ChatColor.AQUA + "Player has been recruited.");
			if(Bukkit.getPlayer(other) != null) {
				Player pOther = Bukkit.getPlayer(other);
				pOther.sendMessage(ChatColor.AQUA + "You have been assigned to the " + team + " team.");
			}
			return true;
		}
		
		if(args[0].equalsIgnoreCase("Job")) {
			if(isMember(player) == false) {
				player.sendMessage(ChatColor.RED + "You are not a member of a team.");
				return true;
			}
			String team = getTeam(player);
			
			if (args.length >= 2) {
				String arg = args[1];
				
				// A numeric argument shows that job and teleports the player to it, for example
				// "Job 007" parses to 7 and reads "jobs.7".
				if (isInteger(arg)) {
					int num = Integer.parseInt(arg);
					if (plugin.getConfig().get("Teams." + team + ".jobs." + num) == null) {
						player.sendMessage(ChatColor.RED + "No job has that number");
						return true;
					}
					if (plugin.getConfig().getBoolean("Teams." + team + ".jobs." + num + ".completed") == true) {
						player.sendMessage(ChatColor.RED + "This job is already completed.");
						return true;
					}
					String msg = plugin.getConfig().getString("Teams." + team + ".jobs." + num + ".msg");
					String sLoc = plugin.getConfig().getString("Teams."+team+".jobs."+num+".loc");
					Location loc = toLoc(sLoc);
					// The stored location has block coordinates only, so the player lands on the
					// block corner with default facing.
					player.teleport(loc);
					player.sendMessage(ChatColor.AQUA + "" + num + ". " + msg);
					return true;
				}
				else if (arg.equalsIgnoreCase("Create")) {
					if(isLeader(player) != true) {
						player.sendMessage(ChatColor.RED + "You must be a team leader.");
						return true;
					}
					if(args.length <= 2) {
						player.sendMessage(ChatColor.RED + "You must attach a message.");
						return true;
					}
					// The job's location is the leader's position at the moment of creation.
					String loc = toString(player.getLocation());
					String msg = "";
					int len = args.length;
					// Words from args[2] onward are joined with single spaces, so "Job Create
					// build a wall" stores "build a wall".
					for(Integer i = 2; i < len; i++) {
						msg +=	args[i];
						if(i < len-1) {
							msg += " ";
						}
					}
					// Find the first unused job number
					Integer i = 1;
					// Completed jobs keep their numbers, so numbering skips them; with jobs 1 and
					// 3 stored, the next job becomes 2.
					while(plugin.getConfig().get("Teams."+team+".jobs."+i) != null) {
						i++;
					}
					String sI = String.valueOf(i);
					plugin.getConfig().set("Teams."+team+".jobs."+sI+".msg", msg);
					plugin.getConfig().set("Teams."+team+".jobs."+sI+".loc", loc);
					plugin.getConfig().set("Teams."+team+".jobs."+sI+".completed", false);
					plugin.saveConfig();
					player.sendMessage(ChatColor.AQUA + "Job created");
					return true;
				}
				else if (arg.equalsIgnoreCase("Complete")) {
					// Any team member, not only the leader, may mark a job completed.
					if(args.length < 3) {
						player.sendMessage(ChatColor.RED + "You must specify the job");
						return true;
					}
					if(isInteger(args[2]) == false) {
						player.sendMessage(ChatColor.RED + "The job must be identified as a number.");
						return true;
					}
					int num = Integer.parseInt(args[2]);
					if(plugin.getConfig().get("Teams."+team+".jobs."+num) == null) {
						player.sendMessage(ChatColor.RED + "Job does not exist.");
						return true;
					}
					if(plugin.getConfig().getBoolean("Teams."+team+".jobs."+num+".completed") == true) {
						player.sendMessage(ChatColor.RED + "Job was already completed.");
						return true;
					}
					plugin.getConfig().set("Teams."+team+".jobs."+num+".completed", true);
					plugin.saveConfig();
					player.sendMessage(ChatColor.AQUA + "Job is now completed.");
					return true;
				}
				else if (arg.equalsIgnoreCase("List")) {
					List<Integer> jobs = new ArrayList<Integer>();
					if(plugin.getConfig().get("Teams."+team+".jobs") == null) {
						player.sendMessage(ChatColor.AQUA + "There are no active jobs");
						return true;
					}
					for (String t : plugin.getConfig().getConfigurationSection("Teams."+team+".jobs").getKeys(false)) {
						// Keys are parsed as integers because Job Create only ever writes numeric
						// job keys.
						int i = Integer.parseInt(t);
						if(!(plugin.getConfig().getBoolean("Teams."+team+".jobs."+i+".completed"))){
							jobs.add(i);
						}
					}
					if(jobs.isEmpty()) {
						player.sendMessage(ChatColor.AQUA + "There are no active jobs.");
						return true;
					} else {
						// Jobs are listed in the order the config section returns its keys.
						for(Integer j : jobs) {
							String msg = plugin.getConfig().getString("Teams."+team+".jobs."+j+".msg");
							player.sendMessage(ChatColor.AQUA + "" + j + ". " + msg + ".");
						}
						return true;
					}
				} else {
					player.sendMessage(ChatColor.GOLD + "/Team Help, " + ChatColor.AQUA + "for more information.");
					return true;
				}
			} else {

				// With no argument after Job, a random active job is chosen and the player is
				// teleported to it.
				List<Integer> jobs = new ArrayList<Integer>();
				if(plugin.getConfig().get("Teams."+team+".jobs") == null) {
					player.sendMessage(ChatColor.AQUA + "There are no active jobs.");
					return true;
				}
				for (String t : plugin.getConfig().getConfigurationSection("Teams."+team+".jobs").getKeys(false)) {
					int i = Integer.parseInt(t);
					if(!(plugin.getConfig().getBoolean("Teams."+team+".jobs."+i+".completed"))){
						jobs.add(i);
					}
				}
				if(jobs.isEmpty()) {
					player.sendMessage(ChatColor.AQUA + "There are no active jobs.");
					return true;
				} else {
					int amount = jobs.size();
					Random r = new Random();
					// nextInt returns an index from 0 to amount-1, which is then mapped to a job
					// number; with active jobs [2, 5] and index 1, job 5 is shown.
					int pic = r.nextInt(amount);
					pic = jobs.get(pic);
					
					String msg = plugin.getConfig().getString("Teams."+team+".jobs."+pic+".msg");
					String sLoc = plugin.getConfig().getString("Teams."+team+".jobs."+pic+".loc");
					Location loc = toLoc(sLoc);
					player.teleport(loc);
					player.sendMessage(ChatColor.AQUA + "" + pic + ". " + msg);
					return true;
				}
			}
		}
	
		if(args[0].equalsIgnoreCase("List")) {
			// Both a missing Teams section and an existing one with no keys are treated as having
			// no teams.
			if(plugin.getConfig().get("Teams") == null) {
				player.sendMessage(ChatColor.AQUA + "There are no active teams.");
				return true;
			}
			Set<String> teams = plugin.getConfig().getConfigurationSection("Teams").getKeys(false);
			
			if(teams.isEmpty()) {
				player.sendMessage(ChatColor.AQUA + "There are no active teams.");
				return true;
			}
			
			String msg = "Current Teams:";
			
			for(String t : teams) {
				// Concatenating the char with a String yields a String, giving for example
				// "Current Teams: red blue."
				msg += ' ' + t;
			}
			
			msg += ".";
			
			player.sendMessage(ChatColor.AQUA + msg);
			return true;
		}
		
		sendHelp(player);
		return true;
	}
	
	/**
	 * Accepts anything Integer.parseInt accepts, including negative numbers and a leading sign,
	 * and rejects values outside the int range.
	 */
	public static boolean isInteger(String s) {
	    try { 
	        Integer.parseInt(s); 
	    } catch(NumberFormatException e) { 
	        return false; 
	    }
	    return true;
	}
	
	/**
	 * Keeps only block coordinates and the world name; for example x 10.7, y 64, z -3.2 in world
	 * "w" becomes "10:64:-4:w" because getBlockZ floors -3.2 to -4.
	 */
	public String toString(Location loc) {
		String sLoc = loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ() + ":" + loc.getWorld().getName();
		return sLoc;
	}
	
	/**
	 * Reverses toString by splitting on ':' into x, y, z and a world name, which is looked up on
	 * the server.
	 */
	public Location toLoc(String sLoc) {
		String[] locInf = sLoc.split(":");
		int x = Integer.parseInt(locInf[0]);
		int y = Integer.parseInt(locInf[1]);
		int z = Integer.parseInt(locInf[2]);
		World world = plugin.getServer().getWorld(locInf[3]);
		Location loc = new Location(world, x, y, z);
		return loc;
	}
	
	/**
	 * Returns false when no Teams section exists; otherwise it compares the player's exact,
	 * case-sensitive name with each team's leader.
	 */
	public Boolean isLeader(Player player) {
		Boolean isL = false;
		if(plugin.getConfig().get("Teams") == null) {
			return false;
		}
		for (String t : plugin.getConfig().getConfigurationSection("Teams").getKeys(false)) {
			if(player.getName().equals(plugin.getConfig().getString("Teams." + t + ".leader"))) {
				isL = true;
				break;
			}
		}
		return isL;
	}
	
	/**
	 * Leaders count as members even when their name is missing from a members list, because the
	 * leader check runs first.
	 */
	public Boolean isMember(Player player) {
		if(isLeader(player) == true) {
			return true;
		}
		if(plugin.getConfig().get("Teams") == null) {
			return false;
		}
		for(String t : plugin.getConfig().getConfigurationSection("Teams").getKeys(false)) {
			List<String> members = plugin.getConfig().getStringList("Teams." + t + ".members");
			if(members.contains(player.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A team the player leads wins over any members list naming them, and null is returned when no
	 * team matches. The Teams section must exist, which callers ensure by checking isLeader or
	 * isMember first.
	 */
	public String getTeam(Player player) {
		for(String t : plugin.getConfig().getConfigurationSection("Teams").getKeys(false)) {
			if(player.getName().equals(plugin.getConfig().getString("Teams." + t + ".leader"))) {
				return t;
			}
		}
		for(String t : plugin.getConfig().getConfigurationSection("Teams").getKeys(false)) {
			List<String>mems = plugin.getConfig().getStringList("Teams." + t + ".members");
			if(mems.contains(player.getName())) {
				return t;
			}
		}
		return null;
	}
	
	/**
	 * Sends one line per subcommand, with the command in gold and its description in aqua.
	 */
	public void sendHelp(Player player) {
		player.sendMessage(ChatColor.GOLD + "/Team Create [Name]," + ChatColor.AQUA + " to create a new team.");
		player.sendMessage(ChatColor.GOLD + "/Team Disband," + ChatColor.AQUA + " to disband your team.");
		player.sendMessage(ChatColor.GOLD + "/Team Recruit [Player]," + ChatColor.AQUA + " to recruit a player into your team.");
		player.sendMessage(ChatColor.GOLD + "/Team Assign [Player] [Team]," + ChatColor.AQUA + " to assign a player into a team.");
		player.sendMessage(ChatColor.GOLD + "/Team Job <Number>," + ChatColor.AQUA + " to find a job.");
		player.sendMessage(ChatColor.GOLD + "/Team Job Create [Message]," + ChatColor.AQUA + " to create a job.");
		player.sendMessage(ChatColor.GOLD + "/Team Job Complete [Number]," + ChatColor.AQUA + " to mark a job as completed.");
		player.sendMessage(ChatColor.GOLD + "/Team Job List," + ChatColor.AQUA + " to list available jobs.");
		player.sendMessage(ChatColor.GOLD + "/Team List," + ChatColor.AQUA + " to list all teams.");
	}

}
