package com.example.examplemod.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.StandIn;
import com.example.examplemod.server.HexMasterData;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import org.junit.Test;

/** The jobs that only the script API offers. */
public class HexMasterAPITest {

    private final MinecraftServer server = StandIn.start("Steve", "Goku");
    private final EntityPlayer steve = server.getPlayer("Steve");

    @Test
    public void currentMasterHelpers() {
        // With no current master chosen, the rank name reads Stranger and adding friendship
        // returns 0.
        assertEquals("Stranger", HexMasterAPI.getCurrentMasterRankName(steve));
        assertEquals(0, HexMasterAPI.addFriendshipToCurrentMaster(steve, 30));
        // The id form fails for a master that does not exist yet, while setCurrentMaster creates
        // the entry and succeeds.
        assertFalse(HexMasterAPI.setCurrentMasterById(steve, "General Trainer"));
        assertTrue(HexMasterAPI.setCurrentMaster(steve, "General Trainer"));
        assertEquals("General Trainer", HexMasterAPI.getCurrentMasterName(steve));
        // 55 friendship lifts the rank straight to 2, which fits the thresholds seen in the next
        // test: 25 for rank 1 and 50 for rank 2. The reason given here lands under LastReason, and
        // the lower-case id "general trainer" reaches the same entry.
        assertEquals(2, HexMasterAPI.addFriendshipToCurrentMaster(steve, 55, "Sparring"));
        assertEquals(55, HexMasterAPI.getCurrentMasterFriendship(steve));
        assertEquals("Sparring", HexMasterData.getMaster(steve, "general trainer", false).func_74779_i("LastReason"));
        HexMasterAPI.unlockMaster(steve, "Roshi");
        // Once Roshi is unlocked, the id lookup succeeds and the stored current id is lower case.
        assertTrue(HexMasterAPI.setCurrentMasterById(steve, "roshi"));
        assertEquals("roshi", HexMasterAPI.getCurrentMasterId(steve));
    }

    @Test
    public void rankUpRequirementReadyAndComplete() {
        HexMasterAPI.setCurrentMaster(steve, "Roshi");
        HexMasterAPI.setCurrentMasterRankUpRequirement(steve, "fight", 3, "Win three spars");
        assertEquals("fight", HexMasterAPI.getCurrentMasterRankUpType(steve));
        assertEquals(3, HexMasterAPI.getCurrentMasterRankUpValue(steve));
        assertEquals("Win three spars", HexMasterAPI.getCurrentMasterRankUpLabel(steve));
        // 40 friendship is past the rank-1 threshold of 25, yet the rank stays 0 because the
        // pending requirement holds it back.
        assertEquals(0, HexMasterAPI.addCurrentMasterFriendship(steve, 40));
        assertTrue(HexMasterAPI.isCurrentMasterRankUpReady(steve));
        // Completing the requirement raises the rank one step to 1, and readiness is cleared.
        assertEquals(1, HexMasterAPI.completeCurrentMasterRankUp(steve));
        assertFalse(HexMasterAPI.isCurrentMasterRankUpReady(steve));
        assertEquals(25, HexMasterAPI.getPreviousRankThreshold(steve, "Roshi"));
        assertEquals(50, HexMasterAPI.getNextRankThreshold(steve, "Roshi"));
        assertTrue(HexMasterAPI.isRankUnlocked(steve, "Roshi", 1));
    }

    @Test
    public void overallCompletionForAllOrUnlockedMasters() {
        HexMasterAPI.unlockMaster(steve, "Roshi");
        HexMasterAPI.unlockMaster(steve, "Kami");
        // Setting completion on an unknown name creates a locked entry, which counts toward the
        // overall average but is skipped by the unlocked-only calls.
        HexMasterAPI.setCompletion(steve, "Locked One", 0);
        assertEquals(40, HexMasterAPI.setOverallCompletion(steve, 40));
        // Worked average over three entries: adding 10 to the two unlocked masters gives
        // (50+50+40)/3 = 46.67, returned as 46; setting them to 80 gives (80+80+40)/3 = 66.67,
        // returned as 66; adding 100 clamps all three to 100.
        assertEquals(46, HexMasterAPI.addUnlockedMasterCompletion(steve, 10));
        assertEquals(40, HexMasterAPI.getCompletion(steve, "Locked One"));
        assertEquals(66, HexMasterAPI.setUnlockedMasterCompletion(steve, 80));
        assertEquals(100, HexMasterAPI.addOverallCompletion(steve, 100));
    }

