// Backend replacement, the object store the community uploads media to: keeps each PUT body under its path.
package com.altavan.backend

class ObjectStoreEndpoints : BackendServer.Endpoints {
    val objects = LinkedHashMap<String, String>()

    override fun handle(request: BackendServer.Request): String? {
        if (!request.path.startsWith("store/")) return null
        if (request.method == "PUT") objects[request.path] = request.body
        return objects[request.path]?.let { BackendServer.answer(it.length) } ?: BackendServer.answer(null, 404, "No such object")
    }
}
