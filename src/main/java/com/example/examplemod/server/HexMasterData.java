package com.example.examplemod.server;

import com.example.examplemod.api.HexMasterAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * HexMasterData
 *
 * Each player's masters, kept in the player's "PlayerPersisted" NBT so they survive death:
 * a map id -> master compound, the ids in the order they were added, and the current id.
 * Every tag method returns its zero value for a null tag, and every player method for a null
 * player.
 */
public final class HexMasterData {

    public static final int MAX_RANK = 4;

    private static final String PERSISTED = "PlayerPersisted";
    private static final String ROOT = "HexMasters";
    private static final String[] RANK_NAMES = {"Stranger", "Student", "Disciple", "Successor", "Master"};

    private HexMasterData() {
    }

    /* ---------------------- Ids / storage ---------------------- */

    /**
     * The id a master is stored under: underscores read as spaces, trimmed, inner spaces
     * collapsed, lower-cased. Null gives "".
     */
    public static String normalizeId(String name) {
        if (name == null) return "";
        // Example: "  Sky__Walker " becomes "sky walker". Every lookup normalizes first, so any
        // spelling of the same name finds one entry.
        return name.replace('_', ' ').trim().replaceAll("\\s+", " ").toLowerCase();
    }

    /**
     * The compound under key, added when missing and create is set; else null when missing.
     */
    private static NBTTagCompound child(NBTTagCompound parent, String key, boolean create) {
        if (parent == null) return null;
        if (!parent.func_74764_b(key)) {
            if (!create) return null;
            // The new compound is added and then read back, so the caller gets the stored compound
            // and can edit it in place.
            parent.func_74782_a(key, new NBTTagCompound());
        }
        return parent.func_74775_l(key);
    }

    private static NBTTagCompound getPersisted(EntityPlayer player, boolean create) {
        return player == null ? null : child(player.getEntityData(), PERSISTED, create);
    }

    private static NBTTagCompound getRoot(EntityPlayer player, boolean create) {
        // With create false, a missing PlayerPersisted yields null at every level, so reads never
        // add tags to the player.
        return child(getPersisted(player, create), ROOT, create);
    }

    /**
     * The live id -> master map, or null when absent and create is false.
     */
    public static NBTTagCompound getMastersMap(EntityPlayer player, boolean create) {
        return child(getRoot(player, create), "Masters", create);
    }

    /**
     * The master ids in the order they were added; never null.
     */
    public static List<String> listMasterIds(EntityPlayer player) {
        List<String> ids = new ArrayList<String>();
        NBTTagCompound root = getRoot(player, false);
        if (root == null) return ids;
        // Type 8 is the NBT string tag.
        NBTTagList order = root.func_150295_c("Order", 8);
        for (int i = 0; i < order.func_74745_c(); i++) ids.add(order.func_150307_f(i));
        return ids;
    }

    /**
     * Order is always replaced whole from the list, never edited in place.
     */
    private static void writeOrder(NBTTagCompound root, List<String> ids) {
        NBTTagList order = new NBTTagList();
        for (int i = 0; i < ids.size(); i++) order.func_74742_a(new NBTTagString(ids.get(i)));
        root.func_74782_a("Order", order);
    }

    /**
     * The live master compound for the name; null when missing and create is false. With create,
     * a missing master is added locked, as a custom master shown under the name given.
     */
    public static NBTTagCompound getMaster(EntityPlayer player, String name, boolean create) {
        String id = normalizeId(name);
        // Blank or null names are refused before any tag is read or added.
        if (player == null || id.length() <= 0) return null;
        NBTTagCompound map = getMastersMap(player, false);
        if (map != null && map.func_74764_b(id)) return map.func_74775_l(id);
        if (!create) return null;
        // The key is the normalized id, but the names keep the trimmed text as typed: "
        // Sky_Walker" is stored as "sky walker" and shown as "Sky_Walker".
        return addMaster(player, id, "custom", name.trim(), name.trim());
    }

    /**
     * The existing master, or a new locked one with these values and zero progress.
     */
    public static NBTTagCompound getOrCreateMaster(EntityPlayer player, String idOrName, String sourceType, String sourceName, String displayName) {
        NBTTagCompound tag = getMaster(player, idOrName, false);
        // An existing master comes back unchanged. The passed type and names apply only to a new
        // one.
        if (tag != null || player == null || normalizeId(idOrName).length() <= 0) return tag;
        return addMaster(player, normalizeId(idOrName), sourceType, sourceName, displayName);
    }

