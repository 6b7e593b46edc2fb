package br.com.brivevel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import br.com.brivevel.data.local.AppDatabase
import br.com.brivevel.data.network.RetrofitClient
import br.com.brivevel.stubs.RestServerStub
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf

object TestSupport {
    /**
     * One REST server stand-in for the test JVM, on the port that surefire reserved and gave
     * RetrofitClient as brivevel.server.url.
     */
    val server: RestServerStub by lazy {
        RestServerStub().also {
            it.start(Integer.getInteger("stub.port", 0))
            System.setProperty("brivevel.server.url", it.url)
        }
    }

    /**
     * The outermost rule of every test class. Robolectric creates each test's application before
     * the test, and its monitor opens the database at once; so after the test (and its activity)
     * the monitor is stopped and the database singleton forgotten, for the next application.
     */
    fun reset(): TestRule = object : ExternalResource() {
        override fun before() {
            server
        }

        override fun after() {
            stopMonitor(ApplicationProvider.getApplicationContext())
            resetDatabase()
        }
    }

    /** Forgets the database singleton, so the next getDatabase opens its own file. */
    fun resetDatabase() {
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }

    /** Stops the monitor that EquipmentApplication started, so only the test writes. */
    fun stopMonitor(app: EquipmentApplication) = runBlocking {
        val scope = EquipmentApplication::class.java.getDeclaredField("applicationScope").apply { isAccessible = true }
        (scope.get(app) as CoroutineScope).coroutineContext.job.cancelAndJoin()
    }

    /** Runs block while RetrofitClient.serverApi points at a port nothing listens on. */
    suspend fun serverDown(block: suspend () -> Unit) {
        val lazy = RetrofitClient::class.java.getDeclaredField("serverApi\$delegate").apply { isAccessible = true }.get(null)
        val value = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val saved = RetrofitClient.serverApi
        value.set(lazy, RetrofitClient.create("127.0.0.1:" + ServerSocket(0).use { it.localPort }))
        try { block() } finally { value.set(lazy, saved) }
    }

    /** Waits for work on other threads, running what they post to the main looper. */
    fun waitUntil(ms: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $ms ms" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
