/* Stand-in for Minecraft 1.7.10 (not the game): no online player has the name given. */
package net.minecraft.command;

public class PlayerNotFoundException extends CommandException {

    public PlayerNotFoundException() {
        super("That player cannot be found");
    }
}
