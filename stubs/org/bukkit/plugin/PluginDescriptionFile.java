// Stand-in for the Bukkit API's plug-in description, which no registry here serves: it reads the
// "key: value" lines of a plugin.yml.
package org.bukkit.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PluginDescriptionFile {
	private final Map<String, String> entries = new HashMap<String, String>();
	
	/** Reads a plugin.yml from the given stream and closes it. */
	public PluginDescriptionFile(InputStream stream) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				int pos = line.indexOf(':');
				// Not YAML: quotes and lists stay raw text, and a missing key gives null, where
				// Bukkit rejects the file.
				if (pos != -1)
					entries.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
			}
		}
	}
	
	public String getName() {
		return entries.get("name");
	}
	
	public String getVersion() {
		return entries.get("version");
	}
	
	/** Gets the name of the plug-in's class, which the server creates. */
	public String getMain() {
		return entries.get("main");
	}
}
