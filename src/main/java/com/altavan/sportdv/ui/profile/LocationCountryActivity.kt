/*
 * Lets the user pick a country from a sorted list with sticky headers and a letter index, or
 * accept their detected current location, and hands the chosen SelectAddress back through
 * finishWithOk. checkLocationPermission checks that location services are on, asks for the
 * location permissions and registers LocationUtils. The first geocoded fix fills the current-city
 * label and stops further updates. The country list loads on an io thread and is sorted before it
 * reaches the adapter. Tapping a country that has sub-entries opens LocationCityActivity.
 * onActivityResult accepts an address returned under request code 105 and finishes with it, so
 * selectAddress is the shared result that every path edits before leaving.
 */
package com.altavan.sportdv.ui.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CollectionUtils
import com.altavan.commlib.bean.SelectAddress
import com.altavan.commlib.widget.alpha.AlphaTextView
import com.altavan.commlib.widget.stickyheader.StickyHeaderDecoration
import com.altavan.sportdv.R
import com.altavan.sportdv.ui.profile.adapter.CountryAdapter
import com.altavan.sportdv.widgets.CharIndexView
import com.altavan.sportdv.widgets.DialogRequestPermissionsTips
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import unnamed.LocationUtils
import unnamed.LogHelper
import unnamed.SystemPropertyReader

class LocationCountryActivity : BaseLocationActivity() {
    /**
     * Stays null until a geocoded fix arrives, so the current-city click does nothing before then.
     */
    private var currentAddress: Address? = null

    private lateinit var rv_address_list: RecyclerView
    private lateinit var tv_current_city: AlphaTextView
    private lateinit var iv_left_button: ImageView
    private lateinit var tv_title: TextView
    private lateinit var iv_main: CharIndexView
    private lateinit var tv_index: AlphaTextView

    /**
     * Dotted join built in showAddress, e.g. "France", "Île-de-France", "Paris" becomes
     * "France.Île-de-France.Paris".
     */
    private var addressText: String? = null
    /**
     * The one result object that the click handlers fill in. onActivityResult replaces it
     * wholesale.
     */
    private var selectAddress: SelectAddress = SelectAddress()


    override fun getLayoutId(): Int {
        return R.layout.activity_location_city
    }

    /**
     * Copies code, phone code and name of the tapped item into selectAddress. Only these three
     * fields are set here; the other fields keep whatever they already held.
     */
    private val countryAdapter: CountryAdapter by lazy {
        CountryAdapter().apply {
            this.setOnItemClickListener { adapter, view, position ->
                val item = getItem(position)

                val addressBean = item?.data
                selectAddress?.also {
                    it.countryCode = addressBean?.code
                    it.phone_code = addressBean?.phone_code
                    it.country = addressBean?.name
                }

                // CollectionUtils.isEmpty also counts a null list as empty, so a country without
                // sub-entries finishes at once instead of opening the city picker.
                if (CollectionUtils.isEmpty(addressBean?.list)) {
                    applySelectAddress()
                } else {
                    LocationCityActivity.launch(this@LocationCountryActivity, selectAddress)
                }
            }
        }
    }

    override fun initViews() {
        rv_address_list = findViewById(R.id.rv_address_list)
        tv_current_city = findViewById(R.id.tv_current_city)
        iv_left_button = findViewById(R.id.iv_left_button)
        tv_title = findViewById(R.id.tv_title)
        iv_main = findViewById(R.id.iv_main)
        tv_index = findViewById(R.id.tv_index)

        rv_address_list.adapter = countryAdapter
        // Headers are grouped from the same adapter instance, so they follow whatever data
        // setNewData later supplies.
        val decoration = StickyHeaderDecoration(countryAdapter)
        rv_address_list.addItemDecoration(decoration)

        tv_current_city.setOnClickListener {
            val address = currentAddress ?: return@setOnClickListener
            selectAddress.run {
                country = address.countryName
                countryCode = address.countryCode
                // The geocoder's adminArea becomes the city and its locality becomes the area,
                // e.g. adminArea "Bavaria" and locality "Munich".
                city = address.adminArea
                area = address.locality
            }
            applySelectAddress()
        }

        iv_left_button.setOnClickListener {
            finish()
        }

        // 标题
        tv_title.setText(R.string.main_s_216)

        // Read once here. With a nullable cast, the index bar's scrolling silently does nothing if
        // the RecyclerView has no LinearLayoutManager.
        val layoutManager = rv_address_list.layoutManager as LinearLayoutManager?
        iv_main.setOnCharIndexChangedListener(object : CharIndexView.OnCharIndexChangedListener {
            override fun onCharIndexSelected(s: String?) {
                // A null letter hides the overlay; any other value shows the selected letter in
                // it.
                if (s == null) {
                    tv_index.visibility = View.INVISIBLE
                } else {
                    tv_index.visibility = View.VISIBLE
                    tv_index.text = s
                }
            }

            override fun onCharIndexChanged(s: Char) {
                val data = countryAdapter.data
                // Linear scan for the first item whose index char matches. Because the list is
                // sorted, that item is the top of the letter's group. For example, with index
                // chars A, B, C, C, tapping 'C' scrolls to position 2. If no item matches, the
                // list stays where it is.
                for (i in 0 until data.size) {
                    val bean = countryAdapter.getItem(i)
                    if (bean?.getIndexChar() == s) {
                        layoutManager?.scrollToPositionWithOffset(i, 0)
                        break
                    }
                }
            }
        })
    }

