package com.altavan.picture.entity

/**
 * An album of the phone's media: its bucket, name, count and first picture, the media loaded so
 * far (the last page loaded, whether more follow), and how many of them are selected. ofAllType
 * other than -1 marks the all-media album.
 */
class LocalMediaFolder(
    var bucketId: Long = -1,
    var name: String? = null,
    var firstImagePath: String? = null,
    var imageNum: Int = 0,
    var checkedNum: Int = 0,
    var isChecked: Boolean = false,
    var ofAllType: Int = -1,
    var data: MutableList<LocalMedia> = ArrayList(),
    var currentDataPage: Int = 1,
    var isHasMore: Boolean = true
)
