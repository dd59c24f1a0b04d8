// Replacement for the app's server, for the start and the tests: it serves the categories and
// radios that it is given as JSON text ({"categories": [...], "radios": [...]}) at the port of
// Config.SERVER_URL, answering the app's four calls with JSON arrays computed from them.
package com.gardemex.khmerghoststory

import com.gardemex.khmerghoststory.utils.Constant
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder

class RadioServer(json: String) {

    private val data = JsonParser.parseString(json).asJsonObject
    private val categories = data.getAsJsonArray("categories").map { it.asJsonObject }
    private val names = categories.associate { it["cid"].asString to it["category_name"] }
    private val radios = data.getAsJsonArray("radios").map {
        it.asJsonObject.deepCopy().apply { add("category_name", names[get("cid").asString]) }
    }
    private val server = HttpServer.create(InetSocketAddress(URI(Config.SERVER_URL).port), 0)

    init {
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
            val answer = when (exchange.requestURI.path) {
                "/categories" -> categories
                "/recent" -> radios.sortedByDescending { it["radio_id"].asInt }
                "/category" -> radios.filter { it["cid"].asString == query["id"] }
                "/search" -> radios.filter { it["radio_name"].asString.contains(query["keyword"].orEmpty(), true) }
                else -> null
            }
            val status = if (query["api_key"] != Constant.SECURITY_KEY) 403 else if (answer == null) 404 else 200
            val body = if (status == 200) JsonArray().apply { answer!!.forEach(::add) }.toString().toByteArray() else ByteArray(0)
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
