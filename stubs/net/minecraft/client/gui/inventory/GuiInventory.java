/* Stand-in for Minecraft 1.7.10's client (not the game): "draws" a living entity by printing it. */
package net.minecraft.client.gui.inventory;

import net.minecraft.entity.EntityLivingBase;

public class GuiInventory {

    public static void func_147046_a(int x, int y, int scale, float yaw, float pitch, EntityLivingBase entity) {
        System.out.println("[Client] entity " + entity.getClass().getSimpleName() + " " + entity.func_70005_c_() + " at " + x + "," + y);
    }
}
