/*
 * Builds the app's object graph lazily on the Application object and starts equipment monitoring
 * in the background when the process starts. The database feeds the alarm repository, which feeds
 * the alarm engine; the equipment repository takes that engine plus two DAOs, and the monitor
 * takes both repositories. Nothing is created until first accessed, so onCreate triggers the whole
 * chain by touching equipmentMonitor.
 */
package br.com.brivevel

import android.app.Application
import br.com.brivevel.data.local.AppDatabase
import br.com.brivevel.data.repository.AlarmRepository
import br.com.brivevel.data.repository.EquipmentRepository
import br.com.brivevel.data.repository.TemperatureHistoryRepository
import br.com.brivevel.service.AlarmEngine
import br.com.brivevel.service.EquipmentMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class EquipmentApplication : Application() {
    /**
     * SupervisorJob stops one failing child from cancelling the scope; the IO dispatcher keeps the
     * first lazy database creation off the main thread.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val database by lazy { AppDatabase.getDatabase(applicationContext) }
    val alarmRepository by lazy { AlarmRepository(database.alarmDao(), applicationContext) }
    val alarmEngine by lazy { AlarmEngine(alarmRepository) }

    val repository by lazy {
        EquipmentRepository(
            dao = database.equipmentDao(),
            historyDao = database.temperatureHistoryDao(),
            alarmEngine = alarmEngine
        )
    }

    val historyRepository by lazy {
        TemperatureHistoryRepository(
            dao = database.temperatureHistoryDao()
        )
    }

    private val equipmentMonitor by lazy {
        EquipmentMonitor(
            context = applicationContext,
            repository = repository,
            historyRepository = historyRepository
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Because this runs on IO, the lazy chain is resolved on a background thread.
        applicationScope.launch {
            try {
                equipmentMonitor.start()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
