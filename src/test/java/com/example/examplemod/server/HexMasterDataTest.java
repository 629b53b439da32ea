/*
 * Tests HexMasterData directly on an EntityPlayerMP built on a fresh WorldServer, without starting
 * a server. The unlocked helper creates an npc-sourced entry through getOrCreateMaster and marks
 * it unlocked. The tests then call the static tag-level setters, which return the value kept after
 * clamping. The rules covered are clamping, id normalizing, rank sync held by a pending test, the
 * two ways to count as mastered, reset and removal, and zero results on null input.
 */
package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;
import org.junit.Test;

/** The rules the master store rests on. */
public class HexMasterDataTest {

    private final EntityPlayer player = new EntityPlayerMP(new WorldServer(), "Steve");

    private NBTTagCompound unlocked(String name) {
        NBTTagCompound tag = HexMasterData.getOrCreateMaster(player, name, "npc", name, name);
        tag.func_74757_a("Unlocked", true);
        return tag;
    }

    @Test
    public void storedValuesAreClamped() {
        NBTTagCompound tag = unlocked("Roshi");
        // Each setter returns the clamped value: friendship 150 becomes 100, completion -20
        // becomes 0, rank 7 becomes the top rank 4, and lessons max -2 becomes 0.
        assertEquals(100, HexMasterData.setFriendship(tag, 150));
        assertEquals(0, HexMasterData.addCompletion(tag, -20));
        assertEquals(4, HexMasterData.setRank(tag, 7));
        assertEquals(0, HexMasterData.setLessonsMax(tag, -2));
        // These raw writes bypass the setters. clampStoredValues then lifts friendship from -9 to
        // 0 and cuts lessons complete from 5 to the max of 2.
        tag.func_74768_a("Friendship", -9);
        tag.func_74768_a("LessonsMax", 2);
        tag.func_74768_a("LessonsComplete", 5);
        HexMasterData.clampStoredValues(tag);
        assertEquals(0, tag.func_74762_e("Friendship"));
        assertEquals(2, tag.func_74762_e("LessonsComplete"));
    }

    @Test
    public void namesNormalizeToOneMaster() {
        HexMasterData.getMaster(player, "Master_Roshi", true);
        // Normalizing trims, lower-cases and collapses runs of spaces, and underscores map to
        // spaces as well. Both spellings return the very same tag, and only one id exists.
        assertEquals("master roshi", HexMasterData.normalizeId(" master  roshi "));
        assertTrue(HexMasterData.getMaster(player, "Master Roshi", false) == HexMasterData.getMaster(player, " master  roshi ", false));
        assertEquals(1, HexMasterData.listMasterIds(player).size());
    }

    @Test
    public void rankSyncStopsBelowAPendingTestUntilItIsPassed() {
        NBTTagCompound tag = unlocked("Roshi");
        HexMasterData.setFriendship(tag, 60);
        // 60 friendship syncs to rank 2. Once a requirement is set, even 100 friendship keeps the
        // rank at 2 until the test is completed. Completing raises the rank one step to 3 and
        // stores the reason, and sync then goes on to 4.
        assertEquals(2, HexMasterData.syncRankFromFriendship(tag));
        HexMasterData.setRankUpRequirement(tag, "fight", 1, "Beat Roshi");
        HexMasterData.setFriendship(tag, 100);
        assertEquals(2, HexMasterData.syncRankFromFriendship(tag));
        assertTrue(HexMasterData.isRankUpReady(tag));
        assertEquals(3, HexMasterData.completeRankUpTest(tag, "Won"));
        assertEquals("Won", tag.func_74779_i("LastReason"));
        assertFalse(HexMasterData.isRankUpReady(tag));
        assertEquals(4, HexMasterData.syncRankFromFriendship(tag));
    }

    @Test
    public void masteredByRankOrByFullProgress() {
        NBTTagCompound byRank = unlocked("Roshi");
        assertFalse(HexMasterData.isMastered(byRank));
        // Rank 4 on its own is enough to count as mastered.
        HexMasterData.setRank(byRank, 4);
        assertTrue(HexMasterData.isMastered(byRank));
        NBTTagCompound byProgress = unlocked("Kami");
        // Without the rank, full friendship and completion still need lessons at the max of 2.
        // After the first completeLesson call the entry is not mastered; after the second it is.
        HexMasterData.setLessonsMax(byProgress, 2);
        HexMasterData.setFriendship(byProgress, 100);
        HexMasterData.setCompletion(byProgress, 100);
        HexMasterData.completeLesson(byProgress, 1);
        assertFalse(HexMasterData.isMastered(byProgress));
        HexMasterData.completeLesson(byProgress, 0);
        assertTrue(HexMasterData.isMastered(byProgress));
    }

    @Test
    public void resetKeepsUnlockStateNamesAndLessonsMax() {
        NBTTagCompound tag = unlocked("Roshi");
        HexMasterData.setLessonsMax(tag, 4);
        HexMasterData.completeLesson(tag, 3);
        HexMasterData.setFriendship(tag, 80);
        HexMasterData.setRank(tag, 3);
        // Reset finds the master by its lower-case id and changes the same tag in place.
        // Friendship, rank and lessons complete go to zero, while the unlock, the display name and
        // the lessons max stay. An unknown master returns false.
        assertTrue(HexMasterData.resetMasterProgress(player, "roshi"));
        assertEquals(0, HexMasterData.getFriendship(tag) + HexMasterData.getRank(tag) + tag.func_74762_e("LessonsComplete"));
        assertTrue(tag.func_74767_n("Unlocked"));
        assertEquals("Roshi", tag.func_74779_i("DisplayName"));
        assertEquals(4, tag.func_74762_e("LessonsMax"));
        assertFalse(HexMasterData.resetMasterProgress(player, "Kami"));
    }

    @Test
    public void removeClearsTheCurrentIdAndKeepsTheOrder() {
        unlocked("Roshi");
        unlocked("Kami");
        unlocked("Goku");
        HexMasterData.setCurrentMasterId(player, "Kami");
        // Removal matches case-insensitively and clears the current id when it pointed at the
        // removed master. The others stay in insertion order, and a second removal returns false.
        assertTrue(HexMasterData.removeMaster(player, "KAMI"));
        assertEquals("", HexMasterData.getCurrentMasterId(player));
        assertEquals("[roshi, goku]", HexMasterData.listMasterIds(player).toString());
        assertFalse(HexMasterData.removeMaster(player, "Kami"));
    }

    @Test
    public void nullPlayersAndTagsGiveZeroValues() {
        // Null or missing input gives null, empty, 0 or false instead of throwing. The masters map
        // is null for a player with no masters when creation is not asked for, and clearing such a
        // player returns false.
        assertNull(HexMasterData.getMaster(null, "Roshi", true));
        assertNull(HexMasterData.getMastersMap(player, false));
        assertTrue(HexMasterData.listMasterIds(null).isEmpty());
        assertEquals("", HexMasterData.getCurrentMasterId(null));
        assertEquals(0, HexMasterData.getAverageCompletion(null));
        assertFalse(HexMasterData.clearAllMasters(player));
        assertEquals(0, HexMasterData.setFriendship(null, 50) + HexMasterData.completeLesson(null, 1) + HexMasterData.syncRankFromFriendship(null));
        assertFalse(HexMasterData.isMastered(null) || HexMasterData.isRankUpReady(null) || HexMasterData.setPortraitSnapshot(null, "x", new NBTTagCompound()));
        assertEquals("", HexMasterData.getRankUpType(null));
    }
}
