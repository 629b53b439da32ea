package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.StandIn;
import com.example.examplemod.api.HexMasterAPI;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import org.junit.Test;

/** The global master jobs of /hexmaster and the API, and the race gate and saving they rest on. */
public class HexMasterGlobalDataTest {

    /**
     * As the gate tests show, Piccolo passes a race-3 requirement and Goku a race-1 one; Steve
     * meets neither, and Admin is the operator.
     */
    private final MinecraftServer server = StandIn.start("Steve", "Piccolo:3", "Goku:1", "Admin:op");

    private String run(String... lines) {
        return StandIn.run(server, lines);
    }

    private EntityPlayer player(String name) {
        return server.getPlayer(name);
    }

    @Test
    public void registerEachTypeWithATrailingLessonsCount() {
        // A trailing number is taken as the lessons max, so Old Kai gets 6 and Kami 2. When the
        // number is the only word, as in globalcustom 6, it becomes the name and the lessons max
        // falls back to 4.
        String out = run("/hexmaster globalnpc Old Kai 6", "/hexmaster globalplayer Vegeta", "Admin: /hexmaster globalcustom 6",
                "/hexmaster globalregister npc Kami 2");
        assertTrue(out.contains("[Server] [Masters] Registered global npc master Old Kai."));
        // Ids are found whether written with an underscore, a space or capitals.
        assertEquals("npc", HexMasterAPI.getGlobalMasterSourceType("old_kai"));
        assertEquals("Old Kai", HexMasterAPI.getGlobalMasterSourceName("old kai"));
        assertEquals("player", HexMasterAPI.getGlobalMasterSourceType("Vegeta"));
        assertTrue(HexMasterAPI.hasGlobalMaster("6"));
        assertEquals(6, HexMasterGlobalData.getGlobalMaster("old kai").func_74762_e("LessonsMax"));
        assertEquals(4, HexMasterGlobalData.getGlobalMaster("6").func_74762_e("LessonsMax"));
        assertEquals(2, HexMasterGlobalData.getGlobalMaster("kami").func_74762_e("LessonsMax"));
    }

    @Test
    public void globalListForEverySenderShowsRaceOnlyWhenSet() {
        run("/hexmaster globalnpc Kami", "/hexmaster globalnpc Roshi", "/hexmaster globalrace Kami 3_Namekian");
        // Any sender may list. race=Namekian appears only on Kami's line, and Roshi's line ends
        // right after available=true.
        String out = run("Steve: /hexmaster globalmasters");
        assertTrue(out.contains("[Steve] [Masters] Kami (kami) type=npc available=true race=Namekian"));
        assertTrue(out.contains("[Steve] [Masters] Roshi (roshi) type=npc available=true\n"));
        // That makes fourteen definitions. The global list shows twelve and counts the remaining
        // 2.
        for (int i = 0; i < 12; i++) run("/hexmaster globalcustom Extra_" + i);
        assertTrue(run("Steve: /hexmaster globallist").contains("[Steve] ...and 2 more."));
    }

    @Test
    public void removeAvailabilityAndRaceRequirement() {
        // Availability accepts off here; yes, false and 0 are used in the other tests.
        run("/hexmaster globalnpc Old Kai", "/hexmaster globalavailable Old Kai off");
        assertFalse(HexMasterAPI.isGlobalMasterAvailable("Old Kai"));
        // The race here is given as a number and a label in separate words; in the listing test,
        // 3_Namekian carried both in one word.
        run("/hexmaster globalenable Old_Kai yes", "/hexmaster globalrace Old Kai 3 Namekian");
        assertTrue(HexMasterAPI.isGlobalMasterAvailable("Old Kai"));
        assertEquals(3, HexMasterAPI.getGlobalMasterRaceRequirement("old kai"));
        assertEquals("Namekian", HexMasterAPI.getGlobalMasterRaceRequirementLabel("old kai"));
        // A race of -1 clears the requirement, and the reply prints none.
        assertTrue(run("/hexmaster globalrace Old Kai -1").contains("Global master Old Kai race requirement=none."));
        assertEquals(-1, HexMasterAPI.getGlobalMasterRaceRequirement("old kai"));
        // unregister and delete remove alike, so the second finds nothing.
        String out = run("/hexmaster globalunregister Old Kai", "/hexmaster globaldelete Old Kai");
        assertTrue(out.contains("Removed global master Old Kai."));
        assertTrue(out.contains("Could not find global master Old Kai."));
    }

