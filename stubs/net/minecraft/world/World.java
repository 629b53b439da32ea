/* Stand-in for Minecraft 1.7.10 (not the game): a world, reduced to its map storage. */
package net.minecraft.world;

import net.minecraft.world.storage.MapStorage;

public class World {
    public MapStorage field_72988_C = new MapStorage();
}
