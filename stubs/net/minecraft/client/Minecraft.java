/*
 * Stand-in for Minecraft 1.7.10's client (not the game): asked to display a screen, it sets the
 * screen up and draws one frame of it, which prints what is drawn. No rendering.
 */
package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.world.World;

public class Minecraft {
    private static final Minecraft theMinecraft = new Minecraft();

    public World field_71441_e = new World();
    public FontRenderer field_71466_p = new FontRenderer();

    public static Minecraft func_71410_x() {
        return theMinecraft;
    }

    public void func_147108_a(GuiScreen screen) {
        // Null is ignored here; the game closes the open screen.
        if (screen == null) return;
        screen.func_146280_a(this, 427, 240);
        screen.func_73863_a(0, 0, 0.0F);
    }
}
