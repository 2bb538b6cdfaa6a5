// Stand-in for the server API: a section of a configuration, kept as nested maps, with dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map;

	protected MemorySection(Map<String, Object> map) {
		this.map = map;
	}

	/**
	 * The deep flag is ignored here, so only this section's own keys come back, whereas Bukkit
	 * with deep true also lists nested keys as dotted paths.
	 */
	@Override
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(map.keySet());
	}

	@Override
	public Object get(String path) {
		Map<String, Object> parent = parent(path, false);
		Object value = parent == null ? null : parent.get(last(path));
		return value instanceof Map ? new MemorySection(section(value)) : value;
	}

	@Override
	public void set(String path, Object value) {
		Map<String, Object> parent = parent(path, true);
		if (value == null) {
			parent.remove(last(path));
		} else {
			parent.put(last(path), value);
		}
	}

	@Override
	public String getString(String path) {
		Object value = get(path);
		return value == null || value instanceof ConfigurationSection ? null : value.toString();
	}

	@Override
	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	@Override
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			for (Object value : values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection section ? section : null;
	}

	// The map that holds the last key of the path, made on the way when create is set.
	private Map<String, Object> parent(String path, boolean create) {
		Map<String, Object> current = map;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = current.get(keys[i]);
			if (!(next instanceof Map)) {
				if (!create) {
					return null;
				}
				next = new LinkedHashMap<String, Object>();
				current.put(keys[i], next);
			}
			current = section(next);
		}
		return current;
	}

	private static String last(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> section(Object value) {
		return (Map<String, Object>) value;
	}
}
