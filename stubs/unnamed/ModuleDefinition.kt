// Stand-in for the messaging SDK's (Zendesk, not served) module that provides its context service.
package unnamed

import android.content.Context

class ModuleDefinition {
    fun provideContextService(context: Context) = ContextService(context)
}

/**
 * The SDK's service over the application context.
 */
class ContextService(val context: Context)
