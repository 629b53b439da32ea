/*
 * Drives /hexmaster through StandIn.run. A line starting with a player name and a colon is sent by
 * that player, a bare line runs from the console and prints as [Server], and a line with tab
 * before the command prints its completions. Most subcommands take a master name and then an
 * optional target player, who defaults to the sender. The printed replies are checked along with
 * the state stored through HexMasterAPI and HexMasterData. A player without operator rights may
 * view his own data and open his own GUI but nothing more.
 */
package com.example.examplemod.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.StandIn;
import com.example.examplemod.api.HexMasterAPI;
import com.example.examplemod.server.HexMasterData;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import org.junit.Test;

/** The per-player jobs of /hexmaster, as the mod registers it on the stand-in server. */
public class CommandHexMasterTest {

    /**
     * Admin is started with the op suffix and is the operator sender; Steve is started without it.
     */
    private final MinecraftServer server = StandIn.start("Steve", "Admin:op");
    private final EntityPlayer steve = server.getPlayer("Steve");
    private final EntityPlayer admin = server.getPlayer("Admin");

    private String run(String... lines) {
        return StandIn.run(server, lines);
    }

    @Test
    public void unlockNpcAndPlayerOnSelfAndAnother() {
        // Old_Kai becomes Old Kai in the reply and old kai as the id. The console line makes Goku
        // a player-source master for Steve.
        String out = run("Admin: /hexmaster unlock Roshi", "Admin: /hexmaster npc Old_Kai Steve", "/hexmaster player Goku Steve");
        assertTrue(out.contains("[Admin] [Masters] Unlocked Old Kai for Steve."));
        assertTrue(HexMasterAPI.isUnlocked(admin, "Roshi"));
        assertEquals("npc", HexMasterData.getMaster(steve, "old kai", false).func_74779_i("SourceType"));
        assertEquals("player", HexMasterData.getMaster(steve, "Goku", false).func_74779_i("SourceType"));
        // With a single name and no target, the name is the master and the sender is the target,
        // so Admin gets Steve as a master.
        assertTrue(run("Admin: /hexmaster player Steve").contains("[Admin] [Masters] Unlocked Steve for Admin."));
        assertEquals("player", HexMasterData.getMaster(admin, "Steve", false).func_74779_i("SourceType"));
    }

    @Test
    public void lockRemoveAndDelete() {
        // lock keeps the entry but clears its unlocked state.
        run("/hexmaster unlock Roshi Steve", "/hexmaster lock Roshi Steve");
        assertTrue(HexMasterAPI.hasMaster(steve, "Roshi"));
        assertFalse(HexMasterAPI.isUnlocked(steve, "Roshi"));
        // remove and delete act alike, so the second finds nothing to remove.
        String out = run("/hexmaster remove Roshi Steve", "/hexmaster delete Roshi Steve");
        assertTrue(out.contains("Removed Roshi from Steve."));
        assertTrue(out.contains("Could not find Roshi for Steve."));
        assertFalse(HexMasterAPI.hasMaster(steve, "Roshi"));
    }

    @Test
    public void resetResetAllAndClearAll() {
        run("/hexmaster unlock Roshi Steve", "/hexmaster unlock Kami Steve", "/hexmaster set Roshi 50 Steve", "/hexmaster set Kami 30 Steve");
        // reset only touches the named master: Roshi drops to 0 while Kami keeps 30.
        run("/hexmaster reset Roshi Steve");
        assertEquals(0, HexMasterAPI.getFriendship(steve, "Roshi"));
        assertEquals(30, HexMasterAPI.getFriendship(steve, "Kami"));
        // resetall reports how many masters it reset, here 2.
        assertTrue(run("/hexmaster resetall Steve").contains("Reset progress on 2 masters for Steve."));
        assertEquals(0, HexMasterAPI.getFriendship(steve, "Kami"));
        // The second clearall finds no data left and says so instead of failing silently.
        String out = run("/hexmaster clearall Steve", "/hexmaster clearall Steve");
        assertTrue(out.contains("Removed all masters for Steve."));
        assertTrue(out.contains("No master data to clear for Steve."));
        assertEquals(0, HexMasterAPI.getMasterCount(steve));
    }

    @Test
    public void currentAndClear() {
        // current both selects the master and creates it unlocked, under the id master roshi.
        // clear then leaves an empty id.
        run("/hexmaster current Master_Roshi Steve");
        assertEquals("master roshi", HexMasterAPI.getCurrentMasterId(steve));
        assertTrue(HexMasterAPI.isUnlocked(steve, "Master Roshi"));
        run("/hexmaster clear Steve");
        assertEquals("", HexMasterAPI.getCurrentMasterId(steve));
    }

    @Test
    public void friendshipAndCompletionReportWhatWasStored() {
        // 150 is clamped to 100, then -30 gives 70, and command changes store the reason command.
        // Admin's line has no target, so it writes Admin's own completion.
        String out = run("/hexmaster set Roshi 150 Steve", "/hexmaster add Roshi -30 Steve", "Admin: /hexmaster completion Roshi 40");
        assertTrue(out.contains("Roshi is now 100% for Steve."));
        assertTrue(out.contains("Roshi is now 70% for Steve."));
        assertEquals("command", HexMasterData.getMaster(steve, "Roshi", false).func_74779_i("LastReason"));
        assertEquals(40, HexMasterAPI.getCompletion(admin, "Roshi"));
    }

