/*
 * Stand-in for Minecraft 1.7.10 (not the game): the running server, its overworld, its command
 * manager, its online players and its console. The stand-in members without an SRG name
 * (addPlayer, getPlayer, printChat) do what the game's player list and console log do.
 */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.WorldServer;

public class MinecraftServer implements ICommandSender {
    private static MinecraftServer mcServer;

    public WorldServer[] field_71305_c = {new WorldServer()};
    private final CommandHandler commandManager = new CommandHandler();
    private final List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();

    public MinecraftServer() {
        mcServer = this;
    }

    public static MinecraftServer func_71276_C() {
        return mcServer;
    }

    public CommandHandler func_71187_D() {
        return commandManager;
    }

    public String[] func_71213_z() {
        String[] names = new String[players.size()];
        for (int i = 0; i < names.length; i++) names[i] = players.get(i).func_70005_c_();
        return names;
    }

    public void addPlayer(EntityPlayerMP player) {
        players.add(player);
    }

    public EntityPlayerMP getPlayer(String name) {
        for (EntityPlayerMP player : players) {
            if (player.func_70005_c_().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public String func_70005_c_() {
        return "Server";
    }

    public void func_145747_a(ChatComponentText message) {
        printChat(func_70005_c_(), message);
    }

    public boolean func_70003_b(int level, String commandName) {
        return true;
    }

    /** Prints a chat line as "[receiver] text", without its colour codes, as the console log does. */
    public static void printChat(String receiver, ChatComponentText message) {
        System.out.println("[" + receiver + "] " + message.func_150260_c().replaceAll("§.", ""));
    }
}
