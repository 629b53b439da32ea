/* Stand-in for Minecraft 1.7.10 (not the game): the base of the NBT tags, with their binary form. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {

    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    abstract void write(DataOutput out) throws IOException;

    abstract void read(DataInput in) throws IOException;

    static NBTBase create(byte id) {
        // Short, long, float, double and array tags are unknown here, unlike the game.
        switch (id) {
            case 1: return new NBTTagByte((byte) 0);
            case 3: return new NBTTagInt(0);
            case 8: return new NBTTagString("");
            case 9: return new NBTTagList();
            case 10: return new NBTTagCompound();
            default: throw new IllegalArgumentException("Unknown NBT tag id " + id);
        }
    }

    /** A number tag: the getters read any of them as int or byte. */
    public abstract static class NBTPrimitive extends NBTBase {
        public abstract int func_150287_d();

        public abstract byte func_150290_f();
    }
}
