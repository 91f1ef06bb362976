package unnamed

// The types EntityTracker's methods name; nothing in the app implements the tracker.
interface WorldView

interface Location2

interface TrackedEntity

interface EntityListener

/**
 * Configuration values by key.
 */
class ConfigSources(val values: Map<String, Any>) {
    companion object {
        @JvmStatic
        fun empty() = ConfigSources(emptyMap())
    }
}

/**
 * The configuration sources a tracker reads.
 */
class ConfigHolder(val sources: ConfigSources)
