/*
 * Declares the Room database for the equipment, temperature history and alarm tables at schema
 * version 9, and keeps one shared instance per process. getDatabase builds it lazily under a lock.
 * Version 8 is upgraded by an explicit migration that adds text columns, while other upgrades
 * recreate the tables.
 */
package br.com.brivevel.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [EquipmentEntity::class, TemperatureHistoryEntity::class, AlarmEntity::class],
    version = 9,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun equipmentDao(): EquipmentDao
    abstract fun temperatureHistoryDao(): TemperatureHistoryDao
    abstract fun alarmDao(): AlarmDao

    companion object {
        /**
         * Volatile so that a write made inside the synchronized block is seen by threads that read
         * INSTANCE outside the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Each added column is NOT NULL, so SQLite needs a default, and existing rows get an empty
         * string. Room checks the migrated schema against EquipmentEntity, so these names and
         * types must match its fields.
         */
        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
                    ALTER TABLE equipments
                    ADD COLUMN marca TEXT NOT NULL DEFAULT ''
                """.trimIndent())

                database.execSQL("""
                    ALTER TABLE equipments
                    ADD COLUMN modelo TEXT NOT NULL DEFAULT ''
                """.trimIndent())

                database.execSQL("""
                    ALTER TABLE equipments
                    ADD COLUMN capacidade TEXT NOT NULL DEFAULT ''
                """.trimIndent())

                database.execSQL("""
                    ALTER TABLE equipments
                    ADD COLUMN tensao TEXT NOT NULL DEFAULT ''
                """.trimIndent())

                database.execSQL("""
                    ALTER TABLE equipments
                    ADD COLUMN refrigerante TEXT NOT NULL DEFAULT ''
                """.trimIndent())

                database.execSQL("""
                    ALTER TABLE equipments
                    ADD COLUMN numeroSerie TEXT NOT NULL DEFAULT ''
                """.trimIndent())

                database.execSQL("""
                    ALTER TABLE equipments
                    ADD COLUMN dataInstalacao TEXT NOT NULL DEFAULT ''
                """.trimIndent())

                database.execSQL("""
                    ALTER TABLE equipments
                    ADD COLUMN garantia TEXT NOT NULL DEFAULT ''
                """.trimIndent())

                database.execSQL("""
                    ALTER TABLE equipments
                    ADD COLUMN localizacao TEXT NOT NULL DEFAULT ''
                """.trimIndent())

                database.execSQL("""
                    ALTER TABLE equipments
                    ADD COLUMN fotoEquipamento TEXT NOT NULL DEFAULT ''
                """.trimIndent())
            }
        }

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // This second check runs inside the lock because another thread may have built the
                // instance while this one waited.
                INSTANCE?.let { return it }
                // The application context is used so that the singleton does not hold an Activity
                // alive.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "esp32_temperature_monitor.db"
                )
                    .addMigrations(MIGRATION_8_9)
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
