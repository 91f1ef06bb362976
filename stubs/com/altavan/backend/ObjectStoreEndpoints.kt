// Backend replacement, the object store the community uploads media to: keeps each PUT body under its path and serves it back.
package com.altavan.backend

class ObjectStoreEndpoints : BackendServer.Endpoints {
    val objects = LinkedHashMap<String, ByteArray>()

    override fun handle(request: BackendServer.Request): String? {
        if (!request.path.startsWith("store/")) return null
        if (request.method == "PUT") objects[request.path] = request.bytes
        // A GET is answered with the object's bytes (BackendServer sends them).
        return objects[request.path]?.let { if (request.method == "PUT") BackendServer.answer(it.size) else "" } ?: BackendServer.answer(null, 404, "No such object")
    }
}
