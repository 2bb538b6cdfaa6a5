/*
 * Drives the /team command end to end: each test gets a fresh ConsoleServer over an empty
 * temporary folder, feeds it lines through say and compares the printed text exactly, with colours
 * removed. What the command stores lands in config.yml under plugins/Teamwork, which config reads
 * back from disk. Order within a test matters: a player exists from the first line that names him,
 * needs op before creating a team, and red sets up alice leading Red with bob as a member.
 */
package com.jaltebex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.ConsoleServer;

// Runs /team through the console server, as players would type it.
class TeamCommandsTest {
	/**
	 * JUnit supplies a new empty directory for each test, so no configuration carries over between
	 * tests.
	 */
	@TempDir
	File folder;
	ConsoleServer server;
	ByteArrayOutputStream out;

	/**
	 * Also called again inside listAndRestart, giving a new server and plug-in over the same
	 * folder, so whatever shows up afterwards was read back from config.yml.
	 */
	@BeforeEach
	void start() throws Exception {
		out = new ByteArrayOutputStream();
		server = new ConsoleServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	// What the lines make the players see, colours left out.
	String say(String... lines) {
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		// A section sign followed by one character is how ChatColor writes a colour, so both are
		// cut; every message still ends with the newline that println adds.
		return out.toString(StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
	}

	// Alice leads Red, with bob as a member; bob is online.
	void red() {
		// Bob's list command only makes him join, so he is online when alice recruits him.
		say("op alice", "alice /team create Red", "bob /team list", "alice /team recruit bob");
	}

	FileConfiguration config() throws Exception {
		// A separate configuration loaded from disk, so checks see what the plug-in saved rather
		// than its in-memory copy.
		FileConfiguration config = new FileConfiguration();
		config.load(new File(folder, "plugins/Teamwork/config.yml"));
		return config;
	}

	@Test
	void helpForNoUnknownAndHelpSubcommand() {
		String help = say("bob /team");
		assertEquals(9, help.lines().count());
		assertEquals("[bob] /Team Create [Name], to create a new team.", help.lines().findFirst().get());
		assertEquals(help, say("bob /team help"));
		assertEquals(help, say("bob /team foo"));
		assertEquals("[CONSOLE] You must be a player to use this command.\n", say("/team"));
	}

	@Test
	void create() throws Exception {
		assertEquals("[alice] Team is now created.\n", say("op alice", "alice /team create Red"));
		assertEquals("alice", config().getString("Teams.Red.leader"));
		assertEquals(List.of("alice"), config().getStringList("Teams.Red.members"));
	}

	@Test
	void createRules() throws Exception {
		// Bob is not op, so the command returns false and PluginCommand prints the usage from
		// plugin.yml, with <command> replaced by the typed label team.
		assertEquals("[bob] /team [help|create|disband|recruit|assign|job|list]\n", say("bob /team create Blue"));
		assertEquals("[bob] There are no active teams.\n", say("bob /team list"));
		red();
		assertEquals("[alice] You must specify a team name.\n", say("alice /team create"));
		assertEquals("[alice] That team already exists.\n", say("alice /team create Red"));
		assertEquals("[alice] You can only be the leader of one team.\n", say("alice /team create Blue"));
		// Bob is a member but not a leader, so once op he may create Blue, and creating it takes
		// him out of Red's member list.
		say("op bob", "bob /team create Blue");
		assertEquals(List.of("alice"), config().getStringList("Teams.Red.members"));
		assertEquals(List.of("bob"), config().getStringList("Teams.Blue.members"));
	}

	@Test
	void disband() {
		red();
		assertEquals("[alice] Team disbanded.\n", say("alice /team disband"));
		assertEquals("[alice] There are no active teams.\n", say("alice /team list"));
		assertEquals("[alice] You must be the leader of a team.\n", say("alice /team disband"));
		red();
		say("op carol", "carol /team create Blue", "carol /team recruit alice", "alice /team disband");
		assertEquals("[alice] Current Teams: Blue.\n", say("alice /team list"));
	}

	@Test
	void recruitMovesPlayerOutOfOldTeam() throws Exception {
		red();
		say("op carol", "carol /team create Blue");
		assertEquals("[carol] Player has been recruited.\n[bob] You have been assigned to the Blue team.\n", say("carol /team recruit bob"));
		assertEquals(List.of("alice"), config().getStringList("Teams.Red.members"));
		assertEquals(List.of("carol", "bob"), config().getStringList("Teams.Blue.members"));
	}

	@Test
	void assign() throws Exception {
		red();
		say("op carol", "carol /team create Blue");
		// A leader may assign a player into a team other than their own, here Red's leader moving
		// bob into Blue, with the same two messages as a recruit.
		assertEquals("[alice] Player has been recruited.\n[bob] You have been assigned to the Blue team.\n", say("alice /team assign bob Blue"));
		assertEquals(List.of("alice"), config().getStringList("Teams.Red.members"));
		assertEquals(List.of("carol", "bob"), config().getStringList("Teams.Blue.members"));
	}

	@Test
	void recruitAndAssignRules() throws Exception {
		red();
		assertEquals("[bob] You must be the leader of a team.\n", say("bob /team recruit dave"));
		assertEquals("[bob] You must be the leader of a team.\n", say("bob /team assign dave Red"));
		assertEquals("[alice] You must specify the player.\n", say("alice /team recruit"));
		assertEquals("[alice] You must specify the player and a team.\n", say("alice /team assign"));
		assertEquals("[alice] You must specify the team.\n", say("alice /team assign dave"));
		assertEquals("[alice] That is not a valid team.\n", say("alice /team assign dave Blue"));
		// Dave has never joined, so no assignment note follows, yet he is still added to Red after
		// bob.
		assertEquals("[alice] Player has been recruited.\n", say("alice /team recruit dave"));
		assertEquals(List.of("alice", "bob", "dave"), config().getStringList("Teams.Red.members"));
	}

	@Test
	void jobCreateAndGoToIt() throws Exception {
		red();
		say("tp alice 5 70 -3");
		assertEquals("[alice] Job created\n", say("alice /team job create Dig a hole"));
		assertEquals("Dig a hole", config().getString("Teams.Red.jobs.1.msg"));
		assertEquals("[bob] teleported to 5 70 -3 world\n[bob] 1. Dig a hole\n", say("bob /team job 1"));
	}

	@Test
	void jobCompleteListAndRandom() throws Exception {
		red();
		// Dig keeps alice's start point 0 64 0, and Fill keeps the point 1 2 3 she is moved to.
		say("alice /team job create Dig", "tp alice 1 2 3", "alice /team job create Fill");
		assertEquals("[bob] Job is now completed.\n", say("bob /team job complete 1"));
		assertEquals(true, config().getBoolean("Teams.Red.jobs.1.completed"));
		assertEquals("[bob] 2. Fill.\n", say("bob /team job list"));
		// Job 1 is done, so the list and a bare /team job both reach only job 2.
		assertEquals("[bob] teleported to 1 2 3 world\n[bob] 2. Fill\n", say("bob /team job"));
	}

	@Test
	void jobRules() {
		red();
		assertEquals("[carol] You are not a member of a team.\n", say("carol /team job list"));
		assertEquals("[bob] There are no active jobs\n", say("bob /team job list"));
		assertEquals("[bob] There are no active jobs.\n", say("bob /team job"));
		assertEquals("[bob] You must be a team leader.\n", say("bob /team job create Dig"));
		assertEquals("[alice] You must attach a message.\n", say("alice /team job create"));
		// Job 1 stays stored once completed, so its number gives already-completed answers, while
		// number 2 gives does-not-exist ones.
		say("alice /team job create Dig", "bob /team job complete 1");
		assertEquals("[bob] There are no active jobs.\n", say("bob /team job list"));
		assertEquals("[bob] There are no active jobs.\n", say("bob /team job"));
		assertEquals("[bob] This job is already completed.\n", say("bob /team job 1"));
		assertEquals("[bob] Job was already completed.\n", say("bob /team job complete 1"));
		assertEquals("[bob] No job has that number\n", say("bob /team job 2"));
		assertEquals("[bob] Job does not exist.\n", say("bob /team job complete 2"));
		assertEquals("[bob] The job must be identified as a number.\n", say("bob /team job complete one"));
		assertEquals("[bob] You must specify the job\n", say("bob /team job complete"));
	}

	@Test
	void listAndRestart() throws Exception {
		red();
		say("op carol", "carol /team create Blue", "alice /team job create Dig");
		// Restarts over the same folder; Dig was made before any tp, so it holds alice's start
		// point 0 64 0.
		start();
		assertEquals("[bob] Current Teams: Red Blue.\n", say("bob /team list"));
		assertEquals("[bob] teleported to 0 64 0 world\n[bob] 1. Dig\n", say("bob /team job 1"));
	}
}