    private static NBTTagCompound addMaster(EntityPlayer player, String id, String sourceType, String sourceName, String displayName) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("DisplayName", displayName);
        tag.func_74778_a("SourceType", sourceType);
        tag.func_74778_a("SourceName", sourceName);
        tag.func_74757_a("Unlocked", false);
        // Callers reach here only after the id was not found, which keeps each id once in Order.
        getMastersMap(player, true).func_74782_a(id, tag);
        List<String> ids = listMasterIds(player);
        ids.add(id);
        writeOrder(getRoot(player, true), ids);
        return tag;
    }

    /**
     * Removes the master and its id, and the current id when it was this master. False when
     * missing.
     */
    public static boolean removeMaster(EntityPlayer player, String name) {
        String id = normalizeId(name);
        NBTTagCompound map = getMastersMap(player, false);
        // A map only exists under a root, so root below is non-null once this check passes.
        if (map == null || !map.func_74764_b(id)) return false;
        map.func_82580_o(id);
        NBTTagCompound root = getRoot(player, false);
        List<String> ids = listMasterIds(player);
        ids.remove(id);
        writeOrder(root, ids);
        if (id.equals(root.func_74779_i("Current"))) root.func_82580_o("Current");
        return true;
    }

    /**
     * Drops every master and the current id. False when the player had no master data.
     */
    public static boolean clearAllMasters(EntityPlayer player) {
        NBTTagCompound persisted = getPersisted(player, false);
        if (persisted == null || !persisted.func_74764_b(ROOT)) return false;
        // Removing the root drops the map, the order and the current id together. The rest of
        // PlayerPersisted is left alone.
        persisted.func_82580_o(ROOT);
        return true;
    }

    /* ---------------------- Current master ---------------------- */

    public static void setCurrentMasterId(EntityPlayer player, String id) {
        NBTTagCompound root = getRoot(player, true);
        // The id is stored normalized but is not checked against the map.
        if (root != null) root.func_74778_a("Current", normalizeId(id));
    }

    public static void clearCurrentMaster(EntityPlayer player) {
        NBTTagCompound root = getRoot(player, false);
        if (root != null) root.func_82580_o("Current");
    }

    /**
     * The current master's id, or "" when none is selected.
     */
    public static String getCurrentMasterId(EntityPlayer player) {
        NBTTagCompound root = getRoot(player, false);
        return root == null ? "" : root.func_74779_i("Current");
    }

    /* ---------------------- Stored values ---------------------- */

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int getClamped(NBTTagCompound tag, String key, int min, int max) {
        // A missing key reads as 0 before clamping.
        return tag == null ? 0 : clamp(tag.func_74762_e(key), min, max);
    }

    private static int setClamped(NBTTagCompound tag, String key, int value, int min, int max) {
        if (tag == null) return 0;
        int stored = clamp(value, min, max);
        tag.func_74768_a(key, stored);
        return stored;
    }

    private static void removeKeys(NBTTagCompound tag, String... keys) {
        for (int i = 0; i < keys.length; i++) tag.func_82580_o(keys[i]);
    }

    /**
     * Brings friendship and completion into 0..100, rank into 0..4 and the lessons into range.
     */
    public static void clampStoredValues(NBTTagCompound tag) {
        if (tag == null) return;
        // Each setter clamps and writes back. LessonsMax goes last, so LessonsComplete is also
        // raised to 0 and trimmed to the cap.
        setFriendship(tag, tag.func_74762_e("Friendship"));
        setCompletion(tag, tag.func_74762_e("Completion"));
        setRank(tag, tag.func_74762_e("Rank"));
        setLessonsMax(tag, tag.func_74762_e("LessonsMax"));
    }

    public static int getFriendship(NBTTagCompound tag) {
        return getClamped(tag, "Friendship", HexMasterAPI.MIN_PERCENT, HexMasterAPI.MAX_PERCENT);
    }

    public static int setFriendship(NBTTagCompound tag, int value) {
        return setClamped(tag, "Friendship", value, HexMasterAPI.MIN_PERCENT, HexMasterAPI.MAX_PERCENT);
    }

    public static int addFriendship(NBTTagCompound tag, int amount) {
        // Example: friendship 90 plus 25 stores 100; 90 minus 200 stores 0.
        return setFriendship(tag, getFriendship(tag) + amount);
    }

    public static int getCompletion(NBTTagCompound tag) {
        return getClamped(tag, "Completion", HexMasterAPI.MIN_PERCENT, HexMasterAPI.MAX_PERCENT);
    }

    public static int setCompletion(NBTTagCompound tag, int value) {
        return setClamped(tag, "Completion", value, HexMasterAPI.MIN_PERCENT, HexMasterAPI.MAX_PERCENT);
    }

    public static int addCompletion(NBTTagCompound tag, int amount) {
        return setCompletion(tag, getCompletion(tag) + amount);
    }

    /* ---------------------- Lessons ---------------------- */

    /**
     * Stores max(0, max) and keeps the lessons done within it; a max of 0 sets no limit.
     */
    public static int setLessonsMax(NBTTagCompound tag, int max) {
        if (tag == null) return 0;
        int stored = Math.max(0, max);
        tag.func_74768_a("LessonsMax", stored);
        int done = Math.max(0, tag.func_74762_e("LessonsComplete"));
        // Example: with 7 done, a max of 5 keeps 5 done, and a max of 0 keeps all 7.
        tag.func_74768_a("LessonsComplete", stored > 0 ? Math.min(done, stored) : done);
        return stored;
    }

    /**
     * A lesson of 0 or less completes the next lesson; a positive one is the lesson reached.
     * Never goes past a LessonsMax above 0. Returns the lessons done.
     */
    public static int completeLesson(NBTTagCompound tag, int lesson) {
        if (tag == null) return 0;
        int done = Math.max(0, tag.func_74762_e("LessonsComplete"));
        // Example: with 3 done, lesson 0 gives 4, lesson 2 keeps 3, and lesson 6 gives 6.
        done = lesson <= 0 ? done + 1 : Math.max(done, lesson);
        int max = tag.func_74762_e("LessonsMax");
        // A stored max of 0 or less sets no cap. With max 5, the 6 above becomes 5.
        if (max > 0) done = Math.min(done, max);
        tag.func_74768_a("LessonsComplete", done);
        return done;
    }

    /* ---------------------- Rank / rank-up test ---------------------- */

    public static int getRank(NBTTagCompound tag) {
        return getClamped(tag, "Rank", 0, MAX_RANK);
    }

    public static int setRank(NBTTagCompound tag, int rank) {
        return setClamped(tag, "Rank", rank, 0, MAX_RANK);
    }

    public static String getRankName(int rank) {
        // Out-of-range ranks are clamped, so the index always falls within the five names.
        return RANK_NAMES[clamp(rank, 0, MAX_RANK)];
    }

    /**
     * The friendship that earns a rank: 0, 25, 50, 75, 100.
     */
    public static int getRankThreshold(int rank) {
        // Multiplying before dividing keeps the steps exact: rank 3 gives 3 * 100 / 4 = 75. Ranks
        // past 4 give 100.
        return clamp(rank, 0, MAX_RANK) * HexMasterAPI.MAX_PERCENT / MAX_RANK;
    }

    public static int getNextRankThreshold(NBTTagCompound tag) {
        // At rank 4 the next rank clamps back to 4, so this returns the top threshold, not a
        // higher one.
        return getRankThreshold(getRank(tag) + 1);
    }

    public static int getPreviousRankThreshold(NBTTagCompound tag) {
        return getRankThreshold(getRank(tag));
    }

    public static boolean isRankUnlocked(NBTTagCompound tag, int rank) {
        // Rank 0 always counts as unlocked for a non-null tag.
        return tag != null && getRank(tag) >= rank;
    }

    /**
     * Sets a rank-up test (kind, amount, text shown) that holds back the next rank until passed.
     */
    public static void setRankUpRequirement(NBTTagCompound tag, String type, int value, String label) {
        if (tag == null) return;
        // An empty type means no test, so passing null here removes the hold.
        tag.func_74778_a("RankUpType", type == null ? "" : type);
        tag.func_74768_a("RankUpValue", value);
        tag.func_74778_a("RankUpLabel", label == null ? "" : label);
    }

    public static String getRankUpType(NBTTagCompound tag) {
        return tag == null ? "" : tag.func_74779_i("RankUpType");
    }

    public static int getRankUpValue(NBTTagCompound tag) {
        return tag == null ? 0 : tag.func_74762_e("RankUpValue");
    }

    public static String getRankUpLabel(NBTTagCompound tag) {
        return tag == null ? "" : tag.func_74779_i("RankUpLabel");
    }

    private static boolean hasRankUpTest(NBTTagCompound tag) {
        return getRankUpType(tag).length() > 0;
    }

    /**
     * Sets the rank that friendship has earned, but not past the held rank while a rank-up test
     * is set. Returns the rank.
     */
    public static int syncRankFromFriendship(NBTTagCompound tag) {
        if (tag == null) return 0;
        int earned = 0;
        while (earned < MAX_RANK && getFriendship(tag) >= getRankThreshold(earned + 1)) earned++;
        // While a test is set, the rank cannot rise but can still fall if friendship has dropped.
        if (hasRankUpTest(tag)) earned = Math.min(earned, getRank(tag));
        return setRank(tag, earned);
    }

    /**
     * Friendship has reached the next rank, and a rank-up test holds it back.
     */
    public static boolean isRankUpReady(NBTTagCompound tag) {
        return hasRankUpTest(tag) && getRank(tag) < MAX_RANK && getFriendship(tag) >= getNextRankThreshold(tag);
    }

    /**
     * Passes the rank-up test: one rank up and the test cleared; a non-empty reason is kept as
     * LastReason. Returns the rank.
     */
    public static int completeRankUpTest(NBTTagCompound tag, String reason) {
        if (tag == null) return 0;
        // The test is cleared first. The new rank does not look at friendship and is clamped at 4.
        removeKeys(tag, "RankUpType", "RankUpValue", "RankUpLabel");
        if (reason != null && reason.length() > 0) tag.func_74778_a("LastReason", reason);
        return setRank(tag, getRank(tag) + 1);
    }

    /**
     * Rank 4, or friendship and completion at 100 with every lesson done.
     */
    public static boolean isMastered(NBTTagCompound tag) {
        if (tag == null) return false;
        if (getRank(tag) >= MAX_RANK) return true;
        // With LessonsMax 0, the lesson check passes for any stored count of 0 or more.
        return getFriendship(tag) >= HexMasterAPI.MAX_PERCENT && getCompletion(tag) >= HexMasterAPI.MAX_PERCENT
                && tag.func_74762_e("LessonsComplete") >= tag.func_74762_e("LessonsMax");
    }

    /* ---------------------- Reset / totals ---------------------- */

    private static void resetProgress(NBTTagCompound tag) {
        removeKeys(tag, "Friendship", "Completion", "LessonsComplete", "Rank", "RankUpType", "RankUpValue", "RankUpLabel", "LastReason");
    }

    /**
     * Progress back to zero; unlock state, names, LessonsMax and portrait stay. False when missing.
     */
    public static boolean resetMasterProgress(EntityPlayer player, String name) {
        NBTTagCompound tag = getMaster(player, name, false);
        if (tag == null) return false;
        resetProgress(tag);
        return true;
    }

    /**
     * Resets every master's progress; returns how many.
     */
    public static int resetAllMasterProgress(EntityPlayer player) {
        NBTTagCompound map = getMastersMap(player, false);
        if (map == null) return 0;
        List<String> ids = listMasterIds(player);
        int count = 0;
        for (int i = 0; i < ids.size(); i++) {
            // Ids in Order without a map entry are skipped and not counted.
            if (!map.func_74764_b(ids.get(i))) continue;
            resetProgress(map.func_74775_l(ids.get(i)));
            count++;
        }
        return count;
    }

    /**
     * The whole-number mean completion of all stored masters; 0 with none.
     */
    public static int getAverageCompletion(EntityPlayer player) {
        NBTTagCompound map = getMastersMap(player, false);
        List<String> ids = listMasterIds(player);
        if (map == null || ids.isEmpty()) return 0;
        int total = 0;
        // Example: completions 100, 50 and 0 give 150 / 3 = 50; 100 and 51 give 75, with the
        // fraction dropped.
        for (int i = 0; i < ids.size(); i++) total += getCompletion(map.func_74775_l(ids.get(i)));
        return total / ids.size();
    }

    /**
     * A detached copy of what the GUI shows: Masters, Order, Current and AverageCompletion.
     */
    public static NBTTagCompound exportForClient(EntityPlayer player) {
        NBTTagCompound root = getRoot(player, false);
        // A copy, so the packet never shares the live player tags. A player with no data gets an
        // empty compound plus the average.
        NBTTagCompound out = root == null ? new NBTTagCompound() : (NBTTagCompound) root.func_74737_b();
        out.func_74768_a("AverageCompletion", getAverageCompletion(player));
        return out;
    }

    /* ---------------------- Portrait ---------------------- */

    /**
     * Keeps the entity's NBT snapshot and class name for the master's preview in the GUI.
     */
    public static boolean setPortraitSnapshot(NBTTagCompound tag, String entityClassName, NBTTagCompound snapshot) {
        if (tag == null || snapshot == null) return false;
        // The GUI rebuilds the preview from this class name, so only a living-entity class with a
        // World constructor shows a portrait.
        tag.func_74778_a("PortraitClass", entityClassName);
        tag.func_74782_a("Portrait", snapshot);
        return true;
    }

    public static void clearPortraitSnapshot(NBTTagCompound tag) {
        if (tag != null) removeKeys(tag, "PortraitClass", "Portrait");
    }
}
