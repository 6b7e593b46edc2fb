package br.com.brivevel

import br.com.brivevel.data.local.AppDatabase
import br.com.brivevel.stubs.RestServerStub

/**
 * One REST server stand-in for the whole test JVM; RetrofitClient reads its address once.
 */
object TestSupport {
    val server: RestServerStub by lazy {
        RestServerStub().also {
            it.start()
            System.setProperty("brivevel.server.url", it.url)
        }
    }

    /** Forgets the database singleton, so each test's application opens its own file. */
    fun resetDatabase() {
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE")
        field.isAccessible = true
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }
}
