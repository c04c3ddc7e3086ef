// Stand-in for the host: the plugin base class of the server API, loaded as the host loads a plugin.
package org.bukkit.plugin.java;

import java.util.Scanner;

import org.bukkit.Server;

public abstract class JavaPlugin {
	private static JavaPlugin loaded;
	private Server server;

	/**
	 * Creates the class that plugin.yml names as main, then calls onLoad and onEnable, as the host
	 * does.
	 */
	public static JavaPlugin load(Server server) {
		Scanner scanner = new Scanner(JavaPlugin.class.getResourceAsStream("/plugin.yml"), "UTF-8");
		try {
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.startsWith("main:")) {
					JavaPlugin plugin = (JavaPlugin) Class.forName(line.substring(5).trim()).newInstance();
					plugin.server = server;
					loaded = plugin;
					plugin.onLoad();
					plugin.onEnable();
					return plugin;
				}
			}
			throw new IllegalStateException("plugin.yml names no main class");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			scanner.close();
		}
	}

	/**
	 * Returns the loaded plugin whose main class is the one given.
	 */
	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		return clazz.cast(loaded);
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	/**
	 * The plugin has no config file, so this stand-in has nothing to reload and does nothing.
	 */
	public void reloadConfig() {
	}
}
