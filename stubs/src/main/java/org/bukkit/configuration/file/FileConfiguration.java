// Game server API stand-in: a plug-in's config.yml over the defaults of its jar.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	final File file;
	final Map<String, Object> defaults, values;
	boolean copyDefaults;

	public FileConfiguration(File file, URL defaults) {
		this.file = file;
		try {
			this.defaults = read(defaults == null ? null : defaults.openStream());
			values = read(file.exists() ? new FileInputStream(file) : null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static Map<String, Object> read(InputStream in) throws IOException {
		if (in == null)
			return new LinkedHashMap<>();
		try (in) {
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	public FileConfiguration options() {
		return this;
	}

	/** With true, save writes the defaults that the file lacks. */
	public void copyDefaults(boolean copy) {
		copyDefaults = copy;
	}

	Object get(String key) {
		return values.containsKey(key) ? values.get(key) : defaults.get(key);
	}

	public boolean getBoolean(String key) {
		// In this stub a value that is not a boolean gives false, unlike Bukkit, which falls back
		// to the default's value.
		return get(key) instanceof Boolean b && b;
	}

	public List<String> getStringList(String key) {
		List<String> list = new ArrayList<>();
		if (get(key) instanceof List<?> l)
			for (Object o : l)
				list.add(String.valueOf(o));
		return list;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void save() {
		if (copyDefaults)
			defaults.forEach(values::putIfAbsent);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer w = new FileWriter(file)) {
			new Yaml(options).dump(values, w);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
