/* Stand-in for Minecraft 1.7.10's client (not the game): "draws" text by printing it. */
package net.minecraft.client.gui;

public class FontRenderer {

    public int func_78276_b(String text, int x, int y, int color) {
        System.out.println("[Client] " + text.replaceAll("§.", ""));
        // Returns x unchanged; the game returns the x after the drawn text.
        return x;
    }
}
