package unnamed

/**
 * Decides whether a firmware version string is newer than another, the way one camera model
 * writes its versions.
 */
abstract class BaseFirmwareChecker(val deviceModel: String) {
    abstract fun isNewerVersion(oldVersion: String, newVersion: String): Boolean
}
