/*
 * Decides whether one firmware string is newer than another by matching both against the SN-V50X
 * pattern. The first captured part is parsed as a yyMMdd date and the second as a dotted
 * sub-version. Debug values are printed to standard output, and any parse failure makes the check
 * report not newer.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.regex.Pattern

class FirmwareVersionChecker(deviceModel: String) : BaseFirmwareChecker(deviceModel) {
    // Compares the sub-version first, then the build date
    override fun isNewerVersion(oldVersion: String, newVersion: String): Boolean {
        val simpleDateFormat = SimpleDateFormat("yyMMdd")
        val pattern = Pattern.compile("SN-V50X-(.*?)-V(.*?)$")
        try {
            val matcherOld = pattern.matcher(oldVersion)
            var matcherNew = pattern.matcher(newVersion)
            var newSubVersion = "0"
            var oldSubVersion = "0"
            var newDateStamp = 0L
            var oldDateStamp = 0L
            // If a string does not match, its stamp stays 0 and its sub-version stays "0". If
            // there are several matches, the last one wins.
            while (matcherOld.find()) {
                oldDateStamp = simpleDateFormat.parse(matcherOld.group(1).trim()).time
                oldSubVersion = matcherOld.group(2)
            }
            println("oldDateStamp $oldDateStamp")
            println("oldSubVersion $oldSubVersion")
            while (matcherNew.find()) {
                newDateStamp = simpleDateFormat.parse(matcherNew.group(1).trim()).time
                newSubVersion = matcherNew.group(2)
            }
            println("newDateStamp $newDateStamp")
            println("newSubVersion $newSubVersion")
            // Versions compare part by part as integers, so "1.10" is higher than "1.2".
            val order = compareSubVersions(newSubVersion, oldSubVersion)
            if (order > 0) {
                return true
            }
            return if (order == 0 && newDateStamp > oldDateStamp) {
                true
            } else false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    private fun compareSubVersions(a: String, b: String): Int {
        val pa = a.trim().split(".").map { it.toInt() }
        val pb = b.trim().split(".").map { it.toInt() }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // Missing parts count as 0, so "1.2" equals "1.2.0", and "2" beats "1.9" at the first
            // part.
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
