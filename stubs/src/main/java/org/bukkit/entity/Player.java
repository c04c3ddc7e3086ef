// Stand-in for the host: what the plugin asks of a player online.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Declares only a few of the methods of Bukkit's Player interface.
 */
public interface Player {
	String getDisplayName();

	String getCustomName();

	UUID getUniqueId();

	InetSocketAddress getAddress();

	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	double getHealth();

	void setHealth(double health);

	GameMode getGameMode();

	boolean performCommand(String command);

	void sendMessage(String message);

	void kickPlayer(String message);

	void setWhitelisted(boolean value);
}
