@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import coil.decode.ExifData
import coil.decode.ExifOrientationPolicy

/**
 * Only these types get orientation handling under RESPECT_PERFORMANCE. Matching is exact and
 * case-sensitive, so "image/JPEG" does not match.
 */
internal val SUPPORTED_MIME_TYPES: Set<String> = setOf("image/jpeg", "image/webp", "image/heic", "image/heif")

/**
 * Checks if the image is rotated based on the orientation.
 */
internal val ExifData.isRotated: Boolean
    get() = rotationDegrees > 0

/**
 * Checks if the image is swapped based on the orientation.
 */
internal val ExifData.isSwapped: Boolean
    get() = (rotationDegrees == 90 || rotationDegrees == 270)

/**
 * Checks if the image orientation is supported based on the [ExifOrientationPolicy] and image mime type.
 */
internal fun ExifOrientationPolicy.isOrientationSupported(mimeType: String?) = when (this) {
    ExifOrientationPolicy.IGNORE -> false
    ExifOrientationPolicy.RESPECT_ALL -> true
    // A null mime type counts as unsupported.
    ExifOrientationPolicy.RESPECT_PERFORMANCE -> mimeType != null && SUPPORTED_MIME_TYPES.contains(mimeType)
}
