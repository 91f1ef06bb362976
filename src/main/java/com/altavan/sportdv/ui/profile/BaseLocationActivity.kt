/*
 * Shared base for the location-picking screens. getCityList1 builds the choices for one level from
 * the cached address tree. finishWithOk saves the picked location on the stored user, sends it to
 * the server and returns it to the caller as the activity result. Subclasses hook a permission
 * check into initData through checkLocationPermission.
 */
package com.altavan.sportdv.ui.profile

import android.app.Activity
import android.content.Intent
import com.altavan.commlib.bean.AddressBean
import com.altavan.commlib.bean.SelectAddress
import com.altavan.sportdv.rxjava.HttpObserver
import com.altavan.sportdv.rxjava.RxUtils
import io.reactivex.Observable
import unnamed.AddressCache
import unnamed.IndexItem
import unnamed.ApiService
import unnamed.UserDao

/**
 * Base of the location pickers: the countries, cities and areas to pick from, and the picked
 * location saved as the user's own before the picker returns it.
 */
abstract class BaseLocationActivity : Hilt_BaseLocationActivity() {
    /**
     * Both fields must be set before finishWithOk runs, because reading a lateinit that is still
     * unset throws.
     */
    lateinit var localDao: UserDao
    lateinit var apiService: ApiService

    override fun initData() {
        checkLocationPermission()
    }

    /**
     * Empty by default; a subclass that needs a location permission overrides it.
     */
    open fun checkLocationPermission() {
    }

    /**
     * Type 0 lists the countries, 1 the chosen country's cities, 2 the chosen city's areas.
     */
    fun getCityList1(selectAddress: SelectAddress, selectType: Int = 0): Observable<MutableList<IndexItem<AddressBean>>> =
        Observable.fromCallable {
            // With no cache, the result is an empty list instead of an error. A country code that
            // is not found gives empty lists for both cities and areas.
            val countries = AddressCache.getCachedAddress()?.list.orEmpty()
            val country = countries.firstOrNull { it.code == selectAddress.countryCode }
            // Any type other than 0 and 1 falls into the area branch.
            val beans = when (selectType) {
                0 -> countries
                1 -> country?.list.orEmpty()
                else -> country?.list?.firstOrNull { it.code == selectAddress.cityCode }?.list.orEmpty()
            }
            beans.map { IndexItem(it) }.toMutableList()
        }

    fun finishWithOk(selectAddress: SelectAddress) {
        val user = localDao.get()
        if (user != null) {
            user.locationCode = selectAddress.countryCode
            // Null parts are dropped before joining, so a country and a city with no area give
            // "France,Paris".
            user.location = listOfNotNull(selectAddress.country, selectAddress.city, selectAddress.area).joinToString(",")
            apiService.updateUserInfo(user)
                .compose(RxUtils.checkDataResultError())
                .compose(RxUtils.composeIoScheduler())
                .`as`(RxUtils.autoDispose(this))
                .subscribe(object : HttpObserver<com.altavan.sportdv.bean.BaseResponse<*>>(this) {
                    override fun onNext(response: com.altavan.sportdv.bean.BaseResponse<*>) {
                        // The local record is written only after the server accepts the change. On
                        // an error the message is shown and the screen stays open.
                        localDao.update(user)
                        returnAddress(selectAddress)
                    }

                    override fun onErrorMsg(code: Int, msg: String?) {
                        showMessage(msg)
                    }
                })
        } else {
            // With no stored user, nothing is saved and the pick is returned directly.
            returnAddress(selectAddress)
        }
    }

    private fun returnAddress(selectAddress: SelectAddress) {
        setResult(Activity.RESULT_OK, Intent().putExtra(SelectAddress.KEY_ADDRESS, selectAddress))
        finish()
    }
}
