package com.example.examplemod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import standin.StandInServer;

/** Test helper: the stand-in server with the mod loaded, its printed output, and an NPC entity. */
public final class StandIn {

    private StandIn() {
    }

    /**
     * Wraps the checked exception so field initializers and tests can start a server without a
     * throws clause.
     */
    public static MinecraftServer start(String... players) {
        try {
            return StandInServer.start(players);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the input lines and returns what was printed. */
    public static String run(final MinecraftServer server, final String... lines) {
        // Lines run in order, and the output of all of them comes back as one string.
        return capture(() -> {
            for (String line : lines) StandInServer.handle(server, line);
        });
    }

    /** Returns what the action printed: chat lines and what the stand-in client draws. */
    public static String capture(Runnable action) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush, so nothing printed is still held in the stream when the buffer is read.
        System.setOut(new PrintStream(buf, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing assertion inside the action does not leave
            // System.out redirected for later tests.
            System.setOut(old);
        }
        return buf.toString();
    }

    /** A living NPC that keeps its name in its NBT. */
    public static class Npc extends EntityLivingBase {
        public String name = "";

        public Npc(World world) {
            super(world);
        }

        public String func_70005_c_() {
            return name;
        }

        protected void func_70014_b(NBTTagCompound tag) {
            // The portrait tests read this name back from the stored snapshot under the same
            // "Name" key.
            tag.func_74778_a("Name", name);
        }

        protected void func_70037_a(NBTTagCompound tag) {
            name = tag.func_74779_i("Name");
        }
    }

    /** A script-side wrapper around an entity, as NPC mods hand to scripts. */
    public static class Wrapper {
        private final Entity entity;

        public Wrapper(Entity entity) {
            this.entity = entity;
        }

        public Entity getMCEntity() {
            return entity;
        }
    }

    public static Npc npc(String name) {
        Npc npc = new Npc(new World());
        npc.name = name;
        return npc;
    }
}
