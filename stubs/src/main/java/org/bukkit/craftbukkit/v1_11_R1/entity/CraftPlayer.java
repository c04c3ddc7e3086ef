// Stand-in for the host: a player of the stand-in server. It keeps its state and prints each thing
// done to it, as a server console would.
package org.bukkit.craftbukkit.v1_11_R1.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.v1_11_R1.EntityPlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
	private final Server server;
	private final String name;
	private final UUID uuid;
	private final InetSocketAddress address;
	private final EntityPlayer handle = new EntityPlayer();
	private Location location;
	private double health = 20;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean whitelisted;

	public CraftPlayer(Server server, String name, Location location, InetSocketAddress address) {
		this.server = server;
		this.name = name;
		this.location = location;
		this.address = address;
		// An offline-mode server derives the UUID from the name.
		uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	/**
	 * A player has no custom name tag until one is set, and nothing here sets one.
	 */
	@Override
	public String getCustomName() {
		return null;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public InetSocketAddress getAddress() {
		return address;
	}

	@Override
	public Location getLocation() {
		return location;
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public boolean teleport(Location location) {
		server.checkPrimaryThread("player teleport");
		this.location = location;
		System.out.println("Teleported " + name + " to " + location);
		return true;
	}

	@Override
	public double getHealth() {
		return health;
	}

	@Override
	public void setHealth(double health) {
		server.checkPrimaryThread("health change");
		if (health < 0 || health > 20)
			throw new IllegalArgumentException("Health must be between 0 and 20, not " + health);
		this.health = health;
		System.out.println("Set the health of " + name + " to " + health);
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public boolean performCommand(String command) {
		server.checkPrimaryThread("player command");
		System.out.println(name + " issued server command: /" + command);
		// Only gamemode with a digit from 0 to 3 is understood here; every other command prints
		// Unknown command and returns false, whereas Bukkit dispatches any registered command.
		if (command.matches("gamemode [0-3]")) {
			gameMode = GameMode.values()[command.charAt(9) - '0'];
			System.out.println("Set own game mode to " + gameMode);
			return true;
		}
		System.out.println("Unknown command: " + command);
		return false;
	}

	@Override
	public void sendMessage(String message) {
		// Prints to the console instead of delivering the message to the player's client as Bukkit
		// does.
		System.out.println("Message to " + name + ": " + message);
	}

	@Override
	public void kickPlayer(String message) {
		server.checkPrimaryThread("player kick");
		server.getOnlinePlayers().remove(this);
		System.out.println("Kicked " + name + ": " + message);
	}

	@Override
	public void setWhitelisted(boolean value) {
		server.checkPrimaryThread("whitelist change");
		whitelisted = value;
		System.out.println((value ? "Added " + name + " to" : "Removed " + name + " from") + " the whitelist");
	}

	public boolean isWhitelisted() {
		return whitelisted;
	}
}
