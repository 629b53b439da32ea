/*
 * Stand-in for Minecraft 1.7.10 (not the game): the server's player. Chat sent to him is printed
 * with his name; permissionLevel (a stand-in field) is 4 for an operator, 0 otherwise.
 */
package net.minecraft.entity.player;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
    public int permissionLevel;

    public EntityPlayerMP(WorldServer world, String name) {
        super(world, name);
    }

    public void func_145747_a(ChatComponentText message) {
        MinecraftServer.printChat(func_70005_c_(), message);
    }

    public boolean func_70003_b(int level, String commandName) {
        // commandName is ignored here; the game always lets players use tell, help and me.
        return permissionLevel >= level;
    }
}
