/* Stand-in for Forge (FML) 1.7.10: the side a packet was received on. */
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

/**
 * Only the side here; Forge's context also carries the network handler.
 */
public class MessageContext {
    public final Side side;

    public MessageContext(Side side) {
        this.side = side;
    }
}
