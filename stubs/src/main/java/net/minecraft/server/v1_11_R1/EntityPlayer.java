// Stand-in for the host: the server's own player entity, of which the plugin reads the ping.
package net.minecraft.server.v1_11_R1;

public class EntityPlayer {
	public int ping;
}
