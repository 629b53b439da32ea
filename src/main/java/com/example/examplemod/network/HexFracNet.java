package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

/**
 * HexFracNet
 *
 * The mod's network channel.
 */
public final class HexFracNet {

    public static SimpleNetworkWrapper CHANNEL;

    private HexFracNet() {
    }

    /**
     * Makes the channel and registers the open-GUI packet for the client side. Does nothing when
     * the channel is already set.
     */
    public static void init() {
        // A second call would otherwise make another channel with the same name and register
        // discriminator 0 on it again.
        if (CHANNEL != null) return;
        CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("hexfracnet");
        CHANNEL.registerMessage(PacketHexMasterOpenGui.Handler.class, PacketHexMasterOpenGui.class, 0, Side.CLIENT);
    }
}
