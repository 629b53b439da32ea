/*
 * Stand-in for Forge (FML) 1.7.10: a packet channel. With client and server in one process,
 * sendTo writes the packet to a buffer, reads it into a new packet and hands that to the handler
 * registered for the client side.
 */
package cpw.mods.fml.common.network.simpleimpl;

import java.util.HashMap;
import java.util.Map;

import cpw.mods.fml.relauncher.Side;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.EntityPlayerMP;

public class SimpleNetworkWrapper {
    private final Map<Class, Class> clientHandlers = new HashMap<Class, Class>();

    public SimpleNetworkWrapper(String channelName) {
    }

    /**
     * Unlike Forge, this ignores server handlers, the discriminator and sendTo's player.
     */
    public void registerMessage(Class messageHandler, Class requestMessageType, int discriminator, Side side) {
        if (side == Side.CLIENT) clientHandlers.put(requestMessageType, messageHandler);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        Class handlerType = clientHandlers.get(message.getClass());
        if (handlerType == null) throw new IllegalArgumentException("No client handler for " + message.getClass().getName());
        try {
            ByteBuf buf = Unpooled.buffer();
            message.toBytes(buf);
            IMessage received = message.getClass().newInstance();
            received.fromBytes(buf);
            ((IMessageHandler) handlerType.newInstance()).onMessage(received, new MessageContext(Side.CLIENT));
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
