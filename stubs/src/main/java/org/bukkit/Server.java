// Stand-in for the host: a server that puts the named players online, loads the plugin from its
// plugin.yml and prints what is done, as a server console would.
package org.bukkit;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final List<Player> onlinePlayers = new CopyOnWriteArrayList<Player>();
	private final Set<String> bannedIPs = new HashSet<String>();
	private final CountDownLatch stopped = new CountDownLatch(1);
	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
	private final BukkitScheduler scheduler = new BukkitScheduler(tasks);
	private final Thread primaryThread = new Thread(new Runnable() {
		@Override
		public void run() {
			plugin = JavaPlugin.load(Server.this);
			while (stopped.getCount() > 0) {
				try {
					tasks.take().run();
				} catch (InterruptedException e) {
				} catch (RuntimeException e) {
					System.out.println("A task generated an exception: " + e);
				}
			}
		}
	}, "Server thread");
	private volatile JavaPlugin plugin;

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

	/**
	 * Starts the server thread, which loads the plugin and then runs the scheduler's tasks until
	 * shutdown.
	 */
	public void start() {
		primaryThread.start();
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Refuses a change made off the server thread, since the host's world and players are not
	 * thread-safe.
	 */
	public void checkPrimaryThread(String action) {
		if (Thread.currentThread() != primaryThread)
			throw new IllegalStateException("Asynchronous " + action + "!");
	}

	public Collection<? extends Player> getOnlinePlayers() {
		// The list is live, and tests change it directly. Bukkit gives an unmodifiable view
		// instead.
		return onlinePlayers;
	}

	/**
	 * Disables the plugin, then creates it anew from plugin.yml and enables it, as the host does.
	 */
	public void reload() {
		checkPrimaryThread("reload");
		plugin.onDisable();
		plugin = JavaPlugin.load(this);
	}

	/**
	 * Has the server thread disable the plugin, stop and let main end the process.
	 */
	public void shutdown() {
		scheduler.runTask(plugin, new Runnable() {
			@Override
			public void run() {
				plugin.onDisable();
				stopped.countDown();
			}
		});
	}

	public void banIP(String address) {
		checkPrimaryThread("IP ban");
		bannedIPs.add(address);
		System.out.println("Banned IP address " + address);
	}

	public void unbanIP(String address) {
		checkPrimaryThread("IP unban");
		bannedIPs.remove(address);
		System.out.println("Unbanned IP address " + address);
	}

	public Set<String> getIPBans() {
		return bannedIPs;
	}
}
