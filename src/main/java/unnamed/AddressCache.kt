/*
 * Parses the bundled country list with Gson on first access and keeps it for the process.
 */
package unnamed

import com.altavan.commlib.bean.AddressBean
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson

/**
 * The countries with their phone codes (assets/address/country.json), read once.
 */
object AddressCache {

    private val address: AddressBean? by lazy {
        // Open or parse failures give null; lazy keeps that null and never retries.
        runCatching {
            Utils.getApp().assets.open("address/country.json").bufferedReader().use {
                Gson().fromJson(it, AddressBean::class.java)
            }
        }.getOrNull()
    }

    @JvmStatic
    fun getCachedAddress(): AddressBean? = address
}
