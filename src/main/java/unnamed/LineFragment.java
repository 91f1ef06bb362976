/*
 * A span on a line from nLineFrom to nLineTo, paired with the fragment info it stands for.
 */
package unnamed;

import com.alvaza.models.AEFragmentInfo;

public class LineFragment {
    public AEFragmentInfo aeFragmentInfo;

    public LineFragment(float nLineFrom, float nLineTo,
                               AEFragmentInfo info) {
        this.nLineFrom = nLineFrom;
        this.nLineTo = nLineTo;
        this.aeFragmentInfo = info;
    }

    public float nLineFrom;//线的起始坐标
    public float nLineTo;//线的终止坐标

    public AEFragmentInfo getFragmentInfo() {
        return aeFragmentInfo;
    }

    public float getLength() {
        // Signed difference: from 10 and to 25 gives 15, and if to is less than from the result is
        // negative.
        return (nLineTo - nLineFrom);
    }

    public float getStart() {
        return nLineFrom;
    }

    @Override
    public String toString() {
        // Shows only the two coordinates, not the fragment info.
        return "LineAEFragmentInfo" +
                "{" +
                "nLineFrom=" + nLineFrom +
                ", nLineTo=" + nLineTo +
                '}';
    }

}