    @Test
    public void globalUnlockFollowsAvailabilityAndRace() {
        run("/hexmaster globalnpc Kami 6", "/hexmaster globalrace Kami 3", "/hexmaster globalnpc Roshi", "/hexmaster globalavailable Roshi false");
        // Kami needs race 3, so Goku and Steve are refused. Roshi is unavailable, so even Piccolo
        // is refused there, while Piccolo can unlock Kami.
        String out = run("/hexmaster globalunlock Kami Goku", "/hexmaster globalunlock Kami Steve", "/hexmaster globalunlock Roshi Piccolo",
                "/hexmaster globalunlock Kami Piccolo");
        assertTrue(out.contains("Goku cannot unlock global master Kami."));
        assertTrue(out.contains("Steve cannot unlock global master Kami."));
        assertTrue(out.contains("Piccolo cannot unlock global master Roshi."));
        assertTrue(out.contains("Unlocked global master Kami for Piccolo."));
        // The player's entry takes the global source type npc and the lessons max of 6.
        NBTTagCompound entry = HexMasterData.getMaster(player("Piccolo"), "kami", false);
        assertTrue(entry.func_74767_n("Unlocked"));
        assertEquals("npc", entry.func_74779_i("SourceType"));
        assertEquals(6, entry.func_74762_e("LessonsMax"));
        run("/hexmaster globalplayer Piccolo");
        // With no target given, the global master is unlocked for the sender.
        assertTrue(run("Admin: /hexmaster globalunlock Piccolo").contains("Unlocked global master Piccolo for Admin."));
    }

    @Test
    public void globalUnlockAllCountsUsableMasters() {
        run("/hexmaster globalnpc Kami", "/hexmaster globalrace Kami 1", "/hexmaster globalnpc Roshi", "/hexmaster globalnpc Hidden",
                "/hexmaster globalavailable Hidden 0");
        // Goku gets Kami, which needs race 1, and Roshi, but not Hidden, for 2. Steve gets only
        // Roshi, and no Kami entry is made for him at all, not even a locked one.
        assertTrue(run("/hexmaster globalunlockall Goku").contains("Unlocked 2 available global masters for Goku."));
        assertTrue(run("/hexmaster globalunlockall Steve").contains("Unlocked 1 available global masters for Steve."));
        assertFalse(HexMasterAPI.hasMaster(player("Steve"), "Kami"));
    }

    @Test
    public void tabCompletionOfGlobalIdsFlagsAndRaces() {
        run("/hexmaster globalnpc Old Kai");
        // Completion offers the id spaced, the id underscored, and the display name with
        // underscores. The availability flag completes to on and off, and a race number completes
        // to the number joined with its label.
        assertTrue(run("Admin: tab /hexmaster globalunlock ol").contains("[Admin] tab: [old kai, old_kai, Old_Kai]"));
        assertTrue(run("Admin: tab /hexmaster globalenable Old_Kai o").contains("[Admin] tab: [on, off]"));
        assertTrue(run("Admin: tab /hexmaster globalrace Old_Kai 3").contains("[Admin] tab: [3_Namekian]"));
    }

    @Test
    public void displayNameFallsBackToTheNameGiven() {
        // An unknown name returns itself and null returns empty. A definition with an empty
        // display name shows its id, and a blank name cannot be registered.
        assertEquals("Nobody", HexMasterAPI.getGlobalMasterDisplayName("Nobody"));
        assertEquals("", HexMasterAPI.getGlobalMasterDisplayName(null));
        HexMasterAPI.registerGlobalMaster("kami", "npc", "Kami", "", 4, true);
        assertEquals("kami", HexMasterAPI.getGlobalMasterDisplayName("kami"));
        assertFalse(HexMasterAPI.registerGlobalNpcMaster("  ", 4));
    }