    @Test
    public void rankSetRankAndSyncRank() {
        // setrank 9 is clamped to the top rank, 4, Master. syncrank from 60 friendship lands on 2,
        // Disciple, because 60 is past the rank-2 threshold of 50.
        String out = run("/hexmaster setrank Roshi 9 Steve", "/hexmaster rank Roshi Steve",
                "/hexmaster set Roshi 60 Steve", "/hexmaster syncrank Roshi Steve");
        assertTrue(out.contains("Roshi rank set to 4 / 4 (Master)."));
        assertTrue(out.contains("Roshi rank is 4 / 4 (Master)."));
        assertTrue(out.contains("Roshi synced to rank 2 / 4 (Disciple)."));
    }

    @Test
    public void lessonsMaxLessonAndMastered() {
        // With a max of 3, the reported counts run 1, 2, 3 and never pass the max, even when 9 is
        // asked for.
        String out = run("/hexmaster lessons Roshi 3 Steve", "/hexmaster lesson Roshi Steve", "/hexmaster lesson Roshi 2 Steve",
                "/hexmaster lesson Roshi 9 Steve");
        assertTrue(out.contains("Roshi max lessons set to 3."));
        assertTrue(out.contains("Roshi lesson complete count is 1."));
        assertTrue(out.contains("Roshi lesson complete count is 2."));
        assertTrue(out.contains("Roshi lesson complete count is 3."));
        // After mastered, the list shows lessons filled to the max of 5 and friendship and
        // completion at 100, yet the rank stays Stranger.
        run("/hexmaster lessons Kami 5 Steve", "/hexmaster mastered Kami Steve");
        assertEquals(5, HexMasterAPI.getLessonsComplete(steve, "Kami"));
        assertTrue(HexMasterAPI.isMastered(steve, "Kami"));
        assertTrue(run("/hexmaster list Steve").contains("Kami rank=Stranger friendship=100% completion=100% lessons=5/5 (Mastered)"));
    }

    @Test
    public void statusAndListWithMarks() {
        // An empty list prints a message rather than nothing, and the console sender shows as
        // [Server].
        assertTrue(run("/hexmaster list Steve").contains("[Server] [Masters] No masters unlocked for Steve."));
        run("/hexmaster current Roshi Steve", "/hexmaster set Kami 30 Steve");
        // With a requirement set and 30 friendship, Kami's line is marked Rank-Up Ready, while
        // Roshi's line is marked Current.
        HexMasterAPI.setRankUpRequirement(steve, "Kami", "fight", 1, "Beat Kami");
        String out = run("Steve: /hexmaster status");
        assertTrue(out.contains("[Steve] [Masters] Steve average completion=0% current=Roshi"));
        assertTrue(out.contains("Roshi rank=Stranger friendship=0% completion=0% lessons=0/0 (Current)"));
        assertTrue(out.contains("Kami rank=Stranger friendship=30% completion=0% lessons=0/0 (Rank-Up Ready)"));
        // That makes twelve masters. The list shows ten of them and then counts the remaining 2.
        for (int i = 0; i < 10; i++) run("/hexmaster unlock Extra" + i + " Steve");
        assertTrue(run("/hexmaster list Steve").contains("[Server] ...and 2 more."));
    }

    @Test
    public void tabCompletionOffersSpacedAndUnderscoredIds() {
        // From the console, the last word is the target and the words before it form the name
        // Master Roshi. Completion offers the id both spaced and underscored; Steve, who has no
        // masters, gets an empty list.
        run("/hexmaster unlock Master Roshi Admin");
        assertTrue(run("Admin: tab /hexmaster rank mas").contains("[Admin] tab: [master roshi, master_roshi]"));
        assertTrue(run("Steve: tab /hexmaster rank mas").contains("[Steve] tab: []"));
    }

    @Test
    public void nonOperatorViewsOnlyHimself() {
        run("/hexmaster unlock Roshi Steve");
        // Listing his own masters, the global list and opening his own GUI all work without op.
        String out = run("Steve: /hexmaster list", "Steve: /hexmaster globallist", "Steve: /hexmaster open");
        assertTrue(out.contains("[Steve] [Masters] Roshi rank=Stranger"));
        assertTrue(out.contains("[Steve] [Masters] No global masters registered."));
        assertTrue(out.contains("[Steve] [Masters] Opening master GUI for Steve."));
        // Viewing another player, changing even his own friendship, and opening another player's
        // GUI each print the denial. The count comes from splitting the output on that text, and
        // the friendship stays 0.
        out = run("Steve: /hexmaster status Admin", "Steve: /hexmaster set Roshi 50", "Steve: /hexmaster open Admin");
        assertEquals(3, out.split("You do not have permission to use that master command.").length - 1);
        assertEquals(0, HexMasterAPI.getFriendship(steve, "Roshi"));
    }
}
