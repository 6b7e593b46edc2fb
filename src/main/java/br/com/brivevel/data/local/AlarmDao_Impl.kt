/*
 * Stores alarm records in the `alarms` table of a Room database and reads them back as AlarmEntity
 * objects. Two statement adapters, built once in init, bind an entity's ten fields to positional
 * parameters: one for insert-or-replace and one for update by id. The suspend methods run those
 * adapters or raw SQL through performSuspending on a connection the database lends out. getAll
 * instead returns a Flow that reruns its query whenever the `alarms` table changes. Every read
 * first resolves column indexes by name, then walks the rows converting stored integers to Int or
 * Boolean and NULL to Kotlin null, and every statement is closed in a finally block even when
 * binding or stepping throws.
 */
package br.com.brivevel.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class AlarmDao_Impl(
  __db: RoomDatabase,
) : AlarmDao {
  /**
   * Database handle shared by every method; all statements run on connections obtained through it.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfAlarmEntity: EntityInsertAdapter<AlarmEntity>

  private val __updateAdapterOfAlarmEntity: EntityDeleteOrUpdateAdapter<AlarmEntity>
  init {
    this.__db = __db
    // nullif(?, 0) writes an entity whose id is 0 with a NULL id instead of 0. Any other id is
    // written as given, and OR REPLACE then overwrites a row that already holds that id (or
    // clashes on another unique constraint).
    this.__insertAdapterOfAlarmEntity = object : EntityInsertAdapter<AlarmEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `alarms` (`id`,`equipmentId`,`equipmentName`,`type`,`severity`,`temperature`,`description`,`active`,`startedAt`,`finishedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Parameter positions 1 to 10 must follow the column order in the INSERT text; reordering
      // one side without the other silently stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: AlarmEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.equipmentId.toLong())
        statement.bindText(3, entity.equipmentName)
        statement.bindText(4, entity.type)
        statement.bindText(5, entity.severity)
        // Copied to a local so the null check and the bind see the same value; a null temperature
        // is stored as SQL NULL.
        val _tmpTemperature: Double? = entity.temperature
        if (_tmpTemperature == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpTemperature)
        }
        statement.bindText(7, entity.description)
        // Booleans are stored as 1 or 0. The readers below treat any non-zero value as true, and
        // the getActive queries match only the value 1.
        val _tmp: Int = if (entity.active) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.startedAt)
        val _tmpFinishedAt: Long? = entity.finishedAt
        if (_tmpFinishedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpFinishedAt)
        }
      }
    }
    // Rows are matched by id alone. If no row has that id, nothing changes; OR ABORT makes a
    // constraint violation abort this statement and undo its changes.
    this.__updateAdapterOfAlarmEntity = object : EntityDeleteOrUpdateAdapter<AlarmEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `alarms` SET `id` = ?,`equipmentId` = ?,`equipmentName` = ?,`type` = ?,`severity` = ?,`temperature` = ?,`description` = ?,`active` = ?,`startedAt` = ?,`finishedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AlarmEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.equipmentId.toLong())
        statement.bindText(3, entity.equipmentName)
        statement.bindText(4, entity.type)
        statement.bindText(5, entity.severity)
        val _tmpTemperature: Double? = entity.temperature
        if (_tmpTemperature == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpTemperature)
        }
        statement.bindText(7, entity.description)
        val _tmp: Int = if (entity.active) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.startedAt)
        val _tmpFinishedAt: Long? = entity.finishedAt
        if (_tmpFinishedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpFinishedAt)
        }
        // Position 11 feeds the WHERE clause. Because it equals the value bound at position 1, the
        // id column is set to itself and the row keeps its key.
        statement.bindLong(11, entity.id.toLong())
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction and returns the rowid produced by the
   * insert; for an entity with id 0, this is the id the database assigned.
   */
  public override suspend fun insert(alarm: AlarmEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfAlarmEntity.insertAndReturnId(_connection, alarm)
    _result
  }

  /**
   * Same write-in-transaction mode as insert; the count of changed rows from handle is discarded,
   * so a missing id is not reported.
   */
  public override suspend fun update(alarm: AlarmEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfAlarmEntity.handle(_connection, alarm)
  }

  /**
   * Newest alarms come first because rows are sorted by startedAt descending. Passing "alarms" to
   * createFlow ties re-querying to changes in that table, so insert, update, closeAlarm and
   * deleteAll all cause a fresh list to be emitted.
   */
  public override fun getAll(): Flow<List<AlarmEntity>> {
    val _sql: String = "SELECT * FROM alarms ORDER BY startedAt DESC"
    return createFlow(__db, false, arrayOf("alarms")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up once per query run, not per row. getColumnIndexOrThrow fails when
        // a column is absent, so a renamed column raises an error instead of reading the wrong
        // data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
        val _columnIndexOfEquipmentName: Int = getColumnIndexOrThrow(_stmt, "equipmentName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSeverity: Int = getColumnIndexOrThrow(_stmt, "severity")
        val _columnIndexOfTemperature: Int = getColumnIndexOrThrow(_stmt, "temperature")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _result: MutableList<AlarmEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so an empty table
        // yields an empty list, never null.
        while (_stmt.step()) {
          val _item: AlarmEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpEquipmentId: Int
          _tmpEquipmentId = _stmt.getLong(_columnIndexOfEquipmentId).toInt()
          val _tmpEquipmentName: String
          _tmpEquipmentName = _stmt.getText(_columnIndexOfEquipmentName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpSeverity: String
          _tmpSeverity = _stmt.getText(_columnIndexOfSeverity)
          // isNull is checked first because reading a NULL column as a double gives 0.0, which
          // would turn a missing temperature into a real-looking zero.
          val _tmpTemperature: Double?
          if (_stmt.isNull(_columnIndexOfTemperature)) {
            _tmpTemperature = null
          } else {
            _tmpTemperature = _stmt.getDouble(_columnIndexOfTemperature)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpActive: Boolean
          // Any non-zero stored value maps to true, e.g. 2 becomes true.
          _tmpActive = _tmp != 0
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          // Arguments are positional, so their order must match AlarmEntity's constructor.
          _item = AlarmEntity(_tmpId,_tmpEquipmentId,_tmpEquipmentName,_tmpType,_tmpSeverity,_tmpTemperature,_tmpDescription,_tmpActive,_tmpStartedAt,_tmpFinishedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read-only snapshot outside a transaction. Only rows whose active column is exactly 1
   * are returned, and with no ORDER BY their order is unspecified.
   */
  public override suspend fun getActive(): List<AlarmEntity> {
    val _sql: String = "SELECT * FROM alarms WHERE active = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
        val _columnIndexOfEquipmentName: Int = getColumnIndexOrThrow(_stmt, "equipmentName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSeverity: Int = getColumnIndexOrThrow(_stmt, "severity")
        val _columnIndexOfTemperature: Int = getColumnIndexOrThrow(_stmt, "temperature")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _result: MutableList<AlarmEntity> = mutableListOf()
        // Same row mapping as getAll; an empty result gives an empty list.
        while (_stmt.step()) {
          val _item: AlarmEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpEquipmentId: Int
          _tmpEquipmentId = _stmt.getLong(_columnIndexOfEquipmentId).toInt()
          val _tmpEquipmentName: String
          _tmpEquipmentName = _stmt.getText(_columnIndexOfEquipmentName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpSeverity: String
          _tmpSeverity = _stmt.getText(_columnIndexOfSeverity)
          val _tmpTemperature: Double?
          if (_stmt.isNull(_columnIndexOfTemperature)) {
            _tmpTemperature = null
          } else {
            _tmpTemperature = _stmt.getDouble(_columnIndexOfTemperature)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpActive: Boolean
          _tmpActive = _tmp != 0
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          _item = AlarmEntity(_tmpId,_tmpEquipmentId,_tmpEquipmentName,_tmpType,_tmpSeverity,_tmpTemperature,_tmpDescription,_tmpActive,_tmpStartedAt,_tmpFinishedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most one open alarm for the given equipment and type. If several match, LIMIT 1
   * without ORDER BY leaves the choice unspecified; no match gives null.
   */
  public override suspend fun getActiveAlarm(equipmentId: Int, type: String): AlarmEntity? {
    // trimMargin removes everything up to each '|' and drops the blank first and last lines,
    // leaving plain SQL with two placeholders.
    val _sql: String = """
        |
        |SELECT * FROM alarms
        |WHERE equipmentId = ?
        |AND type = ?
        |AND active = 1
        |LIMIT 1
        |
    """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Placeholders are 1-based: position 1 takes equipmentId and position 2 takes type, in the
      // order they appear in the WHERE clause.
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, equipmentId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
        val _columnIndexOfEquipmentName: Int = getColumnIndexOrThrow(_stmt, "equipmentName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSeverity: Int = getColumnIndexOrThrow(_stmt, "severity")
        val _columnIndexOfTemperature: Int = getColumnIndexOrThrow(_stmt, "temperature")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _result: AlarmEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpEquipmentId: Int
          _tmpEquipmentId = _stmt.getLong(_columnIndexOfEquipmentId).toInt()
          val _tmpEquipmentName: String
          _tmpEquipmentName = _stmt.getText(_columnIndexOfEquipmentName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpSeverity: String
          _tmpSeverity = _stmt.getText(_columnIndexOfSeverity)
          val _tmpTemperature: Double?
          if (_stmt.isNull(_columnIndexOfTemperature)) {
            _tmpTemperature = null
          } else {
            _tmpTemperature = _stmt.getDouble(_columnIndexOfTemperature)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpActive: Boolean
          _tmpActive = _tmp != 0
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          _result = AlarmEntity(_tmpId,_tmpEquipmentId,_tmpEquipmentName,_tmpType,_tmpSeverity,_tmpTemperature,_tmpDescription,_tmpActive,_tmpStartedAt,_tmpFinishedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks one alarm closed by clearing active and stamping finishedAt inside a write transaction.
   * An unknown id changes no rows and raises no error. Afterwards getActive and getActiveAlarm
   * skip the row, while getAll still lists it.
   */
  public override suspend fun closeAlarm(alarmId: Int, finishedAt: Long): Unit {
    val _sql: String = """
        |
        |        UPDATE alarms
        |        SET active = 0,
        |            finishedAt = ?
        |        WHERE id = ?
        |    
    """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // finishedAt is bound first because its placeholder comes before the id's in the SQL text;
        // swapping them would close the wrong alarm.
        _stmt.bindLong(_argIndex, finishedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, alarmId.toLong())
        // One step executes the UPDATE; its result is not inspected.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every alarm row in a write transaction; observers of getAll then receive an empty
   * list.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM alarms"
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
   * Returns an empty list because every AlarmEntity field binds directly as an SQLite integer,
   * real or text, with no type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
