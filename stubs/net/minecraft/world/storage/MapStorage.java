/* Stand-in for Minecraft 1.7.10 (not the game): a world's saved data by name, kept in memory (no disk). */
package net.minecraft.world.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.WorldSavedData;

public class MapStorage {
    private final Map<String, WorldSavedData> loadedDataMap = new HashMap<String, WorldSavedData>();

    public WorldSavedData func_75742_a(Class type, String name) {
        return loadedDataMap.get(name);
    }

    public void func_75745_a(String name, WorldSavedData data) {
        loadedDataMap.put(name, data);
    }
}
