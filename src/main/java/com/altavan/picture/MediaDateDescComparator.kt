/*
 * Orders media newest first: a later dateAddedTime sorts earlier, with the difference narrowed to
 * Int.
 */
package com.altavan.picture

import com.altavan.picture.entity.LocalMedia

import java.util.Comparator

class MediaDateDescComparator : Comparator<LocalMedia?> {
    public override fun compare(o1: LocalMedia?, o2: LocalMedia?): Int {
        return (o2!!.dateAddedTime - o1!!.dateAddedTime).toInt()
    }
}
