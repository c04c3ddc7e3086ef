// Stand-in for the host: the one world of the stand-in server.
package org.bukkit;

public class World {
	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0, 90, 0);
	}
}
