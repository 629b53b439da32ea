package com.example.examplemod;

import com.example.examplemod.command.CommandHexMaster;
import com.example.examplemod.network.HexFracNet;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;

/**
 * ExampleMod
 *
 * Starts HexMaster: the network channel at pre-init, the /hexmaster command at server start.
 */
@Mod(modid = "examplemod", version = "1.0")
public class ExampleMod {

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Pre-init runs before any server starts, so the channel exists by the time the command
        // can send the open-screen packet.
        HexFracNet.init();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandHexMaster());
    }
}
