/*
 * Runs the "hexmaster" chat command, which opens, shows and edits each player's masters and a
 * shared set of global masters, and offers tab completion for it. func_71515_b lowercases the
 * first word as the action and checks it against a chain of string tests. View actions and the
 * global list are open to everyone. Every later action is gated by isAdmin. Most admin actions
 * read the words after the action as a master name, with underscores turned into spaces, then an
 * optional value and an optional trailing player. func_71516_a groups the same actions through the
 * is*Command predicates to choose suggestions, and all stored data is read and written through
 * HexMasterAPI and HexMasterData.
 */
package com.example.examplemod.command;

import com.example.examplemod.api.HexMasterAPI;
import com.example.examplemod.server.HexMasterData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

/**
 * Holds no fields, so each call works only through the static HexMasterAPI and HexMasterData calls
 * and keeps nothing between invocations.
 */
public class CommandHexMaster extends CommandBase {

    /**
     * Returns the fixed word "hexmaster", the same string passed as the node in isAdmin's
     * permission call.
     */
    public String func_71517_b() {
        return "hexmaster";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // Shows only the open form; the full admin syntax is in sendUsage, which the handler
        // prints on bad input.
        return "/hexmaster open";
    }

    public int func_82362_a() {
        return 0;
    }

    public boolean func_71519_b(ICommandSender sender) {
        // Returns true for every sender, so no access split happens here; func_71515_b and
        // func_71516_a each call isAdmin and decide per action.
        return true;
    }

