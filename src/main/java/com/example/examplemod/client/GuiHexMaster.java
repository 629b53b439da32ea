package com.example.examplemod.client;

import com.example.examplemod.api.HexMasterAPI;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

/**
 * GuiHexMaster
 *
 * The master screen: the average completion, then one line a master, with its portrait entity
 * beside it where one was stored.
 */
public class GuiHexMaster extends GuiScreen {

    private final NBTTagCompound data;
    private EntityLivingBase[] portraits = new EntityLivingBase[0];

    public GuiHexMaster(NBTTagCompound data) {
        // A null payload gives an empty screen: missing keys read as zero or empty, so the average
        // shows 0 and no lines are drawn.
        this.data = data == null ? new NBTTagCompound() : data;
    }

    /**
     * Rebuilds the portrait entities once, when the screen is set up.
     */
    public void func_73866_w_() {
        // Type 8 is the NBT string tag, so the list holds the master ids in the order they were
        // added.
        NBTTagList order = data.func_150295_c("Order", 8);
        NBTTagCompound masters = data.func_74775_l("Masters");
        // One slot per id, in the same order as the drawn lines, so portrait i belongs beside line
        // i.
        portraits = new EntityLivingBase[order.func_74745_c()];
        for (int i = 0; i < portraits.length; i++) {
            portraits[i] = createPortrait(masters.func_74775_l(order.func_150307_f(i)));
        }
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, "§6Masters §7average completion=§e" + data.func_74762_e("AverageCompletion") + "%", field_146294_l / 2, 10, 0xFFFFFF);
        NBTTagList order = data.func_150295_c("Order", 8);
        NBTTagCompound masters = data.func_74775_l("Masters");
        String current = data.func_74779_i("Current");
        for (int i = 0; i < order.func_74745_c(); i++) {
            String id = order.func_150307_f(i);
            // Lines are 24 pixels apart from y=30: the third master (i=2) draws at y=78 and its
            // portrait at y=98.
            int y = 30 + i * 24;
            func_73731_b(field_146289_q, HexMasterAPI.formatMasterLine(id, masters.func_74775_l(id), current), 40, y, 0xFFFFFF);
            // The array stays empty until set-up and holds null for masters without a portrait, so
            // both cases draw text only.
            if (i < portraits.length && portraits[i] != null) GuiInventory.func_147046_a(20, y + 20, 10, 0.0F, 0.0F, portraits[i]);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * The master's stored entity, rebuilt from its class name and NBT snapshot; null when there
     * is none, or it is not a living entity or cannot be rebuilt.
     */
    private EntityLivingBase createPortrait(NBTTagCompound master) {
        if (!master.func_74764_b("Portrait")) return null;
        try {
            Class type = Class.forName(master.func_74779_i("PortraitClass"));
            // The class needs a public constructor taking a World. The entity is built in the
            // client's current world, then the snapshot is read into it.
            Entity entity = (Entity) type.getConstructor(World.class).newInstance(field_146297_k.field_71441_e);
            entity.func_70020_e(master.func_74775_l("Portrait"));
            return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
