/* Stand-in for Minecraft 1.7.10's client (not the game): the text drawing of GUI elements. */
package net.minecraft.client.gui;

public class Gui {

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        // Not centred here; the game starts at x minus half the text's width.
        font.func_78276_b(text, x, y, color);
    }

    public void func_73731_b(FontRenderer font, String text, int x, int y, int color) {
        font.func_78276_b(text, x, y, color);
    }
}
