/*
 * Gives scripts one static entry point over two stores: each player's master records, reached
 * through HexMasterData, and the server-wide master definitions in HexMasterGlobalData. Most
 * per-player methods look up the player's master record by name or id and pass it to a
 * HexMasterData helper. Reads pass false to getMaster and most writes pass true. The "current
 * master" methods read the stored current id first and return a neutral value (0, "" or false)
 * when none is selected. The bulk completion and count methods walk the listed ids against the
 * player's masters map. The portrait methods find an Entity inside a wrapper by reflection, take
 * an NBT snapshot of it and store that snapshot on the master. openGui exports the player's data
 * and sends it to that client over the HexFracNet channel.
 */
package com.example.examplemod.api;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexMasterOpenGui;
import com.example.examplemod.server.HexMasterData;
import com.example.examplemod.server.HexMasterGlobalData;

import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * HexMasterAPI
 *
 * Script-facing API for HexMaster progression.
 *
 * Masters are looked up by id or name. Example:
 *
 *   HexMasterAPI.unlockMaster(player, "General Trainer");
 *   HexMasterAPI.addFriendship(player, "General Trainer", 10);
 *   HexMasterAPI.completeLesson(player, "General Trainer");
 *   HexMasterAPI.openGui(player);
 */
public final class HexMasterAPI {

    public static final int MIN_PERCENT = 0;
    /**
     * countMasters counts a master as completed when its completion is at or above this value,
     * even if it is not marked mastered.
     */
    public static final int MAX_PERCENT = 100;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private HexMasterAPI() {
    }

    /* ---------------------- Global / multiplayer master definitions ---------------------- */

    public static boolean registerGlobalMaster(String idOrName, String sourceType, String sourceName, String displayName, int lessonsMax, boolean available) {
        // Thin pass-through: the boolean result comes straight from HexMasterGlobalData, and this
        // class adds no checks on the arguments.
        return HexMasterGlobalData.registerGlobalMaster(idOrName, sourceType, sourceName, displayName, lessonsMax, available);
    }

    public static boolean registerGlobalNpcMaster(String npcName, int lessonsMax) {
        // Registers the definition as available by passing true; use registerGlobalMaster to
        // register one that starts unavailable.
        return HexMasterGlobalData.registerNpcMaster(npcName, lessonsMax, true);
    }

    public static boolean registerGlobalPlayerMaster(String playerName, int lessonsMax) {
        // Same as the NPC variant, but for a player source; the definition is registered as
        // available.
        return HexMasterGlobalData.registerPlayerMaster(playerName, lessonsMax, true);
    }

    public static boolean registerGlobalCustomMaster(String masterName, int lessonsMax) {
        // Custom-source variant of the same call, also registered as available.
        return HexMasterGlobalData.registerCustomMaster(masterName, lessonsMax, true);
    }

    public static boolean removeGlobalMaster(String idOrName) {
        return HexMasterGlobalData.removeGlobalMaster(idOrName);
    }

    public static boolean hasGlobalMaster(String idOrName) {
        return HexMasterGlobalData.hasGlobalMaster(idOrName);
    }

    public static boolean setGlobalMasterAvailable(String idOrName, boolean available) {
        return HexMasterGlobalData.setGlobalMasterAvailable(idOrName, available);
    }

    public static boolean isGlobalMasterAvailable(String idOrName) {
        return HexMasterGlobalData.isGlobalMasterAvailable(idOrName);
    }

    public static boolean setGlobalMasterRaceRequirement(String idOrName, int raceId, String raceLabel) {
        return HexMasterGlobalData.setRequiredRace(idOrName, raceId, raceLabel);
    }

    public static boolean clearGlobalMasterRaceRequirement(String idOrName) {
        return HexMasterGlobalData.clearRequiredRace(idOrName);
    }

    public static int getGlobalMasterRaceRequirement(String idOrName) {
        return HexMasterGlobalData.getRequiredRaceId(idOrName);
    }

    public static String getGlobalMasterRaceRequirementLabel(String idOrName) {
        // A stored non-empty label wins. Otherwise the label comes from the race id, so a master
        // that has only an id still reports a readable requirement.
        String label = HexMasterGlobalData.getRequiredRaceLabel(idOrName);
        if (label != null && label.length() > 0) return label;
        int raceId = HexMasterGlobalData.getRequiredRaceId(idOrName);
        // A negative id means no requirement, so the result is "". For example, no label and id -1
        // gives "", while no label and id 2 gives getRaceLabel(2).
        return raceId < 0 ? "" : HexMasterGlobalData.getRaceLabel(raceId);
    }

    public static boolean canPlayerUseGlobalMaster(EntityPlayer player, String idOrName) {
        return HexMasterGlobalData.canPlayerUseGlobalMaster(player, idOrName);
    }

    public static boolean unlockGlobalMasterForPlayer(EntityPlayer player, String idOrName) {
        return HexMasterGlobalData.unlockGlobalMasterForPlayer(player, idOrName);
    }

    public static int unlockAvailableGlobalMastersForPlayer(EntityPlayer player) {
        return HexMasterGlobalData.unlockAvailableGlobalMastersForPlayer(player);
    }

    public static String[] listGlobalMasterIds() {
        return HexMasterGlobalData.listGlobalMasterIdsArray();
    }

