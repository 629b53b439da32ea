/* Stand-in for Minecraft 1.7.10 (not the game): who runs a command: the console or a player. */
package net.minecraft.command;

import net.minecraft.util.ChatComponentText;

public interface ICommandSender {

    String func_70005_c_();

    void func_145747_a(ChatComponentText message);

    boolean func_70003_b(int level, String commandName);
}
