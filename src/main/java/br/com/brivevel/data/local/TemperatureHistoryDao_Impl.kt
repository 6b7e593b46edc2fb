/*
 * Implements TemperatureHistoryDao on Room for the temperature_history table. Writes run through
 * performSuspending on a writable connection inside a transaction, and one-shot reads run on a
 * read-only connection without one. The list queries return a Flow from createFlow that runs the
 * query again whenever temperature_history changes. Each method prepares its statement per call
 * and closes it in finally, and every SELECT maps its rows through __readAll.
 */
package br.com.brivevel.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The table is temperature_history as AppDatabase_Impl creates it; the reading time lives in its
 * dataHora column (epoch milliseconds), which the DAO's queries order and filter by.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class TemperatureHistoryDao_Impl(
  __db: RoomDatabase,
) : TemperatureHistoryDao {
  /**
   * The database whose connections every query and write in this class runs on.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert methods, so single and bulk inserts share one SQL
   * string and one binding order.
   */
  private val __insertAdapterOfTemperatureHistoryEntity: EntityInsertAdapter<TemperatureHistoryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTemperatureHistoryEntity = object : EntityInsertAdapter<TemperatureHistoryEntity>() {
      // Id 0 becomes NULL, so SQLite assigns the next row id.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `temperature_history` (`id`,`equipmentId`,`deviceId`,`temperatura`,`wifi`,`status`,`dataHora`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Binding indexes 1 to 7 must follow the column list in createQuery; reordering either side
      // writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: TemperatureHistoryEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.equipmentId.toLong())
        statement.bindText(3, entity.deviceId)
        statement.bindDouble(4, entity.temperatura)
        // The Int wifi value is widened to a SQLite integer here, and __readAll narrows it back
        // with toInt.
        statement.bindLong(5, entity.wifi.toLong())
        statement.bindText(6, entity.status)
        statement.bindLong(7, entity.dataHora)
      }
    }
  }

  /**
   * Because of INSERT OR ABORT, an entity with a non-zero id that already exists makes the
   * statement fail, and the error reaches the caller.
   */
  public override suspend fun insert(history: TemperatureHistoryEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTemperatureHistoryEntity.insert(_connection, history)
  }

  /**
   * The whole list is inserted inside one transaction opened by performSuspending, not one
   * transaction per row.
   */
  public override suspend fun insertAll(history: List<TemperatureHistoryEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTemperatureHistoryEntity.insert(_connection, history)
  }

  /**
   * Returns rows oldest first. The Flow re-emits after any write to temperature_history, including
   * writes for other equipment.
   */
  public override fun getHistoryByEquipment(equipmentId: Int): Flow<List<TemperatureHistoryEntity>> {
    val _sql: String = "SELECT * FROM temperature_history WHERE equipmentId = ? ORDER BY dataHora ASC"
    return createFlow(__db, false, arrayOf("temperature_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, equipmentId.toLong())
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same table-wide observation as getHistoryByEquipment, but over all equipment and newest first.
   */
  public override fun getAllHistory(): Flow<List<TemperatureHistoryEntity>> {
    val _sql: String = "SELECT * FROM temperature_history ORDER BY dataHora DESC"
    return createFlow(__db, false, arrayOf("temperature_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByEquipment(equipmentId: Int): Unit {
    val _sql: String = "DELETE FROM temperature_history WHERE equipmentId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, equipmentId.toLong())
        // One step runs the DELETE. It returns no rows, and its result is not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM temperature_history"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The comparison is strict: with limite 1000, a row at 999 is deleted and a row at exactly 1000
   * is kept.
   */
  public override suspend fun deleteOlderThan(limite: Long): Unit {
    val _sql: String = "DELETE FROM temperature_history WHERE dataHora < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, limite)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Read-only and outside a transaction. LIMIT 1 plus firstOrNull gives null when the equipment
   * has no readings.
   */
  public override suspend fun getLastReading(equipmentId: Int): TemperatureHistoryEntity? {
    val _sql: String =
        "SELECT * FROM temperature_history WHERE equipmentId = ? ORDER BY dataHora DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, equipmentId.toLong())
        __readAll(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * BETWEEN includes both ends, so rows at exactly inicio or fim are emitted. If inicio is greater
   * than fim, the list is empty.
   */
  public override fun getHistoryBetween(
    equipmentId: Int,
    inicio: Long,
    fim: Long,
  ): Flow<List<TemperatureHistoryEntity>> {
    val _sql: String =
        "SELECT * FROM temperature_history WHERE equipmentId = ? AND dataHora BETWEEN ? AND ? ORDER BY dataHora ASC"
    return createFlow(__db, false, arrayOf("temperature_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, equipmentId.toLong())
        _stmt.bindLong(2, inicio)
        _stmt.bindLong(3, fim)
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A limite of 0 gives an empty list. A negative limite means no upper bound in SQLite, so every
   * row comes back newest first.
   */
  public override suspend fun getLastHistory(limite: Int): List<TemperatureHistoryEntity> {
    val _sql: String = "SELECT * FROM temperature_history ORDER BY dataHora DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, limite.toLong())
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every row of a SELECT * on temperature_history; columns are looked up by name.
   */
  private fun __readAll(_stmt: SQLiteStatement): List<TemperatureHistoryEntity> {
    // Indexes are looked up once before the loop, and a missing column throws before any row is
    // read.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
    val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
    val _columnIndexOfTemperatura: Int = getColumnIndexOrThrow(_stmt, "temperatura")
    val _columnIndexOfWifi: Int = getColumnIndexOrThrow(_stmt, "wifi")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
    val _columnIndexOfDataHora: Int = getColumnIndexOrThrow(_stmt, "dataHora")
    val _result: MutableList<TemperatureHistoryEntity> = mutableListOf()
    while (_stmt.step()) {
      // The id and equipmentId longs are narrowed with toInt, so they keep only their low 32 bits.
      _result.add(TemperatureHistoryEntity(_stmt.getLong(_columnIndexOfId).toInt(),
          _stmt.getLong(_columnIndexOfEquipmentId).toInt(), _stmt.getText(_columnIndexOfDeviceId),
          _stmt.getDouble(_columnIndexOfTemperatura), _stmt.getLong(_columnIndexOfWifi).toInt(),
          _stmt.getText(_columnIndexOfStatus), _stmt.getLong(_columnIndexOfDataHora)))
    }
    return _result
  }

  public companion object {
    /**
     * Returns an empty list because no column uses a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
