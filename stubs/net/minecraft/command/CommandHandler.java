/* Stand-in for Minecraft 1.7.10 (not the game): the server's command registry, runner and tab completion. */
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ChatComponentText;

/**
 * Unlike the game's handler, this one registers no command aliases.
 */
public class CommandHandler {
    private final Map<String, ICommand> commandMap = new HashMap<String, ICommand>();

    public ICommand func_71560_a(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
        return command;
    }

    /** Runs "name args..." (a leading / is dropped) for the sender; 1 when it ran. */
    public int func_71556_a(ICommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" ");
        ICommand command = commandMap.get(words[0]);
        if (command == null) {
            sender.func_145747_a(new ChatComponentText("§cUnknown command. Try /help for a list of commands"));
            return 0;
        }
        if (!command.func_71519_b(sender)) {
            sender.func_145747_a(new ChatComponentText("§cYou do not have permission to use this command."));
            return 0;
        }
        try {
            // Only CommandException is caught; other exceptions propagate, whereas the game also
            // catches them and reports an error to the sender.
            command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
            return 1;
        } catch (CommandException e) {
            sender.func_145747_a(new ChatComponentText("§c" + e.getMessage()));
            return 0;
        }
    }

    /** What tab completion offers for a partly typed line (without its leading /). */
    public List func_71558_b(ICommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        List out = new ArrayList();
        if (words.length == 1) {
            // Unlike the game, names match case-sensitively and skip the sender's permission
            // check.
            for (String name : commandMap.keySet()) {
                if (name.startsWith(words[0])) out.add(name);
            }
            return out;
        }
        ICommand command = commandMap.get(words[0]);
        if (command == null || !command.func_71519_b(sender)) return out;
        List options = command.func_71516_a(sender, Arrays.copyOfRange(words, 1, words.length));
        return options == null ? out : options;
    }
}