    public static String getGlobalMasterDisplayName(String idOrName) {
        // When the definition exists but its DisplayName is empty, the id or name that was passed
        // in is returned. When there is no definition, a null argument becomes "".
        NBTTagCompound tag = HexMasterGlobalData.getGlobalMaster(idOrName);
        if (tag == null) return idOrName == null ? "" : idOrName;
        String value = tag.func_74779_i("DisplayName");
        return value != null && value.length() > 0 ? value : idOrName;
    }

    public static String getGlobalMasterSourceType(String idOrName) {
        NBTTagCompound tag = HexMasterGlobalData.getGlobalMaster(idOrName);
        // An empty string stands for "no such definition", so callers never get null from this
        // lookup.
        return tag == null ? "" : tag.func_74779_i("SourceType");
    }

    public static String getGlobalMasterSourceName(String idOrName) {
        NBTTagCompound tag = HexMasterGlobalData.getGlobalMaster(idOrName);
        // Returns "" for a missing definition, in the same way as the source-type lookup.
        return tag == null ? "" : tag.func_74779_i("SourceName");
    }

    /* ---------------------- Unlock / access / selection ---------------------- */

    public static boolean unlockMaster(EntityPlayer player, String masterName) {
        // A plain name becomes a custom-source master, with the name used as the id, the source
        // name and the display name.
        return unlockMaster(player, masterName, "custom", masterName, masterName);
    }

    /**
     * Unlocks a custom master first, then applies the lessons-max value to that
     * player's master entry.
     */
    public static boolean unlockMaster(EntityPlayer player, String masterName, int lessonsMax) {
        // The unlock runs first so that the entry exists before the lesson cap is written. The cap
        // is applied only when the unlock succeeded, and the returned boolean reflects only the
        // unlock.
        boolean ok = unlockMaster(player, masterName, "custom", masterName, masterName);
        if (ok) {
            setLessonsMax(player, masterName, lessonsMax);
        }
        return ok;
    }

    public static boolean unlockNpcMaster(EntityPlayer player, String npcName) {
        // Marks the entry with source type "npc". The name is again used for the id, the source
        // and the display name.
        return unlockMaster(player, npcName, "npc", npcName, npcName);
    }

    public static boolean unlockPlayerMaster(EntityPlayer player, String playerName) {
        // Same as the NPC variant, but stores source type "player".
        return unlockMaster(player, playerName, "player", playerName, playerName);
    }

    /**
     * Grants a master from a selected NPC/live entity wrapper.
     * The display name, source name and current entity NBT are stored for the master icon/preview.
     */
    public static boolean unlockMasterFromNpc(EntityPlayer player, Object npc) {
        // getBestName returns "" for a null wrapper. unlockMaster then rejects the blank id and
        // returns false, so no portrait is attempted.
        String name = getBestName(npc);
        boolean ok = unlockMaster(player, name, "npc", name, name);
        if (ok) updateMasterPortraitFromEntity(player, name, npc);
        return ok;
    }

    public static boolean unlockMasterFromPlayer(EntityPlayer player, Object mentorPlayer) {
        // Unlike the NPC path, a player mentor gets no portrait snapshot here.
        String name = getBestName(mentorPlayer);
        return unlockMaster(player, name, "player", name, name);
    }

    public static boolean unlockMasterFromEntity(EntityPlayer player, Object entity) {
        String name = getBestName(entity);
        // A wrapper counts as a player when it is an EntityPlayer itself, or when its getMCEntity
        // result is one.
        String type = isPlayerLike(entity) ? "player" : "npc";
        boolean ok = unlockMaster(player, name, type, name, name);
        // Player masters get no portrait snapshot.
        if (ok && !"player".equals(type)) updateMasterPortraitFromEntity(player, name, entity);
        return ok;
    }

    public static boolean unlockMaster(EntityPlayer player, String idOrName, String sourceType, String sourceName, String displayName) {
        // Rejects a null player or a null or blank id before any data is touched. The blank check
        // trims the name, but the untrimmed name is what gets passed on.
        if (player == null || idOrName == null || idOrName.trim().length() <= 0) return false;
        // Creates the entry when it is missing, using the source type, source name and display
        // name given here.
        NBTTagCompound tag = HexMasterData.getOrCreateMaster(player, idOrName, sourceType, sourceName, displayName);
        if (tag == null) return false;
        tag.func_74757_a("Unlocked", true);
        // Clamping runs after the flag is set, so an entry that was read back with out-of-range
        // values is brought into range on every unlock.
        HexMasterData.clampStoredValues(tag);
        return true;
    }

    public static boolean lockMaster(EntityPlayer player, String masterName) {
        // Passes false, so locking a master the player never had creates nothing and returns
        // false. Progress fields and the current-master selection are left as they are.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        if (tag == null) return false;
        tag.func_74757_a("Unlocked", false);
        return true;
    }

    public static boolean removeMaster(EntityPlayer player, String masterName) {
        return HexMasterData.removeMaster(player, masterName);
    }

    public static boolean deleteMaster(EntityPlayer player, String masterName) {
        // Alias of removeMaster.
        return removeMaster(player, masterName);
    }

    public static boolean resetMasterProgress(EntityPlayer player, String masterName) {
        return HexMasterData.resetMasterProgress(player, masterName);
    }

