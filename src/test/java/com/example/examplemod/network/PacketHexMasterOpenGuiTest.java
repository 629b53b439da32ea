package com.example.examplemod.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.StandIn;
import com.example.examplemod.api.HexMasterAPI;
import com.example.examplemod.client.GuiHexMaster;
import com.example.examplemod.server.HexMasterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;
import org.junit.Test;

/** Opening the master GUI: the packet, its trip to the client and the screen it shows. */
public class PacketHexMasterOpenGuiTest {

    private final MinecraftServer server = StandIn.start("Steve", "Admin:op");
    private final EntityPlayer steve = server.getPlayer("Steve");

    @Test
    public void openReachesTheDrawnScreen() {
        HexMasterAPI.unlockMaster(steve, "Roshi");
        HexMasterAPI.setCompletion(steve, "Roshi", 50);
        // Steve's gui and the console's open Steve each draw the screen, counted as two average
        // lines. The console's open with no player is refused.
        String out = StandIn.run(server, "Steve: /hexmaster gui", "/hexmaster open Steve", "/hexmaster open");
        assertEquals(2, out.split("\\[Client\\] Masters average completion=50%").length - 1);
        // Roshi is not the current master, so its line ends with no mark.
        assertTrue(out.contains("[Client] [Masters] Roshi rank=Stranger friendship=0% completion=50% lessons=0/0\n"));
        assertTrue(out.contains("[Server] [Masters] Opening master GUI for Steve."));
        assertTrue(out.contains("[Server] [Masters] Console must specify a player."));
        String synced = StandIn.capture(() -> assertTrue(HexMasterAPI.sync(steve)));
        assertTrue(synced.contains("[Client] Masters average completion=50%"));
    }

    @Test
    public void onlyAServerPlayerCanOpenIt() {
        final StringBuilder chat = new StringBuilder();
        // A player on a plain World with two overrides: one appends each message's text to chat,
        // the other returns false for any level and command name.
        EntityPlayer clientSide = new EntityPlayer(new World(), "Ghost") {
            public void func_145747_a(ChatComponentText message) {
                chat.append(message.func_150260_c());
            }

            public boolean func_70003_b(int level, String commandName) {
                return false;
            }
        };
        assertFalse(HexMasterAPI.openGui(clientSide));
        // The refusal begins with the §c formatting code.
        assertEquals("§c[Masters] GUI can only open from the server player.", chat.toString());
    }

    @Test
    public void packetKeepsTheDataThroughItsBytes() {
        HexMasterAPI.unlockMaster(steve, "Roshi");
        HexMasterAPI.setCurrentMaster(steve, "Roshi");
        // The same buffer is written and then read back, so reading starts where writing began.
        ByteBuf buf = Unpooled.buffer();
        new PacketHexMasterOpenGui(HexMasterData.exportForClient(steve)).toBytes(buf);
        PacketHexMasterOpenGui received = new PacketHexMasterOpenGui();
        received.fromBytes(buf);
        assertEquals("roshi", received.data.func_74779_i("Current"));
        assertEquals("roshi", received.data.func_150295_c("Order", 8).func_150307_f(0));
        assertTrue(received.data.func_74775_l("Masters").func_74775_l("roshi").func_74767_n("Unlocked"));
    }

    @Test
    public void screenDrawsALineForEachMasterAndThePortraitEntity() {
        HexMasterAPI.unlockMasterFromNpc(steve, StandIn.npc("Roshi"));
        HexMasterAPI.unlockMaster(steve, "Kami");
        HexMasterAPI.setCurrentMaster(steve, "Kami");
        String out = StandIn.capture(() -> Minecraft.func_71410_x().func_147108_a(new GuiHexMaster(HexMasterData.exportForClient(steve))));
        // The three lines checked below plus one more line. Kami was unlocked without an entity,
        // so only Roshi gets an entity line.
        assertEquals(4, out.split("\n").length);
        assertTrue(out.contains("[Client] [Masters] Roshi rank=Stranger"));
        assertTrue(out.contains("[Client] entity Npc Roshi at 20,50"));
        assertTrue(out.contains("[Client] [Masters] Kami rank=Stranger friendship=0% completion=0% lessons=0/0 (Current)"));
    }
}
