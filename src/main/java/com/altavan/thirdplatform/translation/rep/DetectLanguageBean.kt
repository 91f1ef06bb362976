package com.altavan.thirdplatform.translation.rep

/**
 * A language detection's answer: for each text sent, its candidate languages, best first ("und"
 * when none is found).
 */
class DetectLanguageBean(val data: Data? = null) {

    class Data(val detections: List<List<Detection?>> = emptyList())

    class Detection(val language: String? = null, val confidence: Float = 0f, val isReliable: Boolean = false)
}
