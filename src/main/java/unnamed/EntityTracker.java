/*
 * Declares the contract for tracking entities at a position in a world view: refreshing block
 * types, listing tracked, nearby or all entities, attaching or detaching listeners on an entity,
 * and setting an entity's path as a list of locations.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface EntityTracker {
    /**
     * Fields in an interface are implicitly public static final, so every implementer shares this
     * one Defaults instance and its config holder.
     */
    Defaults DEFAULTS = Defaults.INSTANCE;

    void updateBlocks(WorldView world, Location2 position, List<ConfigBuilder> types);

    List<TrackedEntity> getTrackedEntities(WorldView world, Location2 position);

    List<TrackedEntity> getNearbyEntities(WorldView world, Location2 position);

    List<TrackedEntity> getEntities(WorldView world, Location2 position);

    void addListeners(WorldView world, Location2 position, TrackedEntity entity, Collection<EntityListener> types);

    void removeListeners(WorldView world, Location2 position, TrackedEntity entity, Collection<EntityListener> types);

    void setPath(WorldView world, Location2 position, TrackedEntity entity, List<Location2> types);

    static final class Defaults {
        public static final EntityTracker.Defaults INSTANCE = new EntityTracker.Defaults();
        public static final ConfigHolder DEFAULT_CONFIG = new ConfigHolder(ConfigSources.empty());

        public final ConfigHolder getDefaultConfig() {
            return DEFAULT_CONFIG;
        }
    }
}
