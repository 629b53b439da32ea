/* Stand-in for Forge (FML) 1.7.10: makes network channels, whose names are 20 characters at most. */
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public enum NetworkRegistry {
    INSTANCE;

    public SimpleNetworkWrapper newSimpleChannel(String name) {
        if (name.length() > 20) throw new RuntimeException("Channel name is too long: " + name);
        return new SimpleNetworkWrapper(name);
    }
}
