/* Stand-in for Minecraft 1.7.10 (not the game): a chat line of plain text with § colour codes. */
package net.minecraft.util;

public class ChatComponentText {
    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    public String func_150260_c() {
        return text;
    }
}
