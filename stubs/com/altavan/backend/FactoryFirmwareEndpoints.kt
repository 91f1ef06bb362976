// Backend replacement, the factory firmware server of the firmware test screen (unnamed.HytApi):
// keeps the build announced by checkUpgrade and the firmware file uploaded after it, in memory.
package com.altavan.backend

import com.altavan.backend.BackendServer.Companion.answer

class FactoryFirmwareEndpoints : BackendServer.Endpoints {
    /** The last announced build: model, version and size in bytes. */
    var announced: Map<String, Any?> = emptyMap()
    /** The last uploaded firmware file's name and bytes. */
    var fileName: String? = null
    var firmware: ByteArray? = null

    override fun handle(request: BackendServer.Request): String? = when (request.path) {
        "checkUpgrade" -> {
            announced = mapOf("model" to request.query["model"], "version" to request.query["version"], "size" to request.query["size"]?.toLongOrNull())
            answer(announced)
        }
        "uploadFirmware" -> {
            // one multipart part: its headers name the file, its content runs to the closing boundary
            val text = String(request.bytes, Charsets.ISO_8859_1)
            val start = text.indexOf("\r\n\r\n") + 4
            val end = text.indexOf("\r\n" + text.substringBefore("\r\n"), start)
            if (start < 4 || end < 0) {
                answer(null, 400, "No firmware file")
            } else {
                fileName = Regex("filename=\"([^\"]*)\"").find(text.substring(0, start))?.groupValues?.get(1)
                firmware = text.substring(start, end).toByteArray(Charsets.ISO_8859_1)
                answer(announced + mapOf("fileName" to fileName, "received" to firmware!!.size, "complete" to (announced["size"] == firmware!!.size.toLong())))
            }
        }
        else -> null
    }
}
