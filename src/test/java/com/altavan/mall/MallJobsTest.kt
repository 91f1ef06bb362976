/*
 * Checks InputAddressViewModel's submit against MallTestBackend. An address with an empty postcode
 * is held back, with no result. Once the missing fields are filled, the address is saved and the
 * saved copy is read back.
 */
package com.altavan.mall

import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.viewmodel.InputAddressViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.InputAddressRepository

@RunWith(RobolectricTestRunner::class)
class MallJobsTest {
    private val server = MallTestBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.close()

    /** An address with an empty field is not sent; a complete one is saved and comes back. */
    @Test
    fun addressIsCheckedBeforeItIsSaved() {
        val input = InputAddressViewModel(InputAddressRepository(server.mallApi), app)
        // inputCode is the one empty field in this first attempt.
        input.inputModel.value!!.apply { inputName = "Ann"; inputMobile = "5550100"; inputAddress1 = "1 Main St"; inputCity = "CA"; inputCode = "" }
        input.submit()
        // The refused submit leaves submitting set to true and sets no result.
        assertEquals(true, input.submitting.value)
        assertEquals(null, input.submitResult.value)

        input.inputModel.value!!.apply { inputAddress2 = "Apt 2"; inputCode = "94000" }
        input.submit()
        assertFalse(input.submitting.value!!)
        // The second submit clears submitting, and the saved address comes back as a Success.
        val saved = input.submitResult.await() as ResultState.Success
        assertEquals("Ann", saved.data.firstname)
        // addressDetail joins "United States", the city, two spaces, address1, a space and
        // address2; the postcode is not part of it.
        assertEquals("United States CA  1 Main St Apt 2", saved.data.addressDetail)
    }
}
