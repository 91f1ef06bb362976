/*
 * Lets the user pick a city and then, when that city has sub-entries, an area inside it, writing
 * each choice into a SelectAddress that is returned to the caller under "KEY_ADDRESS". launch
 * starts the screen for a result with the address and a starting level. initData reads both,
 * refreshes the tabs and loads the list for that level. The shared selectType field drives
 * everything: a click at level 1 either advances to level 2 and reloads, or finishes, while back
 * or the city tab at level 2 drops to level 1 and reloads. A character index bar scrolls the list
 * to the first entry whose index character matches.
 */
package com.altavan.sportdv.ui.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CollectionUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.altavan.commlib.bean.AddressBean
import com.altavan.commlib.bean.SelectAddress
import com.altavan.commlib.widget.alpha.AlphaTextView
import com.altavan.commlib.widget.stickyheader.StickyHeaderDecoration
import com.altavan.sportdv.R
import com.altavan.sportdv.ui.profile.adapter.CityAdapter
import com.altavan.sportdv.widgets.CharIndexView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import unnamed.IndexItem

class LocationCityActivity: BaseLocationActivity() {

    /**
     * Built lazily, so initView attaches the same adapter that loadCities later refills. This
     * click handler is the only place selectType moves from 1 to 2.
     */
    val cityAdapter: CityAdapter by lazy {
        CityAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as? IndexItem<AddressBean>
                val addressBean = item?.data
                if (selectType == 1) {
                    selectAddress.cityCode = addressBean?.code
                    selectAddress.city = addressBean?.name
                    selectType = 2
                    // Only a city whose list is non-empty gets an area step. For example, a city
                    // whose list is empty or null finishes at once with only cityCode and city
                    // set.
                    if (!CollectionUtils.isEmpty(addressBean?.list)) {
                        updateTabs()
                        loadCities()
                    } else {
                        finishWithResult()
                    }
                } else if (selectType == 2) {
                    selectAddress.areaCode = addressBean?.code
                    selectAddress.area = addressBean?.name
                    finishWithResult()
                }
            }
        }
    }

    // 1 = choosing the city, 2 = choosing the area
    private var selectType: Int = 1

    /**
     * Read from the launching intent in initData, changed by clicks, and sent back whole as the
     * result.
     */
    private lateinit var selectAddress: SelectAddress

    /**
     * Uses the same extra key as launch, so the caller reads the result under "KEY_ADDRESS".
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("KEY_ADDRESS", selectAddress)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private lateinit var city_text: TextView
    private lateinit var area_text: TextView
    private lateinit var tv_title: TextView
    private lateinit var rv_address_list: RecyclerView
    private lateinit var iv_left_button: ImageView
    private lateinit var iv_main: CharIndexView
    private lateinit var tv_index: AlphaTextView
    private lateinit var country_icon: SimpleDraweeView
    private lateinit var country_text: TextView

    override fun initView() {
        city_text = findViewById(R.id.city_text)
        area_text = findViewById(R.id.area_text)
        tv_title = findViewById(R.id.tv_title)
        rv_address_list = findViewById(R.id.rv_address_list)
        iv_left_button = findViewById(R.id.iv_left_button)
        iv_main = findViewById(R.id.iv_main)
        tv_index = findViewById(R.id.tv_index)
        country_icon = findViewById(R.id.country_icon)
        country_text = findViewById(R.id.country_text)

        tv_title.setText(R.string.mall_text_12)
        rv_address_list.adapter = cityAdapter
        rv_address_list.addItemDecoration(StickyHeaderDecoration(cityAdapter))
        iv_left_button.setOnClickListener {
            onBackPressed()
        }
        tv_title.setText(R.string.main_s_216)
        val manager = rv_address_list.layoutManager as? LinearLayoutManager
        iv_main.setOnCharIndexChangedListener(object : CharIndexView.OnCharIndexChangedListener {
            override fun onCharIndexSelected(text: String?) {
                if (null == text){
                    tv_index.visibility = View.INVISIBLE
                }else{
                    tv_index.visibility = View.VISIBLE
                    tv_index.text = text
                }
            }

            // Scans from the top so the first matching item wins, and a miss leaves the list where
            // it is. manager is null if the list has no LinearLayoutManager; nothing scrolls then.
            override fun onCharIndexChanged(char: Char) {
                val size = cityAdapter.data.size
                for (i in 0 until size){
                    val item = cityAdapter.getItem(i) as? IndexItem<AddressBean>
                    if (item != null && item.getIndexChar() == char){
                        manager?.scrollToPositionWithOffset(i, 0)
                        return
                    }
                }
            }

        })
        country_icon.setOnClickListener {
            finish()
        }
        // Goes through onBackPressed, so at level 2 tapping the city tab returns to city choice
        // instead of closing.
        city_text.setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * At level 2, back reloads the city level rather than leaving. At level 1 the screen closes
     * normally, and no result is set here.
     */
    override fun onBackPressed() {
        if (selectType == 2){
            selectType = 1
            loadCities()
            updateTabs()
            return
        }
        super.onBackPressed()
    }

    override fun initData() {
        // The !! makes a launch without the "KEY_ADDRESS" extra throw here. The level defaults to
        // 1 when SELECT_TYPE is absent.
        selectAddress = intent.getParcelableExtra<SelectAddress>("KEY_ADDRESS")!!
        selectType = intent.getIntExtra("SELECT_TYPE", 1)
        updateTabs()
        country_text.setText(selectAddress.country)
        val countryCode = selectAddress.countryCode
        val format =
            String.format("https://s3.amazonaws.com/assets.example/CountryFlags/%s.png", countryCode)
        val uri = String.format(format)
        country_icon.setImageURI(uri)
        loadCities()
    }

    private fun loadCities() {
        getCityList1(selectAddress, selectType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Consumer {
                // The list is sorted in place by natural ordering before display. The subscription
                // is disposed at ON_DESTROY, and errors are only printed, so the previous list
                // stays shown.
                Collections.sort(it)
                cityAdapter.setNewData(it)
            }, Consumer {
                it.printStackTrace()
            })
    }

    private fun updateTabs() {

        // The two checks are independent, so a selectType other than 1 or 2 leaves both tabs
        // unchanged.
        if (selectType == 1){
            city_text.isActivated = true
            city_text.setText(R.string.mall_text_14)
            area_text.visibility = View.GONE
        }
        if (selectType == 2){
            city_text.isActivated = false
            // At level 2 the city tab shows the chosen city name instead of its label.
            city_text.text = selectAddress.city
            area_text.visibility = View.VISIBLE
            area_text.setText(R.string.mall_text_15)
            area_text.isActivated = true
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_location_city_parmas

    companion object {

        @JvmStatic
        fun launch(context: Activity, selectAddress: SelectAddress, selectType: Int = 1) {
            val intent = Intent(context, LocationCityActivity::class.java)
            intent.putExtra("KEY_ADDRESS", selectAddress)
            intent.putExtra("SELECT_TYPE", selectType)
            context.startActivityForResult(intent, 105)
        }
    }
}
