/* Stand-in for Minecraft 1.7.10 (not the game): a server world. */
package net.minecraft.world;

public class WorldServer extends World {
}
