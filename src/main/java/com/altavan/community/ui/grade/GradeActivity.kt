/*
 * Shows the user's level screen: a progress bar of all levels, the user's points, name and avatar,
 * and a pager with one detail page for each level after the first. Grade data comes from the view
 * model's stream and may arrive more than once. Each arrival is stored, bumps a version counter,
 * and refreshes both the bar and the pager. The bar and the pager keep each other in step: tapping
 * a level moves the pager, and swiping the pager moves the bar's selection. Both use page indices,
 * which are one less than level indices.
 */
package com.altavan.community.ui.grade

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.facebook.drawee.view.SimpleDraweeView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.community.R
import com.altavan.community.bean.rep.RepGrade
import com.altavan.community.bean.rep.RepGradeList
import com.altavan.community.widget.gradeview.GradeView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import me.jessyan.autosize.utils.AutoSizeUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import unnamed.ResponseObserver
import unnamed.GradeItem
import unnamed.LogHelper
import unnamed.OnGradeClickListener
import unnamed.RxUtils
import unnamed.UserDao

/**
 * 等级页面
 *
 */
@AndroidEntryPoint
class GradeActivity : Hilt_GradeActivity() {
    companion object Launcher {

        /**
         * Opens this screen without extras, so all of its data is loaded after it starts.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, GradeActivity::class.java))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grade
    }

    @Inject
    lateinit var userInfoDao: UserDao

    private val viewModel: GradeViewModel by viewModels()

    /**
     * Holds the latest grade response. It is null until the first emission, and while it is null
     * the pager has no pages.
     */
    private var grade: RepGrade? = null
    /**
     * Bumped on every new grade, so page ids built from older data stop matching and their
     * fragments are rebuilt.
     */
    private var gradeVersion: Int = 0
    private val pageAdapter by lazy {
        object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                // The first level gets no page. For example, a list of 5 levels gives 4 pages, and
                // page p shows level p + 1.
                return grade?.list?.size?.minus(1) ?: 0
            }

            override fun getItemId(position: Int): Long {
                // Packs the data version into the high 32 bits and the position into the low 32.
                // For example, version 2 and position 3 give 8589934595.
                return (gradeVersion.toLong() shl 32) or position.toLong()
            }

            override fun containsItem(itemId: Long): Boolean {
                // An id counts as present only if it carries the current version and its position
                // is still within the count. After a version bump every old fragment is therefore
                // dropped and recreated with the new data.
                return (itemId ushr 32) == gradeVersion.toLong() && (itemId and 0xFFFFFFFFL) < itemCount
            }

            override fun createFragment(position: Int): Fragment {
                // Passes level p + 1 together with the user's total points, so the page can tell
                // whether that level is reached.
                return GradeDetailFragment.newInstance(
                    grade?.list?.get(position + 1) ?: RepGradeList(0, 0),
                    grade?.integrals ?: 0,
                )
            }
        }
    }

    // 第一次进入页面默认
    private var selectedIndex: Int = 0
    private lateinit var progressView: GradeView
    private lateinit var avatarView: SimpleDraweeView
    private lateinit var userNameView: TextView
    private lateinit var viewPager: ViewPager2
    private lateinit var gradeExpView: TextView

    private lateinit var backButton: AlphaImageButton


    /**
     * Keeps the bar's selection on the page that was swiped to.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            progressView.setSelectId(position)
        }
    }

    override fun initViews() {
        progressView = findViewById(R.id.progress_view)
        userNameView = findViewById(R.id.user_name)
        avatarView = findViewById(R.id.user_avatar)
        viewPager = findViewById(R.id.viewPager)
        gradeExpView = findViewById(R.id.grade_exp)
        backButton = findViewById(R.id.btn_back)
        Firebase.analytics.logEvent("等级页面_展示", Bundle())

        progressView.setSelectId(selectedIndex)
        progressView.setMClickListener(object : OnGradeClickListener {
            override fun onGradeClick(position: Int, grade: GradeItem) {
                // Level 0 has no page, so taps on it are ignored. Any other level selects page
                // position - 1.
                if (position > 0) {
                    progressView.setSelectId(position - 1)
                    viewPager.currentItem = position - 1
                }
            }
        })

        backButton.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback that initData registered.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun initData() {
        // Fills in the name and avatar from the stored user. The subscription is disposed with
        // this activity's lifecycle, and a failure is only logged.
        RxUtils.applySchedulers(userInfoDao.observable)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                userNameView.text = it.firstName
                avatarView.setImageURI(it.avatar)
            }, {
                LogHelper.logVerbose("获取用户信息失败")
            })

        RxUtils.applySchedulers(viewModel.observeGrade())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ResponseObserver<RepGrade>(this) {
                // Cached data and then remote data may both arrive here. Each one replaces the
                // last and invalidates every page.
                override fun onNext(t: RepGrade) {
                    grade = t
                    gradeVersion++
                    updateGradeViews()
                }

                // Shows the error in a dialog, and the views keep whatever they showed before.
                override fun onErrorMsg(errCode: Int, msg: String?) {
                    showTipsDialog(
                       msg, R.string.picture_know,
                        null
                    )
                }
            })


        // Keeps up to three pages on each side of the visible one alive.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = pageAdapter
        // Adds a 10 mm gap between pages, converted to pixels for this screen.
        viewPager.setPageTransformer(MarginPageTransformer(AutoSizeUtils.mm2px(this, 10f)))
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    private fun updateGradeViews() {
        grade?.also { grade ->
            gradeExpView.text = grade.integrals.toString()
            progressView.setGradeList(grade.list.map { GradeItem(it.mustIntegrals, "LV.${it.level}") }.toMutableList())
            progressView.setProgress(grade.integrals)
            // Runs after the version bump, so the adapter sees new ids and rebuilds its pages.
            pageAdapter.notifyDataSetChanged()
            // Finds the first level the user has not reached, at index i, and selects page i - 2,
            // clamped at 0; that page shows level i - 1. For example, with required points 0, 100,
            // 300, 600 and 150 points, i is 2 and page 0 shows the 100 level. If every level is
            // reached, the selection is left as it was.
            grade.list.forEachIndexed { index, gradeList ->
                if (gradeList.mustIntegrals > grade.integrals) {
                    val pos = if (index - 2 < 0) 0 else index - 2
                    progressView.setSelectId(pos)
                    viewPager.currentItem = pos
                    // Returns from the whole method, so only the first unreached level counts.
                    return
                }
            }
        }
    }
}
