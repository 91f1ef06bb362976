package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.altavan.mall.R
import com.altavan.mall.model.SignChildBean
import com.altavan.mall.model.rep.RepReward

/**
 * The mall's message and confirm dialogs.
 */
object DialogHelper {

    private fun contextOf(host: Any): Context = when (host) {
        is Fragment -> host.requireContext()
        is Context -> host
        else -> throw IllegalArgumentException("No context in $host")
    }

    /** A message with one button; listener (may be null) runs when it is pressed. */
    @JvmStatic
    fun showMessage(host: Any, message: String?, buttonText: Int, listener: View.OnClickListener?) {
        AlertDialog.Builder(contextOf(host))
            .setMessage(message)
            .setPositiveButton(buttonText) { _, _ -> listener?.onClick(null) }
            .show()
    }

    @JvmStatic
    fun showMessageDialog(host: Any, message: String?, buttonText: Int, listener: View.OnClickListener?) =
        showMessage(host, message, buttonText, listener)

    @JvmStatic
    fun showConfirmDialog(host: Any, message: String?, buttonText: Int, listener: View.OnClickListener?) =
        showMessage(host, message, buttonText, listener)

    /** The email is not verified yet: confirming sends the activation mail again. */
    @JvmStatic
    fun showRetryDialog(host: Any, onConfirm: () -> Unit) {
        AlertDialog.Builder(contextOf(host))
            .setTitle(R.string.guide_11)
            .setMessage(R.string.mall_text_119)
            .setPositiveButton(R.string.guide_10) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    @JvmStatic
    fun showActivationPrompt(host: Any, onConfirm: () -> Unit) = showRetryDialog(host, onConfirm)

    /** Where a shipped order is: its carrier and tracking code. */
    @JvmStatic
    fun showLogistics(activity: Activity, manager: FragmentManager, shipCode: String?, shipCompany: String?) {
        showMessage(activity, "${shipCompany.orEmpty()} ${shipCode.orEmpty()}".trim(), R.string.sure, null)
    }

    /** A gift box the sign-in earned: confirming claims it. */
    @JvmStatic
    fun showRewardDialog(activity: Activity, manager: FragmentManager, gift: RepReward, onReceive: (RepReward) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(gift.name)
            .setPositiveButton(R.string.mall_text_52) { _, _ -> onReceive(gift) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
