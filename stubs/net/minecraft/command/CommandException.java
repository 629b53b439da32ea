/* Stand-in for Minecraft 1.7.10 (not the game): a command's failure, shown to its sender in red. */
package net.minecraft.command;

public class CommandException extends RuntimeException {

    /**
     * Plain text here; the game's takes a translation key and its arguments.
     */
    public CommandException(String message) {
        super(message);
    }
}
