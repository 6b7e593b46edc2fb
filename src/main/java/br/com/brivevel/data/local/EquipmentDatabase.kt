/*
 * Separate Room database, at version 2, holding only the equipments entity.
 */
package br.com.brivevel.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [EquipmentEntity::class],
    version = 2,
    exportSchema = false
)
abstract class EquipmentDatabase : RoomDatabase() {
    abstract fun equipmentDao(): EquipmentDao
}
