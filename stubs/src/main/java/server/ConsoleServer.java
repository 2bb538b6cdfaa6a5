// Stands in for the game's server (not part of the API): it loads the plug-in that plugin.yml names,
// then runs lines from the console, `<player> /<command> [args...]`, `/<command> [args...]` (typed by the console itself),
// `op <player>` and `tp <player> <x> <y> <z>`.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server {
	private final World world = () -> "world";
	private final PrintStream out;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, ConsolePlayer> players = new HashMap<>();
	// The server's own console, which holds every permission.
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println("[CONSOLE] " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	public ConsoleServer(File folder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		Map<String, Object> description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		Map<?, ?> listed = (Map<?, ?>) description.get("commands");
		for (Map.Entry<?, ?> entry : listed.entrySet()) {
			String name = entry.getKey().toString();
			Object usage = ((Map<?, ?>) entry.getValue()).get("usage");
			commands.put(name, new PluginCommand(name, String.valueOf(usage)));
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.handle(line);
		}
	}

	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		int at = words[0].startsWith("/") ? 0 : 1;
		if (words.length > at && words[at].startsWith("/")) {
			CommandSender sender = at == 0 ? console : join(words[0]);
			String label = words[at].substring(1);
			PluginCommand command = commands.get(label.toLowerCase());
			if (command == null) {
				sender.sendMessage("Unknown command.");
			} else {
				command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
			}
		} else if (words.length == 2 && words[0].equals("op")) {
			join(words[1]).op = true;
		} else if (words.length == 5 && words[0].equals("tp")) {
			join(words[1]).teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
		}
	}

	@Override
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	@Override
	public Player getPlayer(String name) {
		// This is an exact, case-sensitive lookup among joined players, whereas Bukkit's getPlayer
		// also accepts a case-insensitive prefix of an online name.
		return players.get(name);
	}

	// The player of that name, who joins the first time the name is used and stays online.
	private ConsolePlayer join(String name) {
		return players.computeIfAbsent(name, ConsolePlayer::new);
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	private class ConsolePlayer implements Player {
		private final String name;
		private Location location = new Location(world, 0, 64, 0);
		private boolean op;

		ConsolePlayer(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		// Operators hold every permission, others none.
		@Override
		public boolean hasPermission(String permission) {
			// Bukkit instead grants each permission by its declared default, so there
			// non-operators may hold some and operators may lack some.
			return op;
		}

		@Override
		public boolean teleport(Location to) {
			location = to;
			// A real server prints no such line on teleport.
			out.println("[" + name + "] teleported to " + to.getBlockX() + " " + to.getBlockY() + " " + to.getBlockZ() + " " + to.getWorld().getName());
			return true;
		}

		@Override
		public Location getLocation() {
			return location;
		}
	}
}
