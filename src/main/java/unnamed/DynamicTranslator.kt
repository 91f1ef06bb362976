/*
 * Toggles one item between its source text and its translation through its status field. A tap
 * while translated shows the source, and a translation kept from before is reused. Otherwise the
 * status goes to in progress and the text is fetched for the device's language. Each change of
 * status is followed by onChanged so the item redraws.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.altavan.community.R
import com.altavan.community.bean.IDynamicTranslation
import com.uber.autodispose.android.lifecycle.autoDispose
import java.util.Locale

/**
 * The translate button of a dynamic or comment: shows the translation into the phone's language
 * (fetched once), or the original again; onChanged redraws the item after each step.
 */
object DynamicTranslator {
    @JvmStatic
    fun translate(context: Context, owner: LifecycleOwner, item: IDynamicTranslation, onChanged: () -> Unit) {
        when (item.getTranslationCurrentStatus()) {
            // Taps during a fetch do nothing, so a second request is not started for the same
            // item.
            IDynamicTranslation.STATUS_PROGRESS -> return
            IDynamicTranslation.STATUS_TRANSLATION -> {
                item.setTranslationCurrentStatus(IDynamicTranslation.STATUS_SOURCE)
                onChanged()
                return
            }
        }
        // Reached from any status not matched above, such as the source: a translation kept from
        // an earlier fetch is shown without a new request.
        val translated = item.getTranslatedContent()
        if (translated != null) {
            item.setTranslationCurrentStatus(IDynamicTranslation.STATUS_TRANSLATION)
            onChanged()
            return
        }
        // The status is set and drawn before the request, so the progress shows and repeated taps
        // return early.
        item.setTranslationCurrentStatus(IDynamicTranslation.STATUS_PROGRESS)
        onChanged()
        // autoDispose ties the request to owner's lifecycle, so its callbacks stop once the owner
        // is gone.
        TextTranslator.translate(context, item.getContentText(), Locale.getDefault().language)
            .applySchedulers()
            .autoDispose(owner)
            .subscribe({
                item.setTranslatedContent(it)
                item.setTranslationCurrentStatus(IDynamicTranslation.STATUS_TRANSLATION)
                onChanged()
            }, {
                // On failure the item falls back to the source text, and the next tap fetches
                // again, since no translation was kept.
                item.setTranslationCurrentStatus(IDynamicTranslation.STATUS_SOURCE)
                ToastUtils.show(context, R.string.translation_failed)
                onChanged()
            })
    }
}
