/*
 * Registers a fake contacts ContentProvider, grants READ_CONTACTS, and opens FriendHomeActivity.
 * The test checks that the find-friends list shows one row per contact even when the provider
 * returns a contact's row twice. Any query made under the contacts authority gets the same three
 * rows, so the expected names follow directly from PhoneContacts.
 */
package com.altavan.community

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altavan.community.ui.friend.FriendHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Friends from the phone's contacts: the find-friends screen lists each contact once, by name.
 */
@RunWith(RobolectricTestRunner::class)
class FriendContactsTest {

    /** The phone's contacts: two phone rows of Ann, one of Bob. */
    class PhoneContacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the uri, projection, selection and sort. Every query returns a cursor with
         * contact id, display name and photo columns, and the photo is left null.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.PHOTO_URI)).apply {
                // Ann's two rows share contact id 1; the screen must show her once, so three rows
                // give two names.
                addRow(arrayOf("1", "Ann", null)); addRow(arrayOf("1", "Ann", null)); addRow(arrayOf("2", "Bob", null))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun listsThePhonesContacts() {
        // Registered under ContactsContract.AUTHORITY so the content resolver sends contact
        // queries here.
        Robolectric.buildContentProvider(PhoneContacts::class.java).create(ContactsContract.AUTHORITY)
        // Granted before the activity is built, so the permission is already held when the screen
        // reads contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val activity = Robolectric.buildActivity(FriendHomeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Polls for up to 5 s, idling the main looper, because the adapter fills after setup. On
        // timeout the loop just ends, and the assertion reports what was listed.
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Manual measure and layout at 1080x1920 make the RecyclerView create its child rows,
        // which are then read in order.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Ann", "Bob"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() })
    }
}
