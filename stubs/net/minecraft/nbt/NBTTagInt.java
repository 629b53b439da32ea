/* Stand-in for Minecraft 1.7.10 (not the game): an int tag. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Equal values don't make equal tags here; the game's tag overrides equals.
 */
public class NBTTagInt extends NBTBase.NBTPrimitive {
    private int data;

    public NBTTagInt(int data) {
        this.data = data;
    }

    public byte func_74732_a() {
        return 3;
    }

    public NBTBase func_74737_b() {
        return new NBTTagInt(data);
    }

    void write(DataOutput out) throws IOException {
        out.writeInt(data);
    }

    void read(DataInput in) throws IOException {
        data = in.readInt();
    }

    public int func_150287_d() {
        return data;
    }

    public byte func_150290_f() {
        return (byte) data;
    }
}
