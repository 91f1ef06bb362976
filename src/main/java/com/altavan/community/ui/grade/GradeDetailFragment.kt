/*
 * Shows the detail page for one level: whether the user's points meet that level's requirement
 * and, if they don't, a button that opens a web page. newInstance passes the level and the points
 * through the arguments bundle. initData reads them back and needs the views that initViews has
 * already looked up.
 */
package com.altavan.community.ui.grade

import android.os.Bundle
import android.view.View
import com.altavan.commlib.base.BaseFragment
import com.altavan.commlib.widget.alpha.AlphaTextView
import com.altavan.community.R
import com.altavan.community.bean.rep.RepGradeList
import com.altavan.community.ui.WebActivity
import unnamed.WebUrls

class GradeDetailFragment : BaseFragment() {
    companion object Factory {
        /**
         * Stores both values under fixed keys that initData reads back.
         */
        fun newInstance(grade: RepGradeList, integrals: Int): GradeDetailFragment {
            val args = Bundle()
            args.putParcelable("data_key", grade)
            args.putInt("integrals_key", integrals)
            val fragment = GradeDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var grade: RepGradeList
    private var integrals: Int = 0
    private lateinit var gradeExpView: AlphaTextView

    private lateinit var strategyButton: AlphaTextView


    override fun getLayoutId(): Int {
        return R.layout.fragment_grade_detail
    }

    override fun getName(): String {
        return ""
    }

    override fun initViews() {
        gradeExpView = requireView().findViewById(R.id.grade_exp)
        strategyButton = requireView().findViewById(R.id.btn_strategy)

        strategyButton.setOnClickListener {
            WebActivity.Launcher.start(requireContext(), getString(R.string.surprised_s_26), WebUrls.instance.gradeStrategyUrl())
        }

    }

    override fun initData() {
        integrals = arguments?.getInt("integrals_key", 0) ?: 0
        // Missing arguments give a zero level and zero points, which counts as reached.
        grade = arguments?.getParcelable("data_key") ?: RepGradeList(0, 0)
        // For example, 150 points against a 300 requirement is not reached: the text uses the
        // not-reached format and the button is shown.
        val isReached = integrals >= grade.mustIntegrals
        gradeExpView.isActivated = isReached
        if (isReached) {
            gradeExpView.text =
                String.format(getString(R.string.surprised_s_28), grade.mustIntegrals)
        } else {
            gradeExpView.text =
                String.format(getString(R.string.surprised_s_29), grade.mustIntegrals)
        }
        // INVISIBLE keeps the button's space, so the layout stays the same on reached and
        // unreached pages.
        strategyButton.visibility = if (isReached) View.INVISIBLE else View.VISIBLE
    }
}
