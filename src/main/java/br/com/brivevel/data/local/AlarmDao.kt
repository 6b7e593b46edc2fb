/*
 * A Room DAO for the alarms table, in which a row with a null endedAtMillis is an open alarm and
 * closing the alarm stamps that time.
 */
package br.com.brivevel.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface AlarmDao {

    /**
     * With IGNORE, a conflicting insert is skipped and returns -1 instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(alarm: AlarmEntity): Long

    @Query("""
        SELECT * FROM alarms 
        WHERE equipmentId = :equipmentId AND type = :type AND endedAtMillis IS NULL
        LIMIT 1
    """)
    /**
     * Gives at most one open alarm for this equipment and type, or null when none is open.
     */
    suspend fun getActiveAlarm(equipmentId: Int, type: String): AlarmEntity?

    @Query("UPDATE alarms SET endedAtMillis = :finishedAt WHERE id = :alarmId")
    suspend fun closeAlarm(alarmId: Int, finishedAt: Long)

    /**
     * The Flow re-emits the whole list, newest first, whenever the table changes.
     */
    @Query("SELECT * FROM alarms ORDER BY startedAtMillis DESC")
    fun getAll(): Flow<List<AlarmEntity>>

    @Query("DELETE FROM alarms")
    suspend fun deleteAll()

    @Query("SELECT * FROM alarms WHERE endedAtMillis IS NULL")
    suspend fun getActive(): List<AlarmEntity>

    @Update
    suspend fun update(alarm: AlarmEntity)

}