    public void func_71515_b(ICommandSender sender, String[] args) throws CommandException {
        // With no words, or a null first word, the action defaults to open, so the bare command
        // opens the GUI for the sender. Only the action is lowercased; master names and player
        // words keep their case.
        String action = (args.length > 0 && args[0] != null) ? args[0].toLowerCase() : "open";
        // Computed once and reused by every permission branch below.
        boolean admin = isAdmin(sender);

        // Handled before any permission check, and sendUsage itself decides whether to add the
        // admin lines.
        if ("help".equals(action) || "?".equals(action)) {
            sendUsage(sender);
            return;
        }

        if ("open".equals(action) || "gui".equals(action)) {
            // Non-admins may use view actions only on themselves: any second word, even their own
            // name, is refused.
            if (!admin && args.length >= 2) {
                sendNoPermission(sender);
                return;
            }
            // Words after the second are ignored, and a null name makes getTarget fall back to the
            // sender.
            EntityPlayer target = getTarget(sender, args.length >= 2 ? args[1] : null);
            if (target == null) return;
            HexMasterAPI.openGui(target);
            // The confirmation goes to the sender, not the target, so an admin opening another
            // player's GUI sees it.
            sender.func_145747_a(new ChatComponentText("§6[Masters] §7Opening master GUI for §f" + target.func_70005_c_() + "§7."));
            return;
        }

        if ("status".equals(action)) {
            if (!admin && args.length >= 2) {
                sendNoPermission(sender);
                return;
            }
            EntityPlayer target = getTarget(sender, args.length >= 2 ? args[1] : null);
            if (target == null) return;
            sendStatus(sender, target);
            return;
        }

        if ("list".equals(action)) {
            if (!admin && args.length >= 2) {
                sendNoPermission(sender);
                return;
            }
            EntityPlayer target = getTarget(sender, args.length >= 2 ? args[1] : null);
            if (target == null) return;
            sendList(sender, target);
            return;
        }

        // Listing global masters needs no permission and ignores any extra words.
        if ("globallist".equals(action) || "globalmasters".equals(action)) {
            sendGlobalList(sender);
            return;
        }

        // Every action checked from here on is admin-only, and a non-admin typing an unknown
        // action also lands here and gets the permission message instead of the usage text.
        if (!admin) {
            sendNoPermission(sender);
            return;
        }

        if ("globalnpc".equals(action) || "globalplayer".equals(action) || "globalcustom".equals(action) || "globalregister".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            // globalregister with only one following word keeps the custom default and treats that
            // word as the name, because the type word is consumed only when there are at least
            // three arguments.
            String sourceType = "custom";
            int startIndex = 1;
            if ("globalnpc".equals(action)) {
                sourceType = "npc";
            } else if ("globalplayer".equals(action)) {
                sourceType = "player";
            } else if ("globalcustom".equals(action)) {
                sourceType = "custom";
            } else if ("globalregister".equals(action) && args.length >= 3) {
                sourceType = args[1].toLowerCase();
                startIndex = 2;
            }
            // A trailing integer sets the lesson count only when at least one name word stays
            // before it. Example: "globalnpc Old_Master 6" gives maxLessons 6 and name "Old
            // Master", while "globalnpc 6" keeps 4 and registers a master named "6".
            int maxLessons = 4;
            int endName = args.length;
            if (args.length > startIndex + 1 && isInt(args[args.length - 1])) {
                maxLessons = parseIntLoose(args[args.length - 1], 4);
                endName = args.length - 1;
            }
            String name = join(args, startIndex, endName);
            // The joined name is the id and also fills the two other name slots of
            // registerGlobalMaster, and the final true is passed for every registration made here.
            boolean ok = HexMasterAPI.registerGlobalMaster(name, sourceType, name, name, maxLessons, true);
            sender.func_145747_a(new ChatComponentText(ok
                    ? "§6[Masters] §7Registered global §e" + sourceType + " §7master §f" + name + "§7."
                    : "§c[Masters] Could not register global master."));
            return;
        }

        if ("globalremove".equals(action) || "globaldelete".equals(action) || "globalunregister".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            // The id is every word after the action, so typing underscores or spaces gives the
            // same id.
            String id = join(args, 1, args.length);
            boolean ok = HexMasterAPI.removeGlobalMaster(id);
            sender.func_145747_a(new ChatComponentText(ok
                    ? "§6[Masters] §7Removed global master §f" + id + "§7."
                    : "§c[Masters] Could not find global master §f" + id + "§c."));
            return;
        }

        if ("globalavailable".equals(action) || "globalenable".equals(action)) {
            if (args.length < 3) {
                sendUsage(sender);
                return;
            }
            // Needs at least one id word plus the flag. Any last word outside parseBooleanLoose's
            // accepted set, such as off or disable, yields false.
            boolean available = parseBooleanLoose(args[args.length - 1]);
            String id = join(args, 1, args.length - 1);
            boolean ok = HexMasterAPI.setGlobalMasterAvailable(id, available);
            sender.func_145747_a(new ChatComponentText(ok
                    ? "§6[Masters] §7Global master §f" + id + " §7available=§e" + available + "§7."
                    : "§c[Masters] Could not update global master §f" + id + "§c."));
            return;
        }

        if ("globalrace".equals(action)) {
            if (args.length < 3) {
                sendUsage(sender);
                return;
            }
            // One trailing integer sets the race id, and the completion form "3_Namekian" also
            // gives the label after its underscore. A non-integer last argument gives -1, and
            // that clears the requirement instead of setting it.
            String[] race = args[args.length - 1].split("_", 2);
            int raceId = parseIntLoose(race[0], -1);
            int endName = args.length - 1;
            // Only the first underscore separates id from label, and later underscores become
            // spaces, so "3_Two_Words" gives the label "Two Words".
            String raceName = race.length > 1 ? race[1].replace('_', ' ') : "";
            // With four or more words, an integer second-to-last word takes precedence:
            // "globalrace Old_Master 3 Namekian" gives raceId 3, label "Namekian" and id "Old
            // Master".
            if (args.length >= 4 && isInt(args[args.length - 2])) {
                raceId = parseIntLoose(args[args.length - 2], -1);
                endName = args.length - 2;
                raceName = args[args.length - 1].replace('_', ' ');
            }
            String id = join(args, 1, endName);
            // Any negative id, not only -1, takes the clear path, and the message then shows none.
            boolean ok = raceId < 0
                    ? HexMasterAPI.clearGlobalMasterRaceRequirement(id)
                    : HexMasterAPI.setGlobalMasterRaceRequirement(id, raceId, raceName);
            sender.func_145747_a(new ChatComponentText(ok
                    ? "§6[Masters] §7Global master §f" + id + " §7race requirement=§e" + (raceId < 0 ? "none" : String.valueOf(raceId)) + "§7."
                    : "§c[Masters] Could not update race requirement for §f" + id + "§c."));
            return;
        }

        if ("globalunlock".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            // If the last argument resolves to a player and a name word comes before it, it is the
            // target and is dropped from the master name. A master whose last word matches a player
            // name is therefore read as a target. Spell such a name with underscores or add an
            // explicit player.
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            // targetWasAtEnd repeats the same lookup as the line above, so both agree on whether
            // the last word was taken as the player.
            int endName = targetWasAtEnd(sender, args, 3) ? args.length - 1 : args.length;
            // When the last word is not a player, or is the only name word, the sender becomes the
            // target. A console sender then gets the "must specify a player" message.
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String id = join(args, 1, endName);
            boolean ok = HexMasterAPI.unlockGlobalMasterForPlayer(target, id);
            sender.func_145747_a(new ChatComponentText(ok
                    ? "§6[Masters] §7Unlocked global master §f" + id + " §7for §f" + target.func_70005_c_() + "§7."
                    : "§c[Masters] §f" + target.func_70005_c_() + " §ccannot unlock global master §f" + id + "§c."));
            return;
        }

        if ("globalunlockall".equals(action)) {
            // The player-only actions take at most one optional player in the second word, and any
            // words after it are ignored.
            EntityPlayer target = getTarget(sender, args.length >= 2 ? args[1] : null);
            if (target == null) return;
            int count = HexMasterAPI.unlockAvailableGlobalMastersForPlayer(target);
            sender.func_145747_a(new ChatComponentText("§6[Masters] §7Unlocked §e" + count + " §7available global masters for §f" + target.func_70005_c_() + "§7."));
            return;
        }

        if ("clear".equals(action) || "clearcurrent".equals(action)) {
            EntityPlayer target = getTarget(sender, args.length >= 2 ? args[1] : null);
            if (target == null) return;
            HexMasterAPI.clearCurrentMaster(target);
            sender.func_145747_a(new ChatComponentText("§6[Masters] §7Cleared current master for §f" + target.func_70005_c_() + "§7."));
            return;
        }

        // Shared shape for the master-plus-optional-player actions below: resolve a trailing
        // player, drop that word from the name, fall back to the sender, then join the remaining
        // words as the master name.
        if ("unlock".equals(action) || "npc".equals(action) || "player".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            int endName = targetWasAtEnd(sender, args, 3) ? args.length - 1 : args.length;
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            // The action word picks the API call, and unlock goes through the general
            // unlockMaster.
            if ("player".equals(action)) {
                HexMasterAPI.unlockPlayerMaster(target, master);
            } else if ("npc".equals(action)) {
                HexMasterAPI.unlockNpcMaster(target, master);
            } else {
                HexMasterAPI.unlockMaster(target, master);
            }
            sender.func_145747_a(new ChatComponentText("§6[Masters] §7Unlocked §f" + master + " §7for §f" + target.func_70005_c_() + "§7."));
            return;
        }

        if ("lock".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            int endName = targetWasAtEnd(sender, args, 3) ? args.length - 1 : args.length;
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            HexMasterAPI.lockMaster(target, master);
            sender.func_145747_a(new ChatComponentText("§6[Masters] §7Locked §f" + master + " §7for §f" + target.func_70005_c_() + "§7."));
            return;
        }

        if ("remove".equals(action) || "delete".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            int endName = targetWasAtEnd(sender, args, 3) ? args.length - 1 : args.length;
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            // A false result is reported as the master not being found for that player.
            boolean ok = HexMasterAPI.removeMaster(target, master);
            sender.func_145747_a(new ChatComponentText(ok
                    ? "§6[Masters] §7Removed §f" + master + " §7from §f" + target.func_70005_c_() + "§7."
                    : "§c[Masters] Could not find §f" + master + " §cfor §f" + target.func_70005_c_() + "§7."));
            return;
        }

        // Same argument layout as remove, and a false result is again reported as not found.
        if ("reset".equals(action) || "resetprogress".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            int endName = targetWasAtEnd(sender, args, 3) ? args.length - 1 : args.length;
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            boolean ok = HexMasterAPI.resetMasterProgress(target, master);
            sender.func_145747_a(new ChatComponentText(ok
                    ? "§6[Masters] §7Reset progress for §f" + master + " §7for §f" + target.func_70005_c_() + "§7."
                    : "§c[Masters] Could not find §f" + master + " §cfor §f" + target.func_70005_c_() + "§7."));
            return;
        }

        // Takes only an optional player word; the count shown is whatever resetAllMasterProgress
        // returns.
        if ("resetall".equals(action) || "resetallprogress".equals(action)) {
            EntityPlayer target = getTarget(sender, args.length >= 2 ? args[1] : null);
            if (target == null) return;
            int count = HexMasterAPI.resetAllMasterProgress(target);
            sender.func_145747_a(new ChatComponentText("§6[Masters] §7Reset progress on §e" + count + " §7masters for §f" + target.func_70005_c_() + "§7."));
            return;
        }

        if ("clearall".equals(action) || "removeall".equals(action)) {
            EntityPlayer target = getTarget(sender, args.length >= 2 ? args[1] : null);
            if (target == null) return;
            // A false result is reported as there being no master data to clear.
            boolean ok = HexMasterAPI.clearAllMasters(target);
            sender.func_145747_a(new ChatComponentText((ok
                    ? "§6[Masters] §7Removed all masters for §f"
                    : "§c[Masters] No master data to clear for §f") + target.func_70005_c_() + "§7."));
            return;
        }

        if ("current".equals(action) || "setcurrent".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            int endName = targetWasAtEnd(sender, args, 3) ? args.length - 1 : args.length;
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            // No success flag comes back from setCurrentMaster, so the message always reports the
            // change.
            HexMasterAPI.setCurrentMaster(target, master);
            sender.func_145747_a(new ChatComponentText("§6[Masters] §7Current master for §f" + target.func_70005_c_() + "§7 is now §f" + master + "§7."));
            return;
        }

        if ("add".equals(action) || "set".equals(action) || "completion".equals(action)) {
            if (args.length < 3) {
                sendUsage(sender);
                return;
            }
            // The value comes from the last word unless that word is a player, in which case it
            // comes from the word before it. Example: "add Old_Master 10 PlayerOne" gives target
            // PlayerOne, value 10 and master "Old Master"; "add Old_Master 10" gives value 10 for
            // the sender. A non-numeric value becomes 0.
            int value = parseIntLoose(args[args.length - 1], 0);
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            boolean hasTarget = targetWasAtEnd(sender, args, 3);
            // endName stops before the value word, and before the player word as well when one was
            // found.
            int endName = hasTarget ? args.length - 2 : args.length - 1;
            if (hasTarget) value = parseIntLoose(args[endName], 0);
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            int result;
            if ("add".equals(action)) {
                result = HexMasterAPI.addFriendship(target, master, value, "command");
            } else if ("completion".equals(action)) {
                result = HexMasterAPI.setCompletion(target, master, value);
            } else {
                result = HexMasterAPI.setFriendship(target, master, value);
            }
            // The figure shown is the call's return value, not the parsed input.
            sender.func_145747_a(new ChatComponentText("§6[Masters] §f" + master + " §7is now §e" + result + "%§7 for §f" + target.func_70005_c_() + "§7."));
            return;
        }

        if ("rank".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            int endName = targetWasAtEnd(sender, args, 3) ? args.length - 1 : args.length;
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            int rank = HexMasterAPI.getMasterRank(target, master);
            // The "/ 4" is fixed text and matches the 0 to 4 choices offered by addRankOptions.
            sender.func_145747_a(new ChatComponentText("§6[Masters] §f" + master + " §7rank is §e" + rank + " §7/ §e4 §7(" + HexMasterAPI.getMasterRankName(target, master) + ")§7."));
            return;
        }

        if ("setrank".equals(action)) {
            if (args.length < 3) {
                sendUsage(sender);
                return;
            }
            int rankValue = parseIntLoose(args[args.length - 1], 0);
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            boolean hasTarget = targetWasAtEnd(sender, args, 3);
            int endName = hasTarget ? args.length - 2 : args.length - 1;
            // Same value-then-player layout as add, so "setrank Old_Master 3 PlayerOne" reads 3
            // from the second-to-last word.
            if (hasTarget) rankValue = parseIntLoose(args[endName], 0);
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            // The rank shown is what setMasterRank returns, and the rank name is read after the
            // write.
            int saved = HexMasterAPI.setMasterRank(target, master, rankValue);
            sender.func_145747_a(new ChatComponentText("§6[Masters] §f" + master + " §7rank set to §e" + saved + " §7/ §e4 §7(" + HexMasterAPI.getMasterRankName(target, master) + ")§7."));
            return;
        }

        if ("syncrank".equals(action) || "syncranks".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            int endName = targetWasAtEnd(sender, args, 3) ? args.length - 1 : args.length;
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            // The rank name is fetched after the sync call, so it is read from data the sync has
            // already touched.
            int rank = HexMasterAPI.syncRankFromFriendship(target, master);
            sender.func_145747_a(new ChatComponentText("§6[Masters] §f" + master + " §7synced to rank §e" + rank + " §7/ §e4 §7(" + HexMasterAPI.getMasterRankName(target, master) + ")§7."));
            return;
        }

        if ("lesson".equals(action) || "complete".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            int endName = targetWasAtEnd(sender, args, 3) ? args.length - 1 : args.length;
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            // The lesson amount is optional and sits between the name and any player. It is taken
            // only when at least one name word stays before it (endName > 2). Example: "lesson
            // Old_Master 2 PlayerOne" gives amount 2 for PlayerOne, while "lesson 17" treats 17 as
            // the master name and leaves amount at 0.
            int amount = 0;
            if (endName > 2 && isInt(args[endName - 1])) {
                amount = parseIntLoose(args[endName - 1], 0);
                endName--;
            }
            String master = join(args, 1, endName);
            // The message reports the count returned by completeLesson, not the amount requested.
            int completed = HexMasterAPI.completeLesson(target, master, amount);
            sender.func_145747_a(new ChatComponentText("§6[Masters] §f" + master + " §7lesson complete count is §e" + completed + "§7."));
            return;
        }

        if ("lessons".equals(action) || "max".equals(action)) {
            if (args.length < 3) {
                sendUsage(sender);
                return;
            }
            // Parsed with the same value-then-player layout as add, and a non-numeric count
            // becomes 0.
            int maxLessons = parseIntLoose(args[args.length - 1], 0);
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            boolean hasTarget = targetWasAtEnd(sender, args, 3);
            int endName = hasTarget ? args.length - 2 : args.length - 1;
            if (hasTarget) maxLessons = parseIntLoose(args[endName], 0);
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            int saved = HexMasterAPI.setLessonsMax(target, master, maxLessons);
            sender.func_145747_a(new ChatComponentText("§6[Masters] §f" + master + " §7max lessons set to §e" + saved + "§7."));
            return;
        }

        if ("mastered".equals(action)) {
            if (args.length < 2) {
                sendUsage(sender);
                return;
            }
            EntityPlayer target = getOptionalTargetFromEnd(sender, args, 3);
            int endName = targetWasAtEnd(sender, args, 3) ? args.length - 1 : args.length;
            if (target == null) target = getTarget(sender, null);
            if (target == null) return;
            String master = join(args, 1, endName);
            // Order matters: friendship and completion are raised first, then the lesson maximum
            // is read and used as the amount so every lesson is completed in one call. A maximum
            // of 0 or less skips the lesson step.
            HexMasterAPI.setFriendship(target, master, HexMasterAPI.MAX_PERCENT);
            HexMasterAPI.setCompletion(target, master, HexMasterAPI.MAX_PERCENT);
            int max = HexMasterAPI.getLessonsMax(target, master);
            if (max > 0) HexMasterAPI.completeLesson(target, master, max);
            sender.func_145747_a(new ChatComponentText("§6[Masters] §f" + master + " §7marked as mastered for §f" + target.func_70005_c_() + "§7."));
            return;
        }

        // Reached only by admins with an unrecognised action, since non-admins stop at the
        // permission check above.
        sendUsage(sender);
    }

