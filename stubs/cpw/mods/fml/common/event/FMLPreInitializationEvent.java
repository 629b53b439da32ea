/* Stand-in for Forge (FML) 1.7.10: the pre-init event, handed to each mod at game start. */
package cpw.mods.fml.common.event;

/**
 * Empty here, unlike Forge's event, which also gives the suggested config file and the mod's log.
 */
public class FMLPreInitializationEvent {
}
