package com.example.examplemod.server;

import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldSavedData;
import net.minecraft.world.storage.MapStorage;

/**
 * HexMasterGlobalData
 *
 * Server-wide master definitions that admins set up, saved with the overworld. Ids are
 * HexMasterData.normalizeId of the name. With no running server nothing changes and every read
 * gives its zero value.
 */
public class HexMasterGlobalData extends WorldSavedData {

    /**
     * The file name in the save's data storage. Renaming it leaves earlier definitions unread.
     */
    public static final String DATA_NAME = "HexMasterGlobal";

    /** Dragon Block C's race ids 0..5. */
    private static final String[] RACE_NAMES = {"Human", "Saiyan", "Half-Saiyan", "Namekian", "Arcosian", "Majin"};

    private NBTTagCompound masters = new NBTTagCompound();

    /**
     * The storage builds the instance from this String constructor when loading, so it must stay.
     */
    public HexMasterGlobalData(String name) {
        super(name);
    }

    public void func_76184_a(NBTTagCompound tag) {
        // A missing Masters key reads as an empty compound, so a fresh file loads with no
        // definitions.
        masters = tag.func_74775_l("Masters");
    }

    public void func_76187_b(NBTTagCompound tag) {
        // A copy is saved, so the written tag never shares the live compound.
        tag.func_74782_a("Masters", masters.func_74737_b());
    }

    /* ---------------------- Storage ---------------------- */