    /**
     * Suggestions follow the dispatch groups above through the is*Command predicates. An action
     * added to func_71515_b needs an entry in addBaseCompletions and in the matching predicate to
     * get suggestions.
     */
    public List func_71516_a(ICommandSender sender, String[] args) {
        ArrayList out = new ArrayList();
        // A null or empty array yields an empty list rather than null.
        if (args == null || args.length <= 0) return out;
        if (args.length == 1) {
            // The first word is always matched against the action list, and addBaseCompletions
            // filters out the admin-only actions.
            addBaseCompletions(out, sender, args[0]);
            return out;
        }

        String action = args[0] == null ? "" : args[0].toLowerCase();
        // current is the word being typed and serves as the case-insensitive prefix filter.
        String current = args[args.length - 1];
        boolean admin = isAdmin(sender);

        // Non-admins get nothing past the first word, matching the handler, which refuses them any
        // second word on view actions.
        if (!admin) return out;

        // View and player-only actions accept one player word, so only the second position gets
        // names.
        if (isViewTargetCommand(action) || isPlayerOnlyAdminCommand(action)) {
            if (args.length == 2) addPlayerNames(out, current);
            return out;
        }

        // Only the type word after globalregister gets suggestions; its name and lesson words get
        // none.
        if ("globalregister".equals(action)) {
            if (args.length == 2) {
                addIfStarts(out, "npc", current);
                addIfStarts(out, "player", current);
                addIfStarts(out, "custom", current);
            }
            return out;
        }

        // From the third word on, lesson counts are offered for the trailing maxLessons value;
        // globalregister is matched earlier and never reaches this check.
        if (isGlobalCreateCommand(action)) {
            if (args.length >= 3) {
                addLessonOptions(out, current);
            }
            return out;
        }

        if (isGlobalMasterCommand(action)) {
            if (args.length == 2) {
                addGlobalMasterIds(out, current);
            } else if ("globalavailable".equals(action) || "globalenable".equals(action)) {
                addBooleanOptions(out, current);
            } else if ("globalrace".equals(action)) {
                addRaceOptions(out, current);
            } else if ("globalunlock".equals(action)) {
                addPlayerNames(out, current);
            }
            return out;
        }

        if (isMasterNameCommand(action)) {
            if (args.length == 2) {
                addKnownMasterIds(out, sender, current);
            } else {
                addPlayerNames(out, current);
            }
            return out;
        }

        // Value actions suggest both value options and player names after the id, since the typed
        // word may be either the value or the trailing player.
        if (isMasterValueCommand(action)) {
            if (args.length == 2) {
                addKnownMasterIds(out, sender, current);
            } else {
                if ("setrank".equals(action)) {
                    addRankOptions(out, current);
                } else if ("lessons".equals(action) || "max".equals(action)) {
                    addLessonOptions(out, current);
                } else {
                    addPercentOptions(out, current);
                }
                addPlayerNames(out, current);
            }
            return out;
        }

        return out;
    }

