/*
 * Stand-in server: does the host's part (Minecraft 1.7.10 and Forge) so the mod can be tried
 * without the game. It loads the mod's @Mod class as Forge would, puts the players named on its
 * command line online and runs the commands typed on standard input.
 *
 *   players:  Name[:raceId][:op]   e.g.  Steve Piccolo:3 Admin:op
 *             raceId is written as Dragon Block C's "jrcRace" byte in the player's
 *             "PlayerPersisted" NBT, where that mod keeps it; op gives permission level 4.
 *   input:    /hexmaster ...              runs as the console
 *             Name: /hexmaster ...        runs as that player
 *             [Name: ]tab /hexmaster glo  prints what tab completion offers
 * Chat is printed as "[receiver] text"; the stand-in client prints what its screens draw.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;

public final class StandInServer {
    public static final String MOD_CLASS = "com.example.examplemod.ExampleMod";

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) handle(server, line);
    }

    /** Starts a server with an overworld, loads the mod into it and puts the named players online. */
    public static MinecraftServer start(String... players) throws Exception {
        MinecraftServer server = new MinecraftServer();
        Class modClass = Class.forName(MOD_CLASS);
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalStateException(MOD_CLASS + " has no @Mod");
        Object mod = modClass.newInstance();
        fire(mod, new FMLPreInitializationEvent());
        // Unlike Forge, the init and post-init events are never fired between these two.
        fire(mod, new FMLServerStartingEvent(server));
        for (String spec : players) {
            String[] parts = spec.split(":");
            EntityPlayerMP player = new EntityPlayerMP(server.field_71305_c[0], parts[0]);
            for (int i = 1; i < parts.length; i++) {
                if ("op".equalsIgnoreCase(parts[i])) {
                    player.permissionLevel = 4;
                } else {
                    NBTTagCompound persisted = player.getEntityData().func_74775_l("PlayerPersisted");
                    persisted.func_74774_a("jrcRace", Byte.parseByte(parts[i]));
                    player.getEntityData().func_74782_a("PlayerPersisted", persisted);
                }
            }
            server.addPlayer(player);
        }
        return server;
    }

    /** Calls each of the mod's @Mod.EventHandler methods that takes this event. */
    private static void fire(Object mod, Object event) throws Exception {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(mod, event);
            }
        }
    }

    /** Runs one input line. */
    public static void handle(MinecraftServer server, String line) {
        String text = line;
        ICommandSender sender = server;
        int colon = text.indexOf(": ");
        if (colon > 0 && !text.startsWith("/")) {
            sender = server.getPlayer(text.substring(0, colon));
            if (sender == null) {
                System.out.println("No player online named " + text.substring(0, colon));
                return;
            }
            text = text.substring(colon + 2);
        }
        if (text.startsWith("tab ")) {
            List options = server.func_71187_D().func_71558_b(sender, text.substring(4).replaceFirst("^/", ""));
            System.out.println("[" + sender.func_70005_c_() + "] tab: " + options);
        } else if (text.trim().length() > 0) {
            server.func_71187_D().func_71556_a(sender, text);
        }
    }
}
