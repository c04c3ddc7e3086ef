// Stand-in for the host: a server that puts the named players online, loads the plugin from its
// plugin.yml and prints what is done, as a server console would.
package org.bukkit;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final List<Player> onlinePlayers = new CopyOnWriteArrayList<Player>();
	private final Set<String> bannedIPs = new HashSet<String>();
	private final CountDownLatch stopped = new CountDownLatch(1);
	private JavaPlugin plugin;

	public Server(String... playerNames) {
		World world = new World();
		for (String name : playerNames)
			onlinePlayers.add(new CraftPlayer(this, name, world.getSpawnLocation(),
					new InetSocketAddress("127.0.0." + (onlinePlayers.size() + 1), 25565)));
	}

	/**
	 * Starts the server with the named players online and ends the process after shutdown.
	 */
	public static void main(String... playerNames) throws InterruptedException {
		Server server = new Server(playerNames);
		server.start();
		server.stopped.await();
		System.exit(0);
	}

	public void start() {
		plugin = JavaPlugin.load(this);
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return onlinePlayers;
	}

	/**
	 * Disables the plugin, then creates it anew from plugin.yml and enables it, as the host does.
	 */
	public void reload() {
		plugin.onDisable();
		start();
	}

	/**
	 * Disables the plugin and lets main end the process.
	 */
	public void shutdown() {
		plugin.onDisable();
		stopped.countDown();
	}

	public void banIP(String address) {
		bannedIPs.add(address);
		System.out.println("Banned IP address " + address);
	}

	public void unbanIP(String address) {
		bannedIPs.remove(address);
		System.out.println("Unbanned IP address " + address);
	}

	public Set<String> getIPBans() {
		return bannedIPs;
	}
}
