/*
 * Stand-in for the app's REST server, which can't be had here (not the real server): it serves the
 * endpoints the app calls (GET and POST api/equipamentos, PUT and DELETE api/equipamentos/{id}) from
 * memory. A new equipment gets the next id; a PUT replaces what is stored, readings included, as a
 * device's report would. Run: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=br.com.brivevel.stubs.RestServerStubKt -Dexec.args=8080
 */
package br.com.brivevel.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.atomic.AtomicInteger

class RestServerStub {
    private val equipamentos = ConcurrentSkipListMap<Int, JsonObject>()
    private val nextId = AtomicInteger(1)
    private lateinit var server: HttpServer

    /** Starts on the given port (0 picks a free one) and returns the port. */
    fun start(port: Int = 0): Int {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/api/equipamentos", ::handle)
        server.start()
        return server.address.port
    }

    fun stop() = server.stop(0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    private fun handle(exchange: HttpExchange) {
        val id = exchange.requestURI.path.removePrefix("/api/equipamentos").trim('/').toIntOrNull()
        val (code, body) = when {
            exchange.requestMethod == "GET" && id == null -> 200 to JsonArray().apply { equipamentos.values.forEach(::add) }
            exchange.requestMethod == "POST" && id == null -> {
                val equipamento = read(exchange)
                val newId = nextId.getAndIncrement()
                equipamento.addProperty("id", newId)
                equipamentos[newId] = equipamento
                201 to equipamento
            }
            exchange.requestMethod == "PUT" && id != null && equipamentos.containsKey(id) -> {
                val equipamento = read(exchange)
                equipamento.addProperty("id", id)
                equipamentos[id] = equipamento
                200 to equipamento
            }
            exchange.requestMethod == "DELETE" && id != null && equipamentos.remove(id) != null -> 204 to null
            else -> 404 to null
        }
        val bytes = body?.toString()?.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    private fun read(exchange: HttpExchange): JsonObject =
        JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
}

fun main(args: Array<String>) {
    val port = RestServerStub().start(args.firstOrNull()?.toInt() ?: 8080)
    println("REST server stand-in on http://127.0.0.1:$port/ (run the app with -Dbrivevel.server.url=http://127.0.0.1:$port/)")
}