    @Test
    public void raceGate() {
        // With no race requirement, any player can use the master.
        HexMasterAPI.registerGlobalNpcMaster("Kami", 4);
        assertTrue(HexMasterAPI.canPlayerUseGlobalMaster(player("Steve"), "Kami"));
        // An empty label still reads back as Namekian for race 3.
        HexMasterAPI.setGlobalMasterRaceRequirement("Kami", 3, "");
        assertEquals("Namekian", HexMasterAPI.getGlobalMasterRaceRequirementLabel("Kami"));
        assertFalse(HexMasterAPI.canPlayerUseGlobalMaster(player("Steve"), "Kami"));
        assertFalse(HexMasterAPI.canPlayerUseGlobalMaster(player("Goku"), "Kami"));
        assertTrue(HexMasterAPI.canPlayerUseGlobalMaster(player("Piccolo"), "Kami"));
        // A race-0 requirement shuts Steve out too, so he is neither race 3 nor race 0. Clearing
        // the requirement opens the master to him again.
        HexMasterAPI.setGlobalMasterRaceRequirement("Kami", 0, "");
        assertFalse(HexMasterAPI.canPlayerUseGlobalMaster(player("Steve"), "Kami"));
        HexMasterAPI.clearGlobalMasterRaceRequirement("Kami");
        assertTrue(HexMasterAPI.canPlayerUseGlobalMaster(player("Steve"), "Kami"));
        // An unavailable master and an unknown id both deny use.
        HexMasterAPI.setGlobalMasterAvailable("Kami", false);
        assertFalse(HexMasterAPI.canPlayerUseGlobalMaster(player("Steve"), "Kami"));
        assertFalse(HexMasterAPI.canPlayerUseGlobalMaster(player("Steve"), "Missing"));
    }

    @Test
    public void definitionsAreMarkedDirtyAndSurviveASaveAndLoad() {
        HexMasterAPI.registerGlobalNpcMaster("Kami", 6);
        HexMasterAPI.setGlobalMasterRaceRequirement("Kami", 3, "Namekian");
        HexMasterAPI.registerGlobalPlayerMaster("Vegeta", 2);
        // The registry instance kept in the first world's storage under DATA_NAME must report true
        // on this check after the three changes, and its state is then written into a new
        // compound.
        HexMasterGlobalData saved = (HexMasterGlobalData) server.field_71305_c[0].field_72988_C.func_75742_a(HexMasterGlobalData.class, HexMasterGlobalData.DATA_NAME);
        assertTrue(saved.func_76188_b());
        NBTTagCompound written = new NBTTagCompound();
        saved.func_76187_b(written);

        // The restarted server gets a fresh HexMasterGlobalData read from that compound. The API
        // calls that follow see the ids in registration order and the race label, and they unlock
        // Kami for Piccolo with the lessons max of 6.
        MinecraftServer restarted = StandIn.start("Piccolo:3");
        HexMasterGlobalData loaded = new HexMasterGlobalData(HexMasterGlobalData.DATA_NAME);
        loaded.func_76184_a(written);
        restarted.field_71305_c[0].field_72988_C.func_75745_a(HexMasterGlobalData.DATA_NAME, loaded);
        assertEquals("[kami, vegeta]", java.util.Arrays.toString(HexMasterAPI.listGlobalMasterIds()));
        assertEquals("Namekian", HexMasterAPI.getGlobalMasterRaceRequirementLabel("Kami"));
        assertTrue(HexMasterAPI.unlockGlobalMasterForPlayer(restarted.getPlayer("Piccolo"), "Kami"));
        assertEquals(6, HexMasterAPI.getLessonsMax(restarted.getPlayer("Piccolo"), "Kami"));
    }
}
