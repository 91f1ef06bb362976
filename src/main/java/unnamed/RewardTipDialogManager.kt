package unnamed

import android.app.Activity
import com.altavan.mall.model.rep.DynamicReward
import com.blankj.utilcode.util.ToastUtils

/**
 * Tells the user the coins a task (type) earned.
 */
class RewardTipDialogManager {
    fun show(activity: Activity, taskType: Int, reward: DynamicReward?) {
        val points = reward?.incrPoint ?: return
        ToastUtils.showLong("+$points")
    }
}
