package com.example.examplemod.network;

import com.example.examplemod.client.GuiHexMaster;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import io.netty.buffer.ByteBuf;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;

/**
 * PacketHexMasterOpenGui
 *
 * Server to client: opens the master GUI with the player's exported master data.
 */
public class PacketHexMasterOpenGui implements IMessage {

    public NBTTagCompound data;

    /**
     * The channel builds an empty message with this constructor and then fills it in fromBytes, so
     * it must stay.
     */
    public PacketHexMasterOpenGui() {
    }

    public PacketHexMasterOpenGui(NBTTagCompound data) {
        this.data = data;
    }

    public void fromBytes(ByteBuf buf) {
        data = ByteBufUtils.readTag(buf);
    }

    public void toBytes(ByteBuf buf) {
        // The buffer holds exactly one NBT compound, and fromBytes reads exactly one back. Both
        // sides must change together.
        ByteBufUtils.writeTag(buf, data);
    }

    public static class Handler implements IMessageHandler<PacketHexMasterOpenGui, IMessage> {

        /**
         * Shows the master screen on the client with the received data.
         */
        public IMessage onMessage(PacketHexMasterOpenGui message, MessageContext ctx) {
            // If the tag reads back as null, the screen falls back to an empty compound. Returning
            // null sends no reply to the server.
            Minecraft.func_71410_x().func_147108_a(new GuiHexMaster(message.data));
            return null;
        }
    }
}