    private static void sendGlobalList(ICommandSender sender) {
        String[] ids = HexMasterAPI.listGlobalMasterIds();
        if (ids.length <= 0) {
            sender.func_145747_a(new ChatComponentText("§c[Masters] No global masters registered."));
            return;
        }
        // Prints a total line, then at most 12 entries, so with 15 ids the last line reads "...and
        // 3 more".
        int max = Math.min(ids.length, 12);
        sender.func_145747_a(new ChatComponentText("§6[Masters] §7Global masters: §e" + ids.length));
        for (int i = 0; i < max; i++) {
            String id = ids[i];
            String display = HexMasterAPI.getGlobalMasterDisplayName(id);
            String type = HexMasterAPI.getGlobalMasterSourceType(id);
            boolean available = HexMasterAPI.isGlobalMasterAvailable(id);
            int race = HexMasterAPI.getGlobalMasterRaceRequirement(id);
            // The race part appears only when a requirement is set, that is, when the stored id is
            // 0 or more.
            String raceText = race >= 0 ? " §7race=§e" + HexMasterAPI.getGlobalMasterRaceRequirementLabel(id) : "";
            sender.func_145747_a(new ChatComponentText("§6[Masters] §f" + display + " §8(" + id + ") §7type=§e" + type + " §7available=§e" + available + raceText));
        }
        if (ids.length > max) {
            sender.func_145747_a(new ChatComponentText("§7...and §e" + (ids.length - max) + " §7more."));
        }
    }