    /**
     * The overworld's definitions, loaded or created on first use; null with no running server.
     */
    private static HexMasterGlobalData get() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        // Index 0 is the overworld.
        if (server == null || server.field_71305_c == null || server.field_71305_c.length <= 0) return null;
        MapStorage storage = server.field_71305_c[0].field_72988_C;
        HexMasterGlobalData data = (HexMasterGlobalData) storage.func_75742_a(HexMasterGlobalData.class, DATA_NAME);
        if (data == null) {
            data = new HexMasterGlobalData(DATA_NAME);
            // The new instance is registered with the storage so later saves include it once it is
            // marked dirty.
            storage.func_75745_a(DATA_NAME, data);
        }
        return data;
    }

    /**
     * The live definition, or null when missing or with no server.
     */
    public static NBTTagCompound getGlobalMaster(String idOrName) {
        HexMasterGlobalData data = get();
        String id = HexMasterData.normalizeId(idOrName);
        if (data == null || !data.masters.func_74764_b(id)) return null;
        return data.masters.func_74775_l(id);
    }

    /**
     * The live definition for a change, with the data marked dirty; null when missing.
     */
    private static NBTTagCompound edit(String idOrName) {
        NBTTagCompound tag = getGlobalMaster(idOrName);
        // get() is non-null here: a found tag means a server was running.
        if (tag != null) get().func_76185_a();
        return tag;
    }

    /* ---------------------- Definitions ---------------------- */

    /**
     * Creates or replaces a definition. False for a blank name or with no server.
     */
    public static boolean registerGlobalMaster(String idOrName, String sourceType, String sourceName, String displayName, int lessonsMax, boolean available) {
        HexMasterGlobalData data = get();
        String id = HexMasterData.normalizeId(idOrName);
        if (data == null || id.length() <= 0) return false;
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("DisplayName", displayName);
        tag.func_74778_a("SourceType", sourceType);
        tag.func_74778_a("SourceName", sourceName);
        tag.func_74768_a("LessonsMax", Math.max(0, lessonsMax));
        tag.func_74757_a("Available", available);
        // Replacing keeps nothing of the old definition, including any race requirement.
        data.masters.func_74782_a(id, tag);
        data.func_76185_a();
        return true;
    }

    public static boolean registerNpcMaster(String name, int lessonsMax, boolean available) {
        // The name serves as id source, source name and display name alike.
        return registerGlobalMaster(name, "npc", name, name, lessonsMax, available);
    }

    public static boolean registerPlayerMaster(String name, int lessonsMax, boolean available) {
        return registerGlobalMaster(name, "player", name, name, lessonsMax, available);
    }

    public static boolean registerCustomMaster(String name, int lessonsMax, boolean available) {
        return registerGlobalMaster(name, "custom", name, name, lessonsMax, available);
    }

    public static boolean removeGlobalMaster(String idOrName) {
        if (getGlobalMaster(idOrName) == null) return false;
        HexMasterGlobalData data = get();
        data.masters.func_82580_o(HexMasterData.normalizeId(idOrName));
        data.func_76185_a();
        return true;
    }

    public static boolean hasGlobalMaster(String idOrName) {
        return getGlobalMaster(idOrName) != null;
    }

    public static boolean setGlobalMasterAvailable(String idOrName, boolean available) {
        NBTTagCompound tag = edit(idOrName);
        if (tag == null) return false;
        tag.func_74757_a("Available", available);
        return true;
    }

    public static boolean isGlobalMasterAvailable(String idOrName) {
        NBTTagCompound tag = getGlobalMaster(idOrName);
        return tag != null && tag.func_74767_n("Available");
    }

    /**
     * The defined ids, sorted.
     */
    public static String[] listGlobalMasterIdsArray() {
        HexMasterGlobalData data = get();
        if (data == null) return new String[0];
        // The key set has no fixed order. Sorting keeps listings and the unlock order stable.
        String[] ids = (String[]) data.masters.func_150296_c().toArray(new String[0]);
        Arrays.sort(ids);
        return ids;
    }

    /* ---------------------- Race requirement ---------------------- */

    public static boolean setRequiredRace(String idOrName, int raceId, String label) {
        NBTTagCompound tag = edit(idOrName);
        if (tag == null) return false;
        tag.func_74768_a("RequiredRace", raceId);
        tag.func_74778_a("RequiredRaceLabel", label == null ? "" : label);
        return true;
    }

    public static boolean clearRequiredRace(String idOrName) {
        NBTTagCompound tag = edit(idOrName);
        if (tag == null) return false;
        tag.func_82580_o("RequiredRace");
        tag.func_82580_o("RequiredRaceLabel");
        return true;
    }

    private static int requiredRace(NBTTagCompound tag) {
        // -1 marks no requirement, so a stored race id of -1 also reads as none.
        return tag == null || !tag.func_74764_b("RequiredRace") ? -1 : tag.func_74762_e("RequiredRace");
    }

    /**
     * The required race id, or -1 when none.
     */
    public static int getRequiredRaceId(String idOrName) {
        return requiredRace(getGlobalMaster(idOrName));
    }

    public static String getRequiredRaceLabel(String idOrName) {
        NBTTagCompound tag = getGlobalMaster(idOrName);
        return tag == null ? "" : tag.func_74779_i("RequiredRaceLabel");
    }

    /**
     * Dragon Block C's race name for an id; any other id gives a plain label with its number.
     */
    public static String getRaceLabel(int raceId) {
        // Example: 3 gives "Namekian", and 9 gives "Race 9".
        return raceId >= 0 && raceId < RACE_NAMES.length ? RACE_NAMES[raceId] : "Race " + raceId;
    }

    /* ---------------------- Players ---------------------- */

    /**
     * Defined, available, and the player's race meets any requirement. Dragon Block C keeps the
     * race as the byte "jrcRace" in "PlayerPersisted"; a player without it meets no requirement.
     */
    public static boolean canPlayerUseGlobalMaster(EntityPlayer player, String idOrName) {
        NBTTagCompound tag = getGlobalMaster(idOrName);
        if (player == null || tag == null || !tag.func_74767_n("Available")) return false;
        int required = requiredRace(tag);
        if (required < 0) return true;
        // A missing compound reads as empty, so no null check is needed.
        NBTTagCompound persisted = player.getEntityData().func_74775_l("PlayerPersisted");
        // The stored byte is compared with an int, so a required id outside the byte range never
        // matches.
        return persisted.func_74764_b("jrcRace") && persisted.func_74771_c("jrcRace") == required;
    }

    /**
     * Unlocks the master for the player when usable: the player's entry made from the definition
     * (type, names, LessonsMax). False when not usable.
     */
    public static boolean unlockGlobalMasterForPlayer(EntityPlayer player, String idOrName) {
        if (!canPlayerUseGlobalMaster(player, idOrName)) return false;
        NBTTagCompound def = getGlobalMaster(idOrName);
        // def is non-null here because the usability check already found it. An existing entry
        // keeps its names; only Unlocked and LessonsMax are refreshed.
        NBTTagCompound tag = HexMasterData.getOrCreateMaster(player, idOrName, def.func_74779_i("SourceType"), def.func_74779_i("SourceName"), def.func_74779_i("DisplayName"));
        tag.func_74757_a("Unlocked", true);
        // Re-applying the cap trims lessons done above a lowered LessonsMax.
        HexMasterData.setLessonsMax(tag, def.func_74762_e("LessonsMax"));
        return true;
    }

    /**
     * Unlocks every definition the player can use; returns how many.
     */
    public static int unlockAvailableGlobalMastersForPlayer(EntityPlayer player) {
        String[] ids = listGlobalMasterIdsArray();
        int count = 0;
        for (int i = 0; i < ids.length; i++) {
            if (unlockGlobalMasterForPlayer(player, ids[i])) count++;
        }
        return count;
    }
}
