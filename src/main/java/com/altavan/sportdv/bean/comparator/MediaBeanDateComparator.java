/*
 * Orders MediaBean objects newest first by their getDate values, and puts nulls after all non-null
 * entries, so a sorted list ends with any nulls.
 */
package com.altavan.sportdv.bean.comparator;

import com.altavan.sportdv.db.entity.MediaBean;

import java.util.Comparator;

public class MediaBeanDateComparator implements Comparator<MediaBean> {

    @Override
    public int compare(MediaBean o1, MediaBean o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return 1;
        }
        if (o2 == null) {
            return -1;
        }

        // o1's date is subtracted from o2's, so a later date sorts earlier: for o1 = 200 and o2 =
        // 100, diff is -100 and the result is -1, placing o1 first.
        long diff = o2.getDate() - o1.getDate();
        if (diff < 0) {
            return -1;
        } else if (diff > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