    @Test
    public void masterCountsAndIdLists() {
        HexMasterAPI.unlockMaster(steve, "Roshi");
        HexMasterAPI.unlockMaster(steve, "Kami", 3);
        // Setting friendship on an unknown name adds a locked entry, giving three entries with two
        // unlocked.
        HexMasterAPI.setFriendship(steve, "Locked One", 5);
        HexMasterAPI.markMastered(steve, "Kami");
        assertEquals(3, HexMasterAPI.getMasterCount(steve));
        assertEquals(2, HexMasterAPI.getUnlockedMasterCount(steve));
        assertEquals(1, HexMasterAPI.getLockedMasterCount(steve));
        assertEquals(1, HexMasterAPI.getMasteredMasterCount(steve));
        // Ids come back lower-cased, in the order the masters were first added.
        assertEquals("[roshi, kami, locked one]", java.util.Arrays.toString(HexMasterAPI.listMasterIds(steve)));
        assertEquals("[roshi, kami]", java.util.Arrays.toString(HexMasterAPI.listUnlockedMasterIds(steve)));
        assertEquals(3, HexMasterAPI.getLessonsMax(steve, "Kami"));
    }

    @Test
    public void unlockFromNpcEntityOrWrapperKeepsAPortraitButNotForPlayers() {
        // The wrapper is unpacked through getMCEntity. Both the wrapper and the bare entity give
        // an npc source and keep a portrait snapshot.
        assertTrue(HexMasterAPI.unlockMasterFromNpc(steve, new StandIn.Wrapper(StandIn.npc("Roshi"))));
        assertTrue(HexMasterAPI.unlockMasterFromEntity(steve, StandIn.npc("Kami")));
        // A player behind a wrapper is stored with source type player and gets no portrait.
        assertTrue(HexMasterAPI.unlockMasterFromEntity(steve, new StandIn.Wrapper(server.getPlayer("Goku"))));
        NBTTagCompound roshi = HexMasterData.getMaster(steve, "Roshi", false);
        assertEquals("npc", roshi.func_74779_i("SourceType"));
        assertEquals("Roshi", roshi.func_74775_l("Portrait").func_74779_i("Name"));
        // PortraitClass holds the fully qualified class name of the entity the portrait came from.
        assertEquals(StandIn.Npc.class.getName(), roshi.func_74779_i("PortraitClass"));
        assertTrue(HexMasterData.getMaster(steve, "Kami", false).func_74764_b("Portrait"));
        NBTTagCompound goku = HexMasterData.getMaster(steve, "Goku", false);
        assertEquals("player", goku.func_74779_i("SourceType"));
        assertFalse(goku.func_74764_b("Portrait"));
        // A null NPC unlocks nothing and returns false.
        assertFalse(HexMasterAPI.unlockMasterFromNpc(steve, null));
    }

    @Test
    public void updateAndClearPortrait() {
        // An argument that is not an entity fails and does not create the master.
        assertFalse(HexMasterAPI.updateMasterPortraitFromEntity(steve, "Roshi", "not an entity"));
        assertFalse(HexMasterAPI.hasMaster(steve, "Roshi"));
        HexMasterAPI.setCurrentMaster(steve, "Roshi");
        // The portrait is replaced from an NPC with another name, while the entry stays under
        // Roshi.
        assertTrue(HexMasterAPI.updateCurrentMasterPortraitFromNpc(steve, StandIn.npc("Old Roshi")));
        assertEquals("Old Roshi", HexMasterData.getMaster(steve, "Roshi", false).func_74775_l("Portrait").func_74779_i("Name"));
        assertTrue(HexMasterAPI.clearMasterPortrait(steve, "Roshi"));
        assertFalse(HexMasterData.getMaster(steve, "Roshi", false).func_74764_b("Portrait"));
    }

    @Test
    public void markMasteredSetsTheMasteredRank() {
        // markMastered works on a master with no prior entry and sets the top rank, 4, named
        // Master.
        assertTrue(HexMasterAPI.markMastered(steve, "Roshi"));
        assertEquals(4, HexMasterAPI.getMasterRank(steve, "Roshi"));
        assertEquals("Master", HexMasterAPI.getMasterRankName(steve, "Roshi"));
    }

    @Test
    public void sendStatusAndCurrentMasterStatus() {
        HexMasterAPI.unlockMaster(steve, "Master Roshi");
        String out = StandIn.capture(() -> {
            // Chat to a player is printed prefixed with that player's name. The first call comes
            // before any current master is set, and the next asks about an unknown name.
            HexMasterAPI.sendCurrentMasterStatus(steve);
            HexMasterAPI.sendStatus(steve, "Nobody");
            // Master_Roshi resolves to the entry created as Master Roshi, and the status line
            // keeps the spaced display name and ends with (Current).
            HexMasterAPI.setCurrentMaster(steve, "Master_Roshi");
            HexMasterAPI.sendCurrentMasterStatus(steve);
        });
        assertTrue(out.contains("[Steve] [Masters] No current master selected."));
        assertTrue(out.contains("[Steve] [Masters] No master data found for Nobody."));
        assertTrue(out.contains("[Steve] [Masters] Master Roshi rank=Stranger friendship=0% completion=0% lessons=0/0 (Current)"));
    }
}
