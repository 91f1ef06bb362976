/*
 * Reads the device's phone rows through the ContentResolver, sorted by contact id, and builds one
 * Contact per distinct id with its display name and photo uri. Only when a contact has no display
 * name are its phone numbers queried separately, and the first of them becomes the name. The
 * instance field lastContactId carries state from row to row, and also from call to call on the
 * same instance, which is why the companion's loadContacts builds a fresh loader every time.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import com.altavan.community.bean.Contact

/**
 * Deduplicates by comparing each row with the previous one only, which works because the query
 * orders rows by contact id.
 */
class ContactLoader {

  // Rows are sorted by contact id, so repeated rows of one contact are skipped.
  @JvmField
  var lastContactId: String? = null

  fun loadContacts(context: Context): List<Contact> {
    val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
    val list = ArrayList<Contact>()
    var cursor: Cursor? = null
    try {
      val cr = context.contentResolver
      // A null projection returns every column. Sorting by CONTACT_ID puts all phone rows of one
      // contact next to each other.
      cursor = cr.query(uri, null, null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
      while (cursor != null && cursor.moveToNext()) {
        try {
          val contactId =
            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))
          // A contact with three numbers yields three consecutive rows here. Only the first
          // becomes a Contact.
          if (contactId == lastContactId) {
            continue
          }
          lastContactId = contactId

          val phoneNumbers: List<String>?
          var name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))

          // Phone numbers are attached only for nameless contacts. Named contacts get a null list.
          if (name.isNullOrEmpty()) {
            phoneNumbers = queryPhoneNumbers(cr, contactId)
            name = CollectionUtils.firstOrNull(phoneNumbers)
          } else phoneNumbers = null
          val photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
          list.add(Contact(contactId, name, photoUri, phoneNumbers))
        } catch (ex: Exception) {
          // An unreadable row is skipped.
        }
      }
    } catch (ex: Exception) {
      // The contacts read so far are still returned.
    } finally {
      // Runs on success and on both failure paths, so the cursor is released even when the scan
      // ends early.
      if (null != cursor) cursor.close()
    }
    return list
  }


  companion object {
    /**
     * A new instance starts with lastContactId null, so no contact from an earlier call can be
     * skipped.
     */
    fun loadContacts(context: Context): List<Contact> {
      return ContactLoader().loadContacts(context)
    }

    /**
     * Looks up the Data rows of one contact, restricted to the listed mime types. It returns the
     * NUMBER values in provider order, or an empty list when the cursor is null or has no rows.
     */
    fun queryPhoneNumbers(contentResolver: ContentResolver, contactId: String): List<String> {
      val phoneNumbers = ArrayList<String>()

      val mimeTypes = CollectionUtils.arrayListOf(
          ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
      )
      val projection = arrayOf(
          ContactsContract.Data.MIMETYPE,
          ContactsContract.CommonDataKinds.Phone.NUMBER,
          ContactsContract.CommonDataKinds.Phone.DATA1,
          ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER
      )
      // The contact id is passed as a bound argument. The mime types are quoted inline, so with
      // the single phone type the clause ends in ('<phone item type>').
      val selection = "${ContactsContract.Data.CONTACT_ID}= ? AND ${ContactsContract.Data.MIMETYPE} in ('${TextUtils.join("', '", mimeTypes)}')"
      val selectionArgs = arrayOf(contactId)
      val c = contentResolver.query(
          ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null)

      if (c != null && c.count > 0) {
        while (c.moveToNext()) {
          val mimeType = c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE))
          val phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
          val dataType = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1))
          val normalizedNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER))
          // Every row is logged verbosely with its id, mime type and number columns.
          LogHelper.logVerbose("ContactDebug", "$contactId, $mimeType, $phoneNumber, $dataType, $normalizedNumber")
          when (mimeType) {
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> phoneNumbers.add(phoneNumber)
          }
        }
      }

      // The cursor is closed only on the normal path.
      c?.close()

      return phoneNumbers
    }
  }
}
