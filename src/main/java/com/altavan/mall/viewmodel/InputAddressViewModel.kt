/*
 * Backs an address-entry form: inputModel holds the form, which is filled from the first address
 * the repository returns or from the address picker's result, and submit sends it through
 * addOrderUpdateAddress, with the outcome arriving in submitResult. Creating the view model starts
 * the mall advice request and copies any cached AddressBean into addressBean. Each form update
 * changes the current InputAddressModel in place and then assigns it back to inputModel, so
 * observers are notified even though the object stays the same.
 */
package com.altavan.mall.viewmodel

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.altavan.commlib.bean.AddressBean
import com.altavan.commlib.bean.SelectAddress
import com.altavan.mall.model.InputAddressModel
import com.altavan.mall.model.rep.OrderAddress
import com.altavan.mall.model.rep.RepMallAdvice
import com.altavan.mall.model.rep.ResultState
import unnamed.AddressCache
import unnamed.InputAddressRepository
import unnamed.logDebug

/**
 * 输入快递地址
 */
class InputAddressViewModel(private val repository: InputAddressRepository, private val application: Application) :
    BaseViewModel() {
    var submitting = MutableLiveData<Boolean>()
    var submitResult = MutableLiveData<ResultState<OrderAddress>>()
    val inputModel = MutableLiveData<InputAddressModel>(InputAddressModel.create())
    val addressBean = MutableLiveData<AddressBean?>()
    var advice = MutableLiveData<RepMallAdvice?>(null)

    /**
     * Only the first address of the returned list is used, and first() throws
     * NoSuchElementException if the list is empty.
     */
    fun loadAddress() {
        launch({ repository.getAddressList() }, {
            val address = it.first()
            fillAddress(address)
        }, error = { it.errorMsg.logDebug() }, true)
    }

    /**
     * A null argument leaves the form unchanged. The address's province is stored in inputCity and
     * its city in inputArea. If inputModel holds null, apply yields null and the trailing run
     * writes null back.
     */
    fun fillAddress(orderAddress: OrderAddress?) {
        if (orderAddress != null) {
            inputModel.value?.apply {
                this.addressId = orderAddress.addressId
                this.inputName = orderAddress.firstname
                this.inputMobile = orderAddress.telephone
                this.inputAddress1 = orderAddress.street
                this.inputAddress2 = orderAddress.unit
                this.inputCity = orderAddress.province
                this.inputArea = orderAddress.city
                this.phoneCode = orderAddress.telCode
                this.inputCode = orderAddress.postcode
            }.run {
                inputModel.value = this
            }
        }
    }

    /**
     * Runs once for each instance. addressBean is set only when AddressCache returns a non-null
     * address.
     */
    init {
        launch({ repository.getMallAdvice() }, {
            advice.value = it
        })
        AddressCache.getCachedAddress()?.run {
            addressBean.value = this
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 105: result of the address picker
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 105) {
            // Only city and area are taken from the picked SelectAddress, and a null value is
            // stored as the string "0".
            data?.getParcelableExtra<SelectAddress>("KEY_ADDRESS")?.run {
                inputModel.value?.apply {
                    this.inputCity = this@run.city ?: "0"
                    this.inputArea = this@run.area ?: "0"
                }.run {
                    inputModel.value = this
                }
            }
        }
    }

    fun submit() {
        // When isNotNext() is true, submitting becomes true and nothing is sent. A null inputModel
        // value skips this check.
        if (inputModel.value?.isNotNext() == true) {
            submitting.value = true
            return
        } else {
            submitting.value = false
        }

        // inputModel starts from InputAddressModel.create(), so !! holds unless the value was
        // later set to null.
        launchWithState(
            { repository.addOrderUpdateAddress(inputModel.value!!) },
            submitResult,
            true
        )

    }

}
