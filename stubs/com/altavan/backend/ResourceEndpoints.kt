// Backend replacement, the editor's resource server: the sort and item lists its panels post for, and each item's package, generated.
package com.altavan.backend

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

/**
 * The panels post a form to "resource/sorts" or "resource/items": "type" (the resource type), and
 * for items "category" (a sort's id, "" for all) and "page"; both answer {"data": [...]}. Each
 * item's "file" is a package under "resource/file/<type>/<id>.<ext>", made when it is asked for, and
 * its "cover" a picture of one colour under "resource/file/<type>/<id>.png";
 * a text video inscription's item also holds its "lines".
 */
class ResourceEndpoints(private val baseUrl: () -> String) : BackendServer.Endpoints {

    private class Sort(val id: String, val name: String, val type: String = "")

    /** The sorts of each resource type the panels load; each sort holds three items. */
    private val sorts = mapOf(
        "stickers" to listOf(Sort("faces", "Faces"), Sort("shapes", "Shapes")),
        "sub_title" to listOf(Sort("basic", "Basic")),
        "scale" to listOf(Sort("0", "Backgrounds")),
        "music" to listOf(Sort("pop", "Pop")),
        "inscription" to listOf(Sort("poems", "Poems")),
        "filter2" to listOf(Sort("warm", "Warm"), Sort("cool", "Cool")),
        "specialeffects" to listOf(Sort("glow", "Glow", "dynamic"), Sort("still", "Still", "\u5b9a\u683c")),
        "audio" to listOf(Sort("bells", "Bells")),
        "mvae2" to listOf(Sort("party", "Party")),
        "recorderAE" to listOf(Sort("hot", "Hot")),
    )

    /** Package file extension of each type (a filter or background is its picture, a sound or music a WAV file). */
    private val extensions = mapOf("filter2" to "png", "scale" to "png", "audio" to "wav", "music" to "wav")

    private val gson = Gson()

    override fun handle(request: BackendServer.Request): String? {
        if (!request.path.startsWith("resource/")) return null
        if (request.path.startsWith("resource/file/")) return if (file(request.path) != null) "" else null
        val form = request.query + request.body.split("&").filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split("=", limit = 2) + "").take(2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        if (request.path == "resource/items" && "type" !in form) {
            // The picture editor asks for its filters with no form: every filter item under "filter", its package as
            // "url".
            val items = handle(BackendServer.Request("GET", request.path, mapOf("type" to "filter2", "category" to ""), "", null, ByteArray(0)))!!
            val filters = JsonParser.parseString(items).asJsonObject.getAsJsonArray("data").map { it.asJsonObject }.onEach { it.add("url", it["file"]) }
            return gson.toJson(mapOf("filter" to filters))
        }
        val type = form["type"].orEmpty()
        val typeSorts = sorts[type].orEmpty()
        val category = form["category"]
            ?: return gson.toJson(mapOf("data" to typeSorts.map { mapOf("id" to it.id, "name" to it.name, "type" to it.type) }))
        val items = typeSorts.withIndex().filter { category.isEmpty() || it.value.id == category }.flatMap { (index, sort) ->
            (1..3).map { n ->
                val id = (index + 1) * 10 + n
                mapOf(
                    "id" to id, "name" to "${sort.name} $n", "cover" to "${baseUrl()}resource/file/$type/$id.png",
                    "file" to "${baseUrl()}resource/file/$type/$id.${extensions[type] ?: "zip"}",
                    "duration" to 1, "times" to 1, "version" to 1,
                ) + if (type == "inscription") mapOf("lines" to (1..3).map { "${sort.name} $n, line $it" }) else emptyMap()
            }
        }
        return gson.toJson(mapOf("data" to items, "page" to 1, "pages" to 1))
    }

    /** The package at path, or null when there is none. */
    fun file(path: String): ByteArray? {
        val (type, name) = path.removePrefix("resource/file/").split("/").takeIf { it.size == 2 } ?: return null
        val id = name.substringBefore(".").toIntOrNull() ?: return null
        if (type !in sorts || id / 10 !in 1..sorts.getValue(type).size || id % 10 !in 1..3) return null
        val color = Color.HSBtoRGB(id / 37f, 0.6f, 0.9f)
        if (name.endsWith(".png")) return png(color)
        return when (type) {
            "filter2", "scale" -> png(color)
            "audio", "music" -> wav(220.0 * (id % 10 + 1))
            "stickers" -> zip("config.json" to """{"name":"Sticker $id","type":1,"pictures":["0.png"]}""".toByteArray(), "0.png" to png(color))
            "sub_title" -> zip(
                "config.json" to ("""{"name":"Caption $id","type":0,"hint":"Text","textColor":"#FFFFFF","singleLine":true,""" +
                    """"showRect":[0.2,0.7,0.8,0.8],"textRect":[0.2,0.7,0.8,0.8],"duration":1000,""" +
                    """"frames":[{"time":0,"pic":"0.png"}],"timeArrays":[{"begin":0,"end":1000}]}""").toByteArray(),
                "0.png" to png(color),
            )
            "mvae2", "recorderAE" -> zip(
                "config.json" to """{"duration":5000,"opening":1}""".toByteArray(),
                "data.json" to """{"w":720,"h":1280,"fr":25,"ip":0,"op":125,"layers":[{"nm":"ReplaceablePic1","ty":2,"ip":0,"op":125}]}""".toByteArray(),
            )
            else -> zip("config.json" to """{"name":"Effect $id","duration":1}""".toByteArray(), "0.png" to png(color))
        }
    }

    /** A small picture of one colour. */
    private fun png(color: Int): ByteArray {
        val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().apply { this.color = Color(color); fillRect(0, 0, 16, 16); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** One second of a tone, 8 kHz 16-bit mono PCM in a WAV file. */
    private fun wav(frequency: Double): ByteArray {
        val rate = 8000
        val buffer = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + rate * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(rate * 2)
        for (i in 0 until rate) buffer.putShort((sin(2 * PI * frequency * i / rate) * 8000).toInt().toShort())
        return buffer.array()
    }

    private fun zip(vararg entries: Pair<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip -> entries.forEach { (name, data) -> zip.putNextEntry(ZipEntry(name)); zip.write(data) } }
    }.toByteArray()
}