    public static boolean resetProgress(EntityPlayer player, String masterName) {
        // Alias of resetMasterProgress.
        return resetMasterProgress(player, masterName);
    }

    public static int resetAllMasterProgress(EntityPlayer player) {
        return HexMasterData.resetAllMasterProgress(player);
    }

    public static int resetAllProgress(EntityPlayer player) {
        // Alias of resetAllMasterProgress; it returns whatever count HexMasterData reports.
        return resetAllMasterProgress(player);
    }

    public static boolean clearAllMasters(EntityPlayer player) {
        return HexMasterData.clearAllMasters(player);
    }

    public static boolean hasMaster(EntityPlayer player, String masterName) {
        // True for any stored entry, locked or unlocked. Use isUnlocked to test the Unlocked flag.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return tag != null;
    }

    public static boolean isUnlocked(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        // A missing entry reads as locked.
        return tag != null && tag.func_74767_n("Unlocked");
    }

    public static boolean setCurrentMaster(EntityPlayer player, String masterName) {
        // Rejects a null player or a null or blank name before anything is stored.
        if (player == null || masterName == null || masterName.trim().length() <= 0) return false;
        // Passes true and then forces Unlocked, so selecting a master by name also grants it.
        // Compare setCurrentMasterById, which only selects masters that are already unlocked.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        if (tag == null) return false;
        tag.func_74757_a("Unlocked", true);
        // The name is stored as given. Later current-master lookups use this stored string as the
        // id.
        HexMasterData.setCurrentMasterId(player, masterName);
        return true;
    }

    public static boolean setCurrentMasterById(EntityPlayer player, String masterId) {
        if (player == null || masterId == null || masterId.trim().length() <= 0) return false;
        NBTTagCompound tag = HexMasterData.getMaster(player, masterId, false);
        // Refuses entries that are missing or locked, so this selection never grants access.
        if (tag == null || !tag.func_74767_n("Unlocked")) return false;
        HexMasterData.setCurrentMasterId(player, masterId);
        return true;
    }

    public static void clearCurrentMaster(EntityPlayer player) {
        HexMasterData.clearCurrentMaster(player);
    }

    public static String getCurrentMasterId(EntityPlayer player) {
        return HexMasterData.getCurrentMasterId(player);
    }

    public static String getCurrentMasterName(EntityPlayer player) {
        // The current id is used through length(), so getCurrentMasterId is expected to return ""
        // rather than null when nothing is selected.
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return "";
        NBTTagCompound tag = HexMasterData.getMaster(player, id, false);
        // Returns "" when the selected id no longer has an entry, for example after removeMaster.
        return tag == null ? "" : tag.func_74779_i("DisplayName");
    }

    public static boolean hasCurrentMaster(EntityPlayer player) {
        // Selection is judged only by the stored id being non-empty. The entry it names may since
        // have been removed.
        return getCurrentMasterId(player).length() > 0;
    }

    public static int getCurrentMasterFriendship(EntityPlayer player) {
        // Like the other current-master helpers, it returns a neutral default when nothing is
        // selected and never creates an entry.
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return 0;
        return getFriendship(player, id);
    }

