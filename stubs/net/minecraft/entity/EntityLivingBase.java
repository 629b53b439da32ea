/* Stand-in for Minecraft 1.7.10 (not the game): a living entity, the kind the GUI can draw. */
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {

    public EntityLivingBase(World world) {
        super(world);
    }
}
