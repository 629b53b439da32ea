/* Stand-in for Forge (FML) 1.7.10: a packet that writes itself to and reads itself from a buffer. */
package cpw.mods.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;

public interface IMessage {

    void fromBytes(ByteBuf buf);

    void toBytes(ByteBuf buf);
}