    public static int setCurrentMasterFriendship(EntityPlayer player, int value) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return 0;
        // Returns 0 without writing anything when no master is selected.
        return setFriendship(player, id, value);
    }

    public static int addFriendshipToCurrentMaster(EntityPlayer player, int amount) {
        return addFriendshipToCurrentMaster(player, amount, "");
    }

    public static int addFriendshipToCurrentMaster(EntityPlayer player, int amount, String reason) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return 0;
        // Goes through addFriendshipAndUpdateRank, so adding friendship to the current master also
        // re-syncs its rank. The plain addFriendship does not do that.
        return addFriendshipAndUpdateRank(player, id, amount, reason);
    }

    public static int addCurrentMasterFriendship(EntityPlayer player, int amount) {
        // Alias that uses an empty reason, so the stored LastReason is kept.
        return addFriendshipToCurrentMaster(player, amount, "");
    }

    public static int addCurrentMasterFriendship(EntityPlayer player, int amount, String reason) {
        // Alias of addFriendshipToCurrentMaster with a reason.
        return addFriendshipToCurrentMaster(player, amount, reason);
    }

    public static int getCurrentMasterCompletion(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return 0;
        return getCompletion(player, id);
    }

    public static int getCurrentMasterRank(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return 0;
        return getMasterRank(player, id);
    }

    public static String getCurrentMasterRankName(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        // With no selection this still returns the name of rank 0 rather than "", so callers
        // always get a rank name back.
        if (id.length() <= 0) return HexMasterData.getRankName(0);
        return getMasterRankName(player, id);
    }

    public static int getCurrentMasterLessonsMax(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return 0;
        return getLessonsMax(player, id);
    }

    public static int getCurrentMasterLessonsComplete(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return 0;
        return getLessonsComplete(player, id);
    }

    public static boolean isCurrentMasterRankUpReady(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return false;
        return isRankUpReady(player, id);
    }

    public static int completeCurrentMasterRankUpTest(EntityPlayer player) {
        return completeCurrentMasterRankUpTest(player, "");
    }

    public static int completeCurrentMasterRankUpTest(EntityPlayer player, String reason) {
        String id = getCurrentMasterId(player);
        // Returns 0 when no master is selected, and the rank-up test is not run.
        if (id.length() <= 0) return 0;
        return completeRankUpTest(player, id, reason);
    }

    public static int completeCurrentMasterRankUp(EntityPlayer player) {
        // Uses the fixed reason "Rank up complete", the same one completeRankUp uses.
        return completeCurrentMasterRankUpTest(player, "Rank up complete");
    }

    public static void setCurrentMasterRankUpRequirement(EntityPlayer player, String type, int value, String label) {
        String id = getCurrentMasterId(player);
        // Does nothing when no master is selected. Unlike the named variant, it therefore never
        // creates an entry.
        if (id.length() <= 0) return;
        setRankUpRequirement(player, id, type, value, label);
    }

    public static String getCurrentMasterRankUpType(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return "";
        return getRankUpType(player, id);
    }

    public static int getCurrentMasterRankUpValue(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return 0;
        return getRankUpValue(player, id);
    }

    public static String getCurrentMasterRankUpLabel(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return "";
        return getRankUpLabel(player, id);
    }

    public static boolean isCurrentMastered(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        if (id.length() <= 0) return false;
        return isMastered(player, id);
    }

    public static void sendCurrentMasterStatus(EntityPlayer player) {
        String id = getCurrentMasterId(player);
        // With no selection, a non-null player gets a red chat notice instead of a status line.
        if (id.length() <= 0) {
            if (player != null) player.func_145747_a(new ChatComponentText("§c[Masters] No current master selected."));
            return;
        }
        sendStatus(player, id);
    }

    /* ---------------------- Friendship ---------------------- */

    public static int getFriendship(EntityPlayer player, String masterName) {
        // Passes false so that a query never creates an entry. A missing entry's null is handed to
        // HexMasterData as it is.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.getFriendship(tag);
    }

    public static int setFriendship(EntityPlayer player, String masterName, int value) {
        // Passes true, so setting friendship on an unknown master creates its entry first.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        return HexMasterData.setFriendship(tag, value);
    }

    public static int addFriendship(EntityPlayer player, String masterName, int amount) {
        return addFriendship(player, masterName, amount, "");
    }

    public static int addFriendship(EntityPlayer player, String masterName, int amount, String reason) {
        // Returns 0 when no entry could be obtained. In that case the reason is not stored either.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        if (tag == null) return 0;
        // Only a non-empty reason overwrites LastReason, so calls without a reason keep the last
        // one recorded. This method does not re-sync the rank.
        if (reason != null && reason.length() > 0) tag.func_74778_a("LastReason", reason);
        return HexMasterData.addFriendship(tag, amount);
    }

    /* ---------------------- Completion / lessons ---------------------- */

    public static int getCompletion(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.getCompletion(tag);
    }

    public static int setCompletion(EntityPlayer player, String masterName, int value) {
        // Creates the entry when it is missing, like the other setters in this section.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        return HexMasterData.setCompletion(tag, value);
    }

    public static int addCompletion(EntityPlayer player, String masterName, int amount) {
        // Same lookup as setCompletion; the amount is added to the stored completion instead of
        // replacing it.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        return HexMasterData.addCompletion(tag, amount);
    }

    public static int setLessonsMax(EntityPlayer player, String masterName, int max) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        // This is also the step that applies the cap for the three-argument unlockMaster.
        return HexMasterData.setLessonsMax(tag, max);
    }

    public static int getLessonsMax(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        if (tag == null) return 0;
        // Missing entries read as 0, and a negative stored value is raised to 0.
        return Math.max(0, tag.func_74762_e("LessonsMax"));
    }

    public static int getLessonsComplete(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        if (tag == null) return 0;
        // Same flooring as getLessonsMax, applied to the completed-lesson count.
        return Math.max(0, tag.func_74762_e("LessonsComplete"));
    }

    public static int completeLesson(EntityPlayer player, String masterName) {
        // The overload without a lesson number passes 0 as the lesson.
        return completeLesson(player, masterName, 0);
    }

    public static int completeLesson(EntityPlayer player, String masterName, int lesson) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        // Passes true, so completing a lesson for an unknown master creates its entry.
        return HexMasterData.completeLesson(tag, lesson);
    }

    public static boolean isMastered(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.isMastered(tag);
    }

    public static boolean markMastered(EntityPlayer player, String masterName) {
        // Creates the entry when it is missing, then forces the rank to MAX_RANK.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        if (tag == null) return false;
        HexMasterData.setRank(tag, HexMasterData.MAX_RANK);
        // Returns the result of HexMasterData's own mastered check instead of plain true, so the
        // result shows whether reaching MAX_RANK actually counts as mastered.
        return HexMasterData.isMastered(tag);
    }

    /* ---------------------- Title / rank ---------------------- */

    public static int getMasterRank(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.getRank(tag);
    }

    public static String getMasterRankName(EntityPlayer player, String masterName) {
        // The rank is looked up through getMasterRank, so a missing master gets whatever name
        // HexMasterData gives the rank read from a null record.
        return HexMasterData.getRankName(getMasterRank(player, masterName));
    }

    public static int getRankThreshold(int rank) {
        return HexMasterData.getRankThreshold(rank);
    }

    public static int getNextRankThreshold(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.getNextRankThreshold(tag);
    }

    public static int getPreviousRankThreshold(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.getPreviousRankThreshold(tag);
    }

    public static boolean isRankUnlocked(EntityPlayer player, String masterName, int rank) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.isRankUnlocked(tag, rank);
    }

    public static int syncRankFromFriendship(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        // Passes false, so syncing a master that does not exist creates nothing.
        return HexMasterData.syncRankFromFriendship(tag);
    }

    public static int setMasterRank(EntityPlayer player, String masterName, int rank) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        // Creates the entry when it is missing; setRank is the alias below.
        return HexMasterData.setRank(tag, rank);
    }

    public static int setRank(EntityPlayer player, String masterName, int rank) {
        return setMasterRank(player, masterName, rank);
    }

    /* ---------------------- Rank Up Test ---------------------- */

    public static boolean isRankUpReady(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.isRankUpReady(tag);
    }

    public static int completeRankUpTest(EntityPlayer player, String masterName) {
        return completeRankUpTest(player, masterName, "");
    }

    public static int completeRankUpTest(EntityPlayer player, String masterName, String reason) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        // Passes true, so completing a test for an unknown master creates it. The reason is passed
        // on to HexMasterData as it is.
        return HexMasterData.completeRankUpTest(tag, reason);
    }

    public static int completeRankUp(EntityPlayer player, String masterName) {
        // Fixed-reason shortcut, matching completeCurrentMasterRankUp.
        return completeRankUpTest(player, masterName, "Rank up complete");
    }

    public static void setRankUpRequirement(EntityPlayer player, String masterName, String type, int value, String label) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        // Creates the entry when it is missing, then stores the requirement type, value and label.
        HexMasterData.setRankUpRequirement(tag, type, value, label);
    }

    public static String getRankUpType(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.getRankUpType(tag);
    }

    public static int getRankUpValue(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.getRankUpValue(tag);
    }

    public static String getRankUpLabel(EntityPlayer player, String masterName) {
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        return HexMasterData.getRankUpLabel(tag);
    }

    public static int addFriendshipAndUpdateRank(EntityPlayer player, String masterName, int amount) {
        return addFriendshipAndUpdateRank(player, masterName, amount, "");
    }

    public static int addFriendshipAndUpdateRank(EntityPlayer player, String masterName, int amount, String reason) {
        // Returns 0 when no entry could be obtained.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        if (tag == null) return 0;
        // A non-empty reason is written before the friendship change, matching addFriendship.
        if (reason != null && reason.length() > 0) tag.func_74778_a("LastReason", reason);
        HexMasterData.addFriendship(tag, amount);
        // The rank is re-synced only after the friendship changes, so a rank threshold crossed by
        // this add takes effect at once.
        HexMasterData.syncRankFromFriendship(tag);
        // The result is the rank, not the friendship value, which is different from addFriendship.
        return HexMasterData.getRank(tag);
    }

    /* ---------------------- Multi-master completion totals ---------------------- */

    public static int getAverageCompletion(EntityPlayer player) {
        // Every overall-completion getter below delegates here, so all of them return the same
        // average.
        return HexMasterData.getAverageCompletion(player);
    }

    public static int getOverallCompletion(EntityPlayer player) {
        return getAverageCompletion(player);
    }

    public static int getOverallCompletionPercent(EntityPlayer player) {
        return getAverageCompletion(player);
    }

    public static int getMasterListCompletion(EntityPlayer player) {
        return getAverageCompletion(player);
    }

    public static int getCompletionBar(EntityPlayer player) {
        return getAverageCompletion(player);
    }

    public static int getOverallCompletionBar(EntityPlayer player) {
        return getAverageCompletion(player);
    }

    public static int setOverallCompletion(EntityPlayer player, int value) {
        // Sets every stored master, locked or not, to the value and then reports the new average.
        // For example, masters at 20 and 80 with value 50 both become 50, and the average is then
        // recomputed by HexMasterData.
        setAllMasterCompletion(player, value);
        return getAverageCompletion(player);
    }

    public static int setMasterListCompletion(EntityPlayer player, int value) {
        return setOverallCompletion(player, value);
    }

    public static int setCompletionBar(EntityPlayer player, int value) {
        return setOverallCompletion(player, value);
    }

    public static int setOverallCompletionBar(EntityPlayer player, int value) {
        return setOverallCompletion(player, value);
    }

    public static int addOverallCompletion(EntityPlayer player, int amount) {
        // Adds the amount to every stored master and then returns the recomputed average. For
        // example, 20 and 80 plus 10 become 30 and 90, before any limits HexMasterData applies.
        addAllMasterCompletion(player, amount);
        return getAverageCompletion(player);
    }

    public static int addMasterListCompletion(EntityPlayer player, int amount) {
        return addOverallCompletion(player, amount);
    }

    public static int addCompletionBar(EntityPlayer player, int amount) {
        return addOverallCompletion(player, amount);
    }

    public static int addOverallCompletionBar(EntityPlayer player, int amount) {
        return addOverallCompletion(player, amount);
    }

    public static int setAllMasterCompletion(EntityPlayer player, int value) {
        // Flag mapping: unlockedOnly false and add false, so every master's completion is
        // replaced.
        return setMasterCompletions(player, value, false, false);
    }

    public static int addAllMasterCompletion(EntityPlayer player, int amount) {
        // unlockedOnly false and add true, so the amount is added to every master.
        return setMasterCompletions(player, amount, false, true);
    }

    public static int setUnlockedMasterCompletion(EntityPlayer player, int value) {
        // unlockedOnly true, so locked masters keep their completion.
        return setMasterCompletions(player, value, true, false);
    }

    public static int addUnlockedMasterCompletion(EntityPlayer player, int amount) {
        // Adds only to unlocked masters.
        return setMasterCompletions(player, amount, true, true);
    }

    public static int getMasterCount(EntityPlayer player) {
        // Counts every listed id, including locked ones and ids without a stored entry. The
        // filtered counts below skip entries that are missing.
        return HexMasterData.listMasterIds(player).size();
    }

    public static int getUnlockedMasterCount(EntityPlayer player) {
        // Exactly one filter flag is set, which selects unlocked entries only.
        return countMasters(player, true, false, false);
    }

    public static int getLockedMasterCount(EntityPlayer player) {
        // Selects entries whose Unlocked flag is false.
        return countMasters(player, false, true, false);
    }

    public static int getCompletedMasterCount(EntityPlayer player) {
        // Completed means completion at MAX_PERCENT or above, or mastered. Locked masters that
        // meet this are counted too.
        return countMasters(player, false, false, true);
    }

    public static int getMasteredMasterCount(EntityPlayer player) {
        return getCompletedMasterCount(player);
    }

    public static String[] listMasterIds(EntityPlayer player) {
        java.util.List<String> ids = HexMasterData.listMasterIds(player);
        // Copies the list into an array in the order HexMasterData lists the ids.
        return ids.toArray(new String[ids.size()]);
    }

    public static String[] listUnlockedMasterIds(EntityPlayer player) {
        java.util.List<String> ids = HexMasterData.listMasterIds(player);
        java.util.List<String> out = new java.util.ArrayList<String>();
        NBTTagCompound map = HexMasterData.getMastersMap(player, false);
        // Without a masters map the result is an empty array, never null.
        if (map == null) return new String[0];
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            NBTTagCompound tag = map.func_74775_l(id);
            // Entries that are missing or lack the Unlocked flag are left out.
            if (tag != null && tag.func_74767_n("Unlocked")) out.add(id);
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Shared loop for the bulk completion setters. add chooses between adding the value and
     * replacing completion with it, and unlockedOnly skips locked entries.
     */
    private static int setMasterCompletions(EntityPlayer player, int value, boolean unlockedOnly, boolean add) {
        java.util.List<String> ids = HexMasterData.listMasterIds(player);
        NBTTagCompound map = HexMasterData.getMastersMap(player, false);
        if (map == null) return 0;
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            // Skips listed ids that have no entry in the map, so the loop never works on a record
            // that does not exist.
            if (!map.func_74764_b(id)) continue;
            NBTTagCompound tag = map.func_74775_l(id);
            if (tag == null) continue;
            if (unlockedOnly && !tag.func_74767_n("Unlocked")) continue;
            if (add) HexMasterData.addCompletion(tag, value);
            else HexMasterData.setCompletion(tag, value);
        }
        // The returned average covers all masters, not just the ones changed. With unlockedOnly,
        // locked masters still count toward it.
        return HexMasterData.getAverageCompletion(player);
    }

    /**
     * The flags are meant to be used one at a time. With all of them false, every stored entry is
     * counted.
     */
    private static int countMasters(EntityPlayer player, boolean unlockedOnly, boolean lockedOnly, boolean completedOnly) {
        java.util.List<String> ids = HexMasterData.listMasterIds(player);
        NBTTagCompound map = HexMasterData.getMastersMap(player, false);
        if (map == null) return 0;

        int count = 0;
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            if (!map.func_74764_b(id)) continue;
            NBTTagCompound tag = map.func_74775_l(id);
            if (tag == null) continue;

            boolean unlocked = tag.func_74767_n("Unlocked");
            if (unlockedOnly && !unlocked) continue;
            if (lockedOnly && unlocked) continue;
            // For example, A is unlocked at 100%, B is unlocked at 40% and C is locked at 0%. The
            // unlocked count is 2, the locked count is 1 and the completed count is 1 (A).
            if (completedOnly && !(HexMasterData.getCompletion(tag) >= MAX_PERCENT || HexMasterData.isMastered(tag))) continue;

            count++;
        }
        return count;
    }

    /* ---------------------- Data / GUI helpers ---------------------- */

    public static String normalizeMasterId(String masterName) {
        // Exposes the same id normalisation that sendStatus applies before its lookup.
        return HexMasterData.normalizeId(masterName);
    }

    public static NBTTagCompound exportMasterData(EntityPlayer player) {
        // The same exported compound is what openGui sends to the client.
        return HexMasterData.exportForClient(player);
    }

    public static boolean openGui(EntityPlayer player) {
        // The packet can only be addressed to a server-side EntityPlayerMP. A client-side player
        // gets a red chat notice, and a null player gets nothing.
        if (!(player instanceof EntityPlayerMP)) {
            if (player != null) player.func_145747_a(new ChatComponentText("§c[Masters] GUI can only open from the server player."));
            return false;
        }
        // The channel is set up on first use, so scripts can open the GUI before anything else has
        // initialised networking.
        if (HexFracNet.CHANNEL == null) HexFracNet.init();
        // The data is exported at send time, so the client sees the state as it is at the moment
        // of the call.
        HexFracNet.CHANNEL.sendTo(new PacketHexMasterOpenGui(HexMasterData.exportForClient(player)), (EntityPlayerMP) player);
        return true;
    }

    public static boolean sync(EntityPlayer player) {
        // Sync is implemented as another GUI-open packet carrying fresh data.
        return openGui(player);
    }

    public static void sendStatus(EntityPlayer player, String masterName) {
        if (player == null) return;
        // The id is normalised before the lookup. The not-found message still echoes the raw name
        // the caller passed.
        String id = HexMasterData.normalizeId(masterName);
        NBTTagCompound tag = HexMasterData.getMaster(player, id, false);
        if (tag == null) {
            player.func_145747_a(new ChatComponentText("§c[Masters] No master data found for §f" + masterName + "§c."));
            return;
        }
        // The current id is passed along so that the line can mark this master as the one
        // selected.
        player.func_145747_a(new ChatComponentText(formatMasterLine(id, tag, HexMasterData.getCurrentMasterId(player))));
    }

    /**
     * Builds one chat line with § colour codes. For example, a current master named Trainer at 40%
     * friendship, 50% completion and 2 of 5 lessons ends with lessons=2/5 (Current).
     */
    public static String formatMasterLine(String id, NBTTagCompound tag, String currentId) {
        if (tag == null) return "§c[Masters] Missing master.";
        String name = tag.func_74779_i("DisplayName");
        int friendship = HexMasterData.getFriendship(tag);
        int completion = HexMasterData.getCompletion(tag);
        int done = Math.max(0, tag.func_74762_e("LessonsComplete"));
        int max = Math.max(0, tag.func_74762_e("LessonsMax"));
        int rank = HexMasterData.getRank(tag);
        String rankName = HexMasterData.getRankName(rank);
        // The current-master marker needs an exact string match between this id and the stored
        // current id.
        String marker = id != null && id.equals(currentId) ? " §a(Current)" : "";
        String mastered = HexMasterData.isMastered(tag) ? " §6(Mastered)" : "";
        String ready = HexMasterData.isRankUpReady(tag) ? " §e(Rank-Up Ready)" : "";
        // The suffixes are appended in a fixed order: current, then rank-up ready, then mastered.
        return "§6[Masters] §f" + name
              + "§7 rank=§e" + rankName
              + " §7friendship=§e" + friendship + "%"
              + "§7 completion=§e" + completion + "%"
              + "§7 lessons=§e" + done + "§7/§e" + max + marker + ready + mastered;
    }


    /* ---------------------- Portrait Snapshot Helpers ---------------------- */

    /**
     * Stores the selected NPC/live entity as this master's icon/preview body,
     * built from the entity's NBT while it is loaded.
     */
    public static boolean updateCurrentMasterPortraitFromNpc(EntityPlayer player, Object npc) {
        // Reads the selection straight from HexMasterData and returns false when nothing is
        // selected.
        String id = HexMasterData.getCurrentMasterId(player);
        if (id.length() <= 0) return false;
        return updateMasterPortraitFromEntity(player, id, npc);
    }

    public static boolean updateMasterPortraitFromNpc(EntityPlayer player, String masterName, Object npc) {
        // Alias of updateMasterPortraitFromEntity.
        return updateMasterPortraitFromEntity(player, masterName, npc);
    }

    public static boolean updateMasterPortraitFromEntity(EntityPlayer player, String masterName, Object entityLike) {
        // Rejects a null player or a null or blank name before any reflection is done.
        if (player == null || masterName == null || masterName.trim().length() <= 0) return false;
        // Accepts a raw Entity or a wrapper exposing one. A wrapper with no reachable Entity
        // returns false.
        Entity entity = resolveEntity(entityLike);
        if (entity == null) return false;

        // The snapshot is taken before the master lookup, so a failed snapshot never creates an
        // empty master entry.
        NBTTagCompound snapshot = createEntitySnapshot(entity);
        if (snapshot == null) return false;

        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, true);
        if (tag == null) return false;
        // Stores the entity's runtime class name next to the NBT, so the preview can know what
        // kind of entity the snapshot came from.
        return HexMasterData.setPortraitSnapshot(tag, entity.getClass().getName(), snapshot);
    }

    public static boolean clearMasterPortrait(EntityPlayer player, String masterName) {
        // Passes false, so clearing the portrait of an unknown master creates nothing and returns
        // false.
        NBTTagCompound tag = HexMasterData.getMaster(player, masterName, false);
        if (tag == null) return false;
        HexMasterData.clearPortraitSnapshot(tag);
        return true;
    }

    /**
     * Collects two NBT views of the entity, the full compound and the optional spawn data. A
     * failure in either one is swallowed and treated as absent.
     */
    private static NBTTagCompound createEntitySnapshot(Entity entity) {
        if (entity == null) return null;

        NBTTagCompound full = null;
        NBTTagCompound spawn = null;
        try {
            full = new NBTTagCompound();
            entity.func_70109_d(full);
        } catch (Throwable ignoredNbt) {
            full = null;
        }

        try {
            spawn = new NBTTagCompound();
            // writeSpawnData is reached by reflection because not every entity class declares it.
            // A missing method or an empty result leaves spawn null.
            if (!invokeNbtMethod(entity, "writeSpawnData", spawn) || isEmptyCompound(spawn)) {
                spawn = null;
            }
        } catch (Throwable ignoredSpawn) {
            spawn = null;
        }

        // When both views exist, spawn values win and full fills the gaps. For example, spawn {A,
        // B} and full {B, C} give A and B from spawn plus C from full.
        if (spawn != null && full != null && !isEmptyCompound(full)) {
            // Prefer spawn NBT, filling in tags it lacks from the full NBT.
            mergeMissingTags(spawn, full);
            return (NBTTagCompound) spawn.func_74737_b();
        }
        // Falls back to whichever single view is non-empty. With neither, the result is null and
        // no portrait is stored.
        if (full != null && !isEmptyCompound(full)) return (NBTTagCompound) full.func_74737_b();
        if (spawn != null && !isEmptyCompound(spawn)) return (NBTTagCompound) spawn.func_74737_b();
        return null;
    }

    private static boolean invokeNbtMethod(Object target, String methodName, NBTTagCompound tag) {
        if (target == null || methodName == null || tag == null) return false;
        try {
            // Finds the method anywhere up the class chain, not only on public members.
            Method method = findMethod(target.getClass(), methodName, NBTTagCompound.class);
            if (method == null) return false;
            // The method found may be non-public, so access is opened before the call.
            method.setAccessible(true);
            method.invoke(target, tag);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Checks each class from the given one up through its superclasses, so a subclass override is
     * found before the parent's version. Returns null once the chain runs out.
     */
    private static Method findMethod(Class targetClass, String methodName, Class argClass) {
        Class current = targetClass;
        while (current != null) {
            try {
                // getDeclaredMethod looks only at the exact class, which is why a miss moves on to
                // the superclass.
                return current.getDeclaredMethod(methodName, argClass);
            } catch (Throwable ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Copies only keys that the target lacks, so existing target values are never overwritten.
     */
    private static void mergeMissingTags(NBTTagCompound target, NBTTagCompound source) {
        if (target == null || source == null) return;
        try {
            java.util.Set keys = source.func_150296_c();
            if (keys == null) return;
            java.util.Iterator it = keys.iterator();
            while (it.hasNext()) {
                Object rawKey = it.next();
                // Non-String keys are skipped, since the key set is used as a raw Set.
                if (!(rawKey instanceof String)) continue;
                String key = (String) rawKey;
                if (target.func_74764_b(key)) continue;
                try {
                    // A key whose copy fails is skipped on its own, so one bad tag does not stop
                    // the rest of the merge.
                    target.func_74782_a(key, source.func_74781_a(key).func_74737_b());
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean isEmptyCompound(NBTTagCompound tag) {
        // Null counts as empty, which lets callers treat a missing compound and an empty one the
        // same way.
        if (tag == null) return true;
        try {
            return tag.func_150296_c().isEmpty();
        } catch (Throwable ignored) {
            // If the key set cannot be read, the text form decides. An empty compound prints as
            // "{}", which has length 2.
            return tag.toString().length() <= 2;
        }
    }

    /**
     * Tries the object itself, then its public getMCEntity, getEntity and getHandle methods in
     * that order. The first Entity found is returned.
     */
    private static Entity resolveEntity(Object obj) {
        if (obj == null) return null;
        if (obj instanceof Entity) return (Entity) obj;

        Object mc = invokeNoArg(obj, "getMCEntity");
        if (mc instanceof Entity) return (Entity) mc;

        Object entity = invokeNoArg(obj, "getEntity");
        if (entity instanceof Entity) return (Entity) entity;

        Object handle = invokeNoArg(obj, "getHandle");
        if (handle instanceof Entity) return (Entity) handle;

        return null;
    }

    private static String getBestName(Object obj) {
        if (obj == null) return "";
        // A String is taken as the name itself, so scripts can pass a plain name where an entity
        // is expected.
        if (obj instanceof String) return (String) obj;
        if (obj instanceof Entity) return ((Entity) obj).func_70005_c_();

        Object mc = invokeNoArg(obj, "getMCEntity");
        if (mc instanceof Entity) return ((Entity) mc).func_70005_c_();

        Object name = invokeNoArg(obj, "getName");
        // Any non-null result is turned into text, even when getName returns something other than
        // a String.
        if (name != null) return String.valueOf(name);
        name = invokeNoArg(obj, "getCommandSenderName");
        if (name != null) return String.valueOf(name);
        // As a last resort the wrapper's own toString is used, so the result is never null for a
        // non-null argument.
        return String.valueOf(obj);
    }

    private static boolean isPlayerLike(Object obj) {
        // A null argument is not an EntityPlayer, and invokeNoArg returns null for it, so the
        // result is false.
        if (obj instanceof EntityPlayer) return true;
        Object mc = invokeNoArg(obj, "getMCEntity");
        return mc instanceof EntityPlayer;
    }

    private static Object invokeNoArg(Object target, String methodName) {
        if (target == null || methodName == null) return null;
        try {
            // getMethod finds only public methods, including inherited ones. Non-public helpers go
            // through findMethod instead.
            Method m = target.getClass().getMethod(methodName);
            return m.invoke(target);
        } catch (Throwable e) {
            return null;
        }
    }
}
