/*
 * Stand-in for Minecraft 1.7.10 (not the game): an entity's name and NBT, plus Forge's
 * getEntityData(). There is no world simulation.
 */
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public abstract class Entity {
    private NBTTagCompound customEntityData;

    public Entity(World world) {
    }

    /** The game gives the entity type's name; the stand-in gives the class's. */
    public String func_70005_c_() {
        return getClass().getSimpleName();
    }

    /** Forge: the entity's own free-form NBT, made on first use. */
    public NBTTagCompound getEntityData() {
        if (customEntityData == null) customEntityData = new NBTTagCompound();
        return customEntityData;
    }

    public void func_70109_d(NBTTagCompound tag) {
        // Unlike Forge, getEntityData() is not saved under "ForgeData".
        func_70014_b(tag);
    }

    public void func_70020_e(NBTTagCompound tag) {
        func_70037_a(tag);
    }

    protected void func_70014_b(NBTTagCompound tag) {
    }

    protected void func_70037_a(NBTTagCompound tag) {
    }
}
