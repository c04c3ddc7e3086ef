// Stand-in for the host: hands plugin tasks to the server thread, which runs them in the order given.
package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final BlockingQueue<Runnable> tasks;

	public BukkitScheduler(BlockingQueue<Runnable> tasks) {
		this.tasks = tasks;
	}

	public void runTask(JavaPlugin plugin, Runnable task) {
		// The plugin is ignored, so null is accepted here, unlike Bukkit, which throws.
		tasks.add(task);
	}
}
