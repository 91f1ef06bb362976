/*
 * Builds and starts activity intents and reads their extras back. putExtraValue picks the putExtra
 * overload from the value's runtime type, removes the key for null and throws for any other type.
 * start adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity, which Android requires
 * for such a start. The lazy readers fetch an extra from the activity's intent on first access and
 * then keep it; most other functions and objects here are further names for these few operations,
 * several returning the intent unchanged.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Starting the mall's screens and passing them their extras.
 */

/** A screen started from a context that is not an activity needs a task of its own. */
fun Intent.prepareFor(context: Context): Intent = apply {
    if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

fun Intent.prepare(): Intent = this
fun Intent.prepareIntent(): Intent = this
fun Intent.wrap(): Intent = this

fun Intent.putExtraValue(key: String, value: Any?): Intent = apply {
    when (value) {
        // Order matters: Bundle is tested before Parcelable, since a Bundle is also Parcelable,
        // and Parcelable before Serializable. Example: 5 is stored as Int and 5L as Long, while a
        // Double 2.5 matches no number branch and is stored as Serializable.
        null -> removeExtra(key)
        is String -> putExtra(key, value)
        is Int -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is Float -> putExtra(key, value)
        is Boolean -> putExtra(key, value)
        is Bundle -> putExtra(key, value)
        is Parcelable -> putExtra(key, value)
        is Serializable -> putExtra(key, value)
        else -> throw IllegalArgumentException("Illegal value type ${value.javaClass} for key \"$key\"")
    }
}

fun Intent.putValue(key: String, value: Any?): Intent = putExtraValue(key, value)

fun Intent.addExtra(pair: Pair<String, Any?>): Intent = putExtraValue(pair.first, pair.second)

fun newIntent(): Intent = Intent()

fun Intent.start(context: Context) = context.startActivity(prepareFor(context))
fun Intent.startFrom(context: Context) = start(context)
fun Intent.navigate(context: Context) = start(context)

/**
 * The request code comes back in the activity's onActivityResult; no flag is added, since the
 * caller is an activity.
 */
fun Intent.startActivityForResult(activity: Activity, requestCode: Int) = activity.startActivityForResult(this, requestCode)
fun Intent.startForResultFrom(activity: Activity, requestCode: Int) = startActivityForResult(activity, requestCode)

fun intentOf(activity: Activity): Intent = activity.intent

/**
 * The cast is unchecked, so a wrong T fails only where the value is used, as a ClassCastException;
 * the deprecated Bundle.get reads a value of any type.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Intent.extraValue(key: String): T? = extras?.get(key) as T?

/** An extra of the activity's intent, read when first used; it must be there. */
fun <T> Activity.intentData(key: String): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { intent.extraValue<T>(key)!! }
/**
 * Same as intentData: the first access throws NullPointerException if the extra is missing, and
 * with LazyThreadSafetyMode.NONE the read is unsynchronized, so it belongs on one thread.
 */
fun <T> Activity.extra(key: String): Lazy<T> = intentData(key)

/** An extra of the activity's intent, read when first used, or the default. */
fun <T> Activity.intent(key: String, default: T? = null): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { @Suppress("UNCHECKED_CAST") (intent.extraValue<T>(key) ?: default) as T }

/** An extra that may be absent. */
fun <T> Activity.unsafeLazyArgument(key: String): Lazy<T?> = lazy(LazyThreadSafetyMode.NONE) { intent.extraValue<T>(key) }

object ActivityIntents {
    @JvmStatic
    fun prepare(intent: Intent): Intent = intent

    @JvmStatic
    fun putExtra(intent: Intent, key: String, value: Any?): Intent = intent.putExtraValue(key, value)

    @JvmStatic
    fun start(intent: Intent, context: Context) = intent.start(context)
}

object ActivityHelper {
    @JvmStatic
    fun withFlags(intent: Intent): Intent = intent

    @JvmStatic
    fun launch(intent: Intent, context: Context) = intent.start(context)
}

object ActivityLauncher {
    @JvmStatic
    fun withIntentFlags(intent: Intent): Intent = intent

    @JvmStatic
    fun startForResult(intent: Intent, activity: Activity, requestCode: Int) = intent.startActivityForResult(activity, requestCode)
}

/**
 * prepare only wraps the intent; launch on the wrapper starts it under the same NEW_TASK rule as
 * start.
 */
object IntentUtils {
    @JvmStatic
    fun prepare(intent: Intent): Launch = Launch(intent)

    class Launch(private val intent: Intent) {
        fun launch(context: Context) = intent.start(context)
    }
}

/** A fragment's arguments read as an intent's extras. */
object FragmentIntent {
    /**
     * Copies the arguments into a new Intent so the extraValue readers work on them; with no
     * arguments there are no extras and every read returns null.
     */
    @JvmStatic
    fun of(fragment: Fragment): Intent = Intent().apply { fragment.arguments?.let { putExtras(it) } }
}
