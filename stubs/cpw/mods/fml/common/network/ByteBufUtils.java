/* Stand-in for Forge (FML) 1.7.10: writes and reads an NBT compound in a packet's buffer. */
package cpw.mods.fml.common.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class ByteBufUtils {

    /** A null tag is written as the flag false. */
    public static void writeTag(ByteBuf to, NBTTagCompound tag) {
        // A boolean flag and uncompressed NBT here; Forge writes a short length (-1 for null) and
        // gzip-compressed bytes.
        to.writeBoolean(tag != null);
        if (tag == null) return;
        try {
            CompressedStreamTools.func_74800_a(tag, new DataOutputStream(new ByteBufOutputStream(to)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static NBTTagCompound readTag(ByteBuf from) {
        if (!from.readBoolean()) return null;
        try {
            return CompressedStreamTools.func_74794_a(new DataInputStream(new ByteBufInputStream(from)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
