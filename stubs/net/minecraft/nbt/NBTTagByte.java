/* Stand-in for Minecraft 1.7.10 (not the game): a byte tag; booleans are kept as one. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Equal values don't make equal tags here; the game's tag overrides equals.
 */
public class NBTTagByte extends NBTBase.NBTPrimitive {
    private byte data;

    public NBTTagByte(byte data) {
        this.data = data;
    }

    public byte func_74732_a() {
        return 1;
    }

    public NBTBase func_74737_b() {
        return new NBTTagByte(data);
    }

    void write(DataOutput out) throws IOException {
        out.writeByte(data);
    }

    void read(DataInput in) throws IOException {
        data = in.readByte();
    }

    public int func_150287_d() {
        return data;
    }

    public byte func_150290_f() {
        return data;
    }
}
