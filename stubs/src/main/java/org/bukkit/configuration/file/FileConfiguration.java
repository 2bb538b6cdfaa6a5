// Stand-in for the server API: a configuration read from and written to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends MemorySection {
	public FileConfiguration() {
		super(new LinkedHashMap<>());
	}

	/**
	 * A missing file leaves the configuration empty here, whereas Bukkit's load throws
	 * FileNotFoundException.
	 */
	public void load(File file) throws IOException {
		map.clear();
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				Object data = new Yaml().load(reader);
				if (data instanceof Map<?, ?> values) {
					map.putAll(withTextKeys(values));
				}
			}
		}
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(map, writer);
		}
	}

	// Keys are text, as written in the file, whatever YAML reads them as.
	private static Map<String, Object> withTextKeys(Map<?, ?> values) {
		Map<String, Object> result = new LinkedHashMap<>();
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			Object value = entry.getValue();
			result.put(String.valueOf(entry.getKey()), value instanceof Map<?, ?> inner ? withTextKeys(inner) : value);
		}
		return result;
	}
}
