/* Stand-in for Minecraft 1.7.10 (not the game): the base of commands, with its player lookup. */
package net.minecraft.command;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public abstract class CommandBase implements ICommand {

    public int func_82362_a() {
        return 4;
    }

    public boolean func_71519_b(ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    public List func_71516_a(ICommandSender sender, String[] args) {
        return null;
    }

    /** The online player of that name (any case); throws when there is none. */
    public static EntityPlayerMP func_82359_c(ICommandSender sender, String name) {
        // Unlike the game, selectors such as @p are not resolved.
        EntityPlayerMP player = MinecraftServer.func_71276_C().getPlayer(name);
        if (player == null) throw new PlayerNotFoundException();
        return player;
    }
}
