/*
 * Passes the address form's reads and saves straight to MallApi as suspend calls, run on the
 * caller's coroutine.
 */
package unnamed

import com.altavan.mall.model.InputAddressModel

/**
 * The user's shipping addresses, and the mall's notice shown above the form.
 */
class InputAddressRepository(private val mallApi: MallApi) {

    suspend fun getAddressList() = mallApi.getAddressList()

    /**
     * The argument is always 2; callers cannot pass another.
     */
    suspend fun getMallAdvice() = mallApi.getMallAdvice(2)

    /**
     * Flattens the model into a map of eleven keys for saveAddress; a null field stays in the map
     * as a null entry.
     */
    suspend fun addOrderUpdateAddress(model: InputAddressModel) = mallApi.saveAddress(
        mapOf(
            "addressId" to model.addressId,
            "inputName" to model.inputName,
            "inputMobile" to model.inputMobile,
            "inputAddress1" to model.inputAddress1,
            "inputAddress2" to model.inputAddress2,
            "inputCountry" to model.inputCountry,
            "countryCode" to model.countryCode,
            "inputCity" to model.inputCity,
            "inputArea" to model.inputArea,
            "inputCode" to model.inputCode,
            "phoneCode" to model.phoneCode
        )
    )
}