    private static void sendStatus(ICommandSender sender, EntityPlayer target) {
        // Prints a one-line summary, then the same capped list that the list action shows.
        sender.func_145747_a(new ChatComponentText("§6[Masters] §f" + target.func_70005_c_() + "§7 average completion=§e" + HexMasterAPI.getAverageCompletion(target) + "%§7 current=§f" + HexMasterAPI.getCurrentMasterName(target)));
        sendList(sender, target);
    }

    private static void sendList(ICommandSender sender, EntityPlayer target) {
        // Returns before reading the map when the player has no ids, so the map lookup runs only
        // when there is something to show.
        List ids = HexMasterData.listMasterIds(target);
        if (ids.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("§c[Masters] No masters unlocked for §f" + target.func_70005_c_() + "§c."));
            return;
        }
        // Read once and indexed per id, and the current id is handed to formatMasterLine with each
        // entry.
        NBTTagCompound map = HexMasterData.getMastersMap(target, false);
        String current = HexMasterData.getCurrentMasterId(target);
        // Capped at 10 lines, so 14 ids give 10 entries plus "...and 4 more".
        int max = Math.min(ids.size(), 10);
        for (int i = 0; i < max; i++) {
            String id = String.valueOf(ids.get(i));
            sender.func_145747_a(new ChatComponentText(HexMasterAPI.formatMasterLine(id, map.func_74775_l(id), current)));
        }
        if (ids.size() > max) {
            sender.func_145747_a(new ChatComponentText("§7...and §e" + (ids.size() - max) + " §7more."));
        }
    }

    /**
     * A non-empty name is looked up through func_82359_c, and its CommandException passes straight
     * out of func_71515_b. Without a name the sender is used when it is a player; otherwise a
     * message is sent and null is returned, which each caller checks before going on.
     */
    private EntityPlayer getTarget(ICommandSender sender, String name) throws CommandException {
        if (name != null && name.length() > 0) {
            return func_82359_c(sender, name);
        }
        if (sender instanceof EntityPlayer) {
            return (EntityPlayer) sender;
        }
        sender.func_145747_a(new ChatComponentText("§c[Masters] Console must specify a player."));
        return null;
    }

    // Resolves the last argument as a player name; null when it is not an online player.
    private EntityPlayer getOptionalTargetFromEnd(ICommandSender sender, String[] args, int minArgs) {
        // With minArgs 3, as every caller passes, commands of two words or fewer never search for
        // a player, so "lock PlayerOne" locks a master named PlayerOne for the sender. Any
        // exception from the lookup is swallowed into null.
        if (args.length <= minArgs - 1) return null;
        String last = args[args.length - 1];
        try {
            return func_82359_c(sender, last);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Does a second full lookup instead of reusing a result, so callers pair it with
     * getOptionalTargetFromEnd on the same args and both see the same answer.
     */
    private boolean targetWasAtEnd(ICommandSender sender, String[] args, int minArgs) {
        return getOptionalTargetFromEnd(sender, args, minArgs) != null;
    }

    /**
     * Joins words from start up to but not including end, bounded by the array length, with single
     * spaces. Underscores then become spaces and outer whitespace is trimmed. Example:
     * join({"unlock","Old_Master","PlayerOne"}, 1, 2) gives "Old Master". An empty range gives an
     * empty name.
     */
    private static String join(String[] args, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end && i < args.length; i++) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(args[i]);
        }
        return sb.toString().replace('_', ' ').trim();
    }

    /**
     * Accepts what Integer.parseInt accepts, including a leading + or -, and numbers outside the
     * int range count as not integers.
     */
    private static boolean isInt(String raw) {
        if (raw == null || raw.length() <= 0) return false;
        try {
            Integer.parseInt(raw);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Null, empty, non-numeric or out-of-range input returns the fallback instead of throwing.
     */
    private static int parseIntLoose(String raw, int fallback) {
        try {
            return Integer.parseInt(raw);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Only 1 is matched exactly and the other words ignore case. Everything else, including off,
     * no and 0, is false.
     */
    private static boolean parseBooleanLoose(String raw) {
        if (raw == null) return false;
        return "true".equalsIgnoreCase(raw) || "yes".equalsIgnoreCase(raw) || "on".equalsIgnoreCase(raw) || "1".equals(raw) || "enable".equalsIgnoreCase(raw) || "enabled".equalsIgnoreCase(raw);
    }

    /**
     * The admin syntax lines are shown only when isAdmin passes for the same sender.
     */
    private static void sendUsage(ICommandSender sender) {
        sender.func_145747_a(new ChatComponentText("§6[Masters] §7Usage: §f/hexmaster open"));
        sender.func_145747_a(new ChatComponentText("§7       View: §f/hexmaster status §7or §f/hexmaster list"));
        if (isAdmin(sender)) {
            sender.func_145747_a(new ChatComponentText("§cAdmin: /hexmaster unlock|npc|player|lock|remove|reset|current|clear <master> [player]"));
            sender.func_145747_a(new ChatComponentText("§c       /hexmaster add|set|completion <master> <0-100> [player]"));
            sender.func_145747_a(new ChatComponentText("§c       /hexmaster rank|setrank|syncrank <master> [rank] [player]"));
            sender.func_145747_a(new ChatComponentText("§c       /hexmaster lesson|lessons|mastered <master> [value] [player]"));
            sender.func_145747_a(new ChatComponentText("§c       /hexmaster remove|reset <master> [player] OR resetall|clearall [player]"));
            sender.func_145747_a(new ChatComponentText("§cGlobal: /hexmaster globalnpc|globalplayer|globalcustom <name> [lessons]"));
            sender.func_145747_a(new ChatComponentText("§c        /hexmaster globalavailable|globalrace|globalunlock <master> ..."));
        }
    }

    /**
     * A null sender is never admin. If the permission call throws, player senders are denied and
     * any other kind of sender is allowed.
     */
    private static boolean isAdmin(ICommandSender sender) {
        if (sender == null) return false;
        try {
            return sender.func_70003_b(2, "hexmaster");
        } catch (Throwable ignored) {
            return !(sender instanceof EntityPlayer);
        }
    }

    private static void sendNoPermission(ICommandSender sender) {
        sender.func_145747_a(new ChatComponentText("§c[Masters] You do not have permission to use that master command."));
    }

    /**
     * The first seven words are offered to everyone and the rest only to admins, matching the
     * point where func_71515_b starts requiring isAdmin.
     */
    private static void addBaseCompletions(List out, ICommandSender sender, String prefix) {
        addIfStarts(out, "open", prefix);
        addIfStarts(out, "gui", prefix);
        addIfStarts(out, "status", prefix);
        addIfStarts(out, "list", prefix);
        addIfStarts(out, "globallist", prefix);
        addIfStarts(out, "globalmasters", prefix);
        addIfStarts(out, "help", prefix);
        if (!isAdmin(sender)) return;

        addIfStarts(out, "globalnpc", prefix);
        addIfStarts(out, "globalplayer", prefix);
        addIfStarts(out, "globalcustom", prefix);
        addIfStarts(out, "globalregister", prefix);
        addIfStarts(out, "globalremove", prefix);
        addIfStarts(out, "globaldelete", prefix);
        addIfStarts(out, "globalunregister", prefix);
        addIfStarts(out, "globalavailable", prefix);
        addIfStarts(out, "globalenable", prefix);
        addIfStarts(out, "globalrace", prefix);
        addIfStarts(out, "globalunlock", prefix);
        addIfStarts(out, "globalunlockall", prefix);
        addIfStarts(out, "unlock", prefix);
        addIfStarts(out, "npc", prefix);
        addIfStarts(out, "player", prefix);
        addIfStarts(out, "lock", prefix);
        addIfStarts(out, "remove", prefix);
        addIfStarts(out, "delete", prefix);
        addIfStarts(out, "reset", prefix);
        addIfStarts(out, "resetprogress", prefix);
        addIfStarts(out, "resetall", prefix);
        addIfStarts(out, "resetallprogress", prefix);
        addIfStarts(out, "clearall", prefix);
        addIfStarts(out, "removeall", prefix);
        addIfStarts(out, "current", prefix);
        addIfStarts(out, "setcurrent", prefix);
        addIfStarts(out, "clear", prefix);
        addIfStarts(out, "clearcurrent", prefix);
        addIfStarts(out, "add", prefix);
        addIfStarts(out, "set", prefix);
        addIfStarts(out, "completion", prefix);
        addIfStarts(out, "rank", prefix);
        addIfStarts(out, "setrank", prefix);
        addIfStarts(out, "syncrank", prefix);
        addIfStarts(out, "syncranks", prefix);
        addIfStarts(out, "lesson", prefix);
        addIfStarts(out, "complete", prefix);
        addIfStarts(out, "lessons", prefix);
        addIfStarts(out, "max", prefix);
        addIfStarts(out, "mastered", prefix);
    }

    private static boolean isViewTargetCommand(String action) {
        return "open".equals(action) || "gui".equals(action) || "status".equals(action) || "list".equals(action);
    }

    /**
     * Actions whose only optional argument is a player in the second word.
     */
    private static boolean isPlayerOnlyAdminCommand(String action) {
        return "clear".equals(action) || "clearcurrent".equals(action) || "resetall".equals(action) || "resetallprogress".equals(action) || "clearall".equals(action) || "removeall".equals(action) || "globalunlockall".equals(action);
    }

    /**
     * Global registration actions with a fixed source type; globalregister is handled on its own
     * because its second word is the type.
     */
    private static boolean isGlobalCreateCommand(String action) {
        return "globalnpc".equals(action) || "globalplayer".equals(action) || "globalcustom".equals(action);
    }

    private static boolean isGlobalMasterCommand(String action) {
        return "globalremove".equals(action) || "globaldelete".equals(action) || "globalunregister".equals(action) || "globalavailable".equals(action) || "globalenable".equals(action) || "globalrace".equals(action) || "globalunlock".equals(action);
    }

    /**
     * Actions taking a master name and then an optional player, with no value word suggested
     * (lesson's optional amount gets no suggestions).
     */
    private static boolean isMasterNameCommand(String action) {
        return "unlock".equals(action) || "npc".equals(action) || "player".equals(action) || "lock".equals(action) || "remove".equals(action) || "delete".equals(action) || "reset".equals(action) || "resetprogress".equals(action) || "current".equals(action) || "setcurrent".equals(action) || "rank".equals(action) || "syncrank".equals(action) || "syncranks".equals(action) || "lesson".equals(action) || "complete".equals(action) || "mastered".equals(action);
    }

    /**
     * Actions taking a master name, a value and an optional player, in that order.
     */
    private static boolean isMasterValueCommand(String action) {
        return "add".equals(action) || "set".equals(action) || "completion".equals(action) || "setrank".equals(action) || "lessons".equals(action) || "max".equals(action);
    }

    private static void addKnownMasterIds(List out, ICommandSender sender, String prefix) {
        addLocalMasterIds(out, sender, prefix);
        addGlobalMasterIds(out, prefix);
    }

    /**
     * Only a player sender has its own master list to draw from. Each id is offered as stored and
     * with spaces as underscores, because join turns underscores back into spaces when the command
     * runs.
     */
    private static void addLocalMasterIds(List out, ICommandSender sender, String prefix) {
        if (!(sender instanceof EntityPlayer)) return;
        try {
            List ids = HexMasterData.listMasterIds((EntityPlayer) sender);
            for (int i = 0; i < ids.size(); i++) {
                addIfStarts(out, String.valueOf(ids.get(i)), prefix);
                addIfStarts(out, String.valueOf(ids.get(i)).replace(' ', '_'), prefix);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Offers each global id, its underscore form and its display name in underscore form, and a
     * failure on one display name skips only that suggestion.
     */
    private static void addGlobalMasterIds(List out, String prefix) {
        try {
            String[] ids = HexMasterAPI.listGlobalMasterIds();
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                addIfStarts(out, id, prefix);
                addIfStarts(out, id.replace(' ', '_'), prefix);
                try {
                    String display = HexMasterAPI.getGlobalMasterDisplayName(id);
                    addIfStarts(out, display.replace(' ', '_'), prefix);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static void addPlayerNames(List out, String prefix) {
        try {
            // Any failure here leaves out player names without affecting the other suggestions.
            String[] names = MinecraftServer.func_71276_C().func_71213_z();
            for (int i = 0; i < names.length; i++) {
                addIfStarts(out, names[i], prefix);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void addBooleanOptions(List out, String prefix) {
        addIfStarts(out, "true", prefix);
        addIfStarts(out, "false", prefix);
        addIfStarts(out, "on", prefix);
        addIfStarts(out, "off", prefix);
        addIfStarts(out, "enable", prefix);
        addIfStarts(out, "disable", prefix);
    }

    private static void addRaceOptions(List out, String prefix) {
        // -1 is offered because any negative id clears the requirement in the globalrace branch,
        // and the other entries use the id_label form that branch splits.
        addIfStarts(out, "-1", prefix);
        addIfStarts(out, "0_Human", prefix);
        addIfStarts(out, "1_Saiyan", prefix);
        addIfStarts(out, "2_Half-Saiyan", prefix);
        addIfStarts(out, "3_Namekian", prefix);
        addIfStarts(out, "4_Arcosian", prefix);
        addIfStarts(out, "5_Majin", prefix);
    }

    /**
     * 0 to 4, matching the "/ 4" shown in the rank messages.
     */
    private static void addRankOptions(List out, String prefix) {
        addIfStarts(out, "0", prefix);
        addIfStarts(out, "1", prefix);
        addIfStarts(out, "2", prefix);
        addIfStarts(out, "3", prefix);
        addIfStarts(out, "4", prefix);
    }

    private static void addLessonOptions(List out, String prefix) {
        addIfStarts(out, "1", prefix);
        addIfStarts(out, "2", prefix);
        addIfStarts(out, "3", prefix);
        addIfStarts(out, "4", prefix);
        addIfStarts(out, "5", prefix);
        addIfStarts(out, "6", prefix);
    }

    /**
     * Quarter steps of the 0 to 100 range shown in the usage text.
     */
    private static void addPercentOptions(List out, String prefix) {
        addIfStarts(out, "0", prefix);
        addIfStarts(out, "25", prefix);
        addIfStarts(out, "50", prefix);
        addIfStarts(out, "75", prefix);
        addIfStarts(out, "100", prefix);
    }

    /**
     * Matches by prefix ignoring case but adds the value in its own case. A null prefix matches
     * everything, and an exact duplicate is added only once, so an id without spaces is not listed
     * twice with its underscore form.
     */
    private static void addIfStarts(List out, String value, String prefix) {
        if (value == null) return;
        String p = prefix == null ? "" : prefix.toLowerCase();
        if (value.toLowerCase().startsWith(p) && !out.contains(value)) {
            out.add(value);
        }
    }
}
