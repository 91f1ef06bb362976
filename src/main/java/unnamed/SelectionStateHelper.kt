package unnamed

import android.os.Bundle
import com.altavan.picture.entity.LocalMedia

/** Keeps the picker's selection in its saved state ("selectList") across a restart. */
object SelectionStateHelper {
    @JvmStatic
    fun obtainSelectList(bundle: Bundle): List<LocalMedia>? = bundle.getParcelableArrayList("selectList")

    @JvmStatic
    fun saveSelectList(bundle: Bundle, selectList: List<LocalMedia>) {
        bundle.putParcelableArrayList("selectList", ArrayList(selectList))
    }
}
