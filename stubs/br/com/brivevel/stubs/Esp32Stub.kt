/*
 * Stand-in for an ESP32 sensor (a device, not rebuilt): it answers GET /status with its name,
 * temperature, status, Wi-Fi signal, uptime in seconds since it started and its four LEDs. The
 * reading is set at start or by the run that uses it. Run: mvn -q test-compile exec:java
 *   -Dexec.classpathScope=test -Dexec.mainClass=br.com.brivevel.stubs.Esp32StubKt -Dexec.args="8081 4.5"
 */
package br.com.brivevel.stubs

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class Esp32Stub(
    @Volatile var nome: String = "FROSTGUARD-EQ0001",
    @Volatile var temperatura: Double = 4.0,
    @Volatile var status: String = "ONLINE",
    @Volatile var wifi: Int = -60,
    @Volatile var ledVerde: Boolean = true,
    @Volatile var ledAzul: Boolean = false,
    @Volatile var ledAmarelo: Boolean = false,
    @Volatile var ledVermelho: Boolean = false
) {
    private val startedAt = System.currentTimeMillis()
    private lateinit var server: HttpServer

    /** Starts on the given port (0 picks a free one) and returns the port. */
    fun start(port: Int = 0): Int {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/status") { exchange ->
            val body = JsonObject().apply {
                addProperty("nome", nome)
                addProperty("temperatura", temperatura)
                addProperty("status", status)
                addProperty("wifi", wifi)
                addProperty("uptime", (System.currentTimeMillis() - startedAt) / 1000)
                addProperty("ledVerde", ledVerde)
                addProperty("ledAzul", ledAzul)
                addProperty("ledAmarelo", ledAmarelo)
                addProperty("ledVermelho", ledVermelho)
            }.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        return server.address.port
    }

    fun stop() = server.stop(0)

    /** The address to type as the equipment's ESP32 IP. */
    val address: String get() = "127.0.0.1:${server.address.port}"
}

fun main(args: Array<String>) {
    val stub = Esp32Stub(temperatura = args.getOrNull(1)?.toDouble() ?: 4.0)
    val port = stub.start(args.firstOrNull()?.toInt() ?: 8081)
    println("ESP32 stand-in at 127.0.0.1:$port (GET /status)")
}
