/*
 * Runs commands through StandIn and checks the output: loading the mod adds the hexmaster command
 * and makes the channel, and help gives admins more lines than other players.
 */
package com.example.examplemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.network.HexFracNet;

import net.minecraft.server.MinecraftServer;
import org.junit.Test;

public class ExampleModTest {

    @Test
    public void loadingTheModRegistersTheCommandAndMakesTheChannel() {
        MinecraftServer server = StandIn.start("Steve");
        assertTrue(StandIn.run(server, "tab /hex").contains("[Server] tab: [hexmaster]"));
        assertNotNull(HexFracNet.CHANNEL);
    }

    @Test
    public void helpShowsAdminLinesOnlyToAdmins() {
        MinecraftServer server = StandIn.start("Steve", "Admin:op");
        String out = StandIn.run(server, "/hexmaster help", "Steve: /hexmaster help", "Admin: /hexmaster help", "Steve: /hexmaster unlock Roshi");
        // The server console and the op each get nine lines, while Steve gets three, one of them
        // the refusal of the unlock command checked below.
        assertEquals(9, count(out, "[Server] "));
        assertEquals(9, count(out, "[Admin] "));
        assertEquals(3, count(out, "[Steve] "));
        assertTrue(out.contains("[Steve] [Masters] You do not have permission to use that master command."));
    }

    /**
     * Splits on newlines and counts only lines that begin with the prefix, so a prefix inside a
     * line's text is not counted.
     */
    private static int count(String out, String prefix) {
        int n = 0;
        for (String line : out.split("\n")) if (line.startsWith(prefix)) n++;
        return n;
    }
}