    fun applySelectAddress() {
        finishWithOk(selectAddress)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only when all hold: RESULT_OK, request code 105, non-null data and a SelectAddress
        // under KEY_ADDRESS. Anything else leaves this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 105 && data != null) {
            val adressBean = data.getParcelableExtra<SelectAddress>("KEY_ADDRESS")
            if (adressBean != null) {
                selectAddress = adressBean
                applySelectAddress()
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters here as well, because showAddress only stops updates once an address has
        // arrived.
        stopLocationUpdates()
    }

    override fun onRestart() {
        super.onRestart()
    }

    // 检查位置权限
    override fun checkLocationPermission() {
        // With location services on, permissions are requested. With them off, a dialog offers the
        // system location settings instead.
        if (SystemPropertyReader.isLocationEnabled(this)) {
            requestLocationPermission()
        } else {
            // Location services are off: offer to open the system location settings
            DialogRequestPermissionsTips()
                .setCallback(object : DialogRequestPermissionsTips.Callback {
                    override fun onCancel() {
                    }

                    override fun onConfirm() {
                        val locationIntent =
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(
                            locationIntent,
                            887
                        )
                    }

                }).show(supportFragmentManager, "request_permissions")
        }
        // Runs in both branches, so the country list appears whether or not location works.
        loadCityList()
    }

    fun loadCityList() {
        // Errors are only printed, leaving the adapter empty. The subscription is disposed at
        // ON_DESTROY, so a late result never reaches a destroyed activity.
        getCityList1(selectAddress)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(
                { l ->
                    // 查询到数据
                    Collections.sort(l)
                    countryAdapter.setNewData(l)
                }, { e ->
                    e.printStackTrace()
                }
            )
    }


    /**
     * The filter drops denied results, so initLocation runs only when the permission request emits
     * true.
     */
    private fun requestLocationPermission() {
        // 位置权限
        requestRxPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            .filter { people: Boolean ->
                return@filter people
            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ people: Boolean ->
                initLocation()
            }) { throwable: Throwable ->
                throwable.printStackTrace()
            }
    }

    @SuppressLint("MissingPermission")
    private fun initLocation() {
        LogHelper.logDebug("initLocation")
        // Both the last-known and the live callbacks go through the same geocode-and-show path.
        LocationUtils.register(this, 5000L, 0L, object : LocationUtils.OnLocationChangeListener {
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            }

            override fun getLastKnownLocation(location: Location?) {
                if (location != null) {
                    // A fix that geocodes to null is skipped and updates keep running, so a later
                    // fix can still fill the label.
                    val address = LocationUtils.getAddress(location.latitude, location.longitude)
                    if (address != null) {
                        showAddress(address)
                    }
                }
            }

            override fun onLocationChanged(location: Location?) {
                if (location != null) {
                    val address = LocationUtils.getAddress(location.latitude, location.longitude)
                    if (address != null) {
                        showAddress(address)
                    }
                }
            }
        })
    }

    @SuppressLint("MissingPermission")
    fun showAddress(k: Address) {
        LogHelper.logVerbose(k.toString())
        // Unregisters at the first usable address, which makes location lookup one-shot.
        stopLocationUpdates()
        currentAddress = k
        var countryName = k.countryName
        var adminArea = k.adminArea
        var area = k.locality
        var text: CharSequence? = null
        val sb = StringBuilder()
        if (!countryName.isNullOrBlank()) {
            sb.append(countryName)
        }
        if (!adminArea.isNullOrBlank()) {
            // The dot is added only after something is already in the builder. For example, a null
            // country with "Bavaria" and "Munich" gives "Bavaria.Munich", with no leading dot.
            if (sb.isNotBlank()) {
                sb.append(".")
            }
            sb.append(adminArea)
        }
        if (!area.isNullOrBlank()) {
            if (sb.isNotBlank()) {
                sb.append(".")
            }
            sb.append(area)
        }
        addressText = sb.toString()

        // Picks the most specific part that is not null. Unlike the blank checks above, this falls
        // back only on null, so an empty locality is shown as it is.
        text = area ?: adminArea ?: countryName

        tv_current_city.setText(text)
    }

    @SuppressLint("MissingPermission")
    fun stopLocationUpdates() {
        // 停止更新
        LocationUtils.unregister()
    }

    // ---------- launcher ----------------
    companion object Launcher {

        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with startActivity, not startActivityForResult.
            val starter = Intent(context, LocationCountryActivity::class.java)
            context.startActivity(starter)
        }

    }
}
