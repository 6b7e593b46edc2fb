/*
 * Defines a Room database with three tables: equipments, temperature_history and alarms. The open
 * delegate creates those tables on a fresh database and drops them when the schema must be
 * rebuilt. On open it starts invalidation tracking, and its validation step checks each table's
 * live columns against the expected columns. The three DAO accessors create their implementation
 * on the first call and reuse it afterwards. Every DAO gets this database as its RoomDatabase.
 * Table creation, validation, invalidation tracking and clearing all use the same three table
 * names, so adding or renaming a table means changing each of those places together.
 */
package br.com.brivevel.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.Lazy
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is held in a Lazy, so it is built only when its accessor is first called, and later
   * calls get that same instance. The cast hands the DAO this object as a RoomDatabase.
   */
  private val _equipmentDao: Lazy<EquipmentDao> = lazy {
    EquipmentDao_AppDatabase_Impl(this as RoomDatabase)
  }

  private val _temperatureHistoryDao: Lazy<TemperatureHistoryDao> = lazy {
    TemperatureHistoryDao_Impl(this as RoomDatabase)
  }

  private val _alarmDao: Lazy<AlarmDao> = lazy {
    AlarmDao_Impl(this as RoomDatabase)
  }

  /**
   * Room uses this delegate to create, drop, open, migrate and validate the schema. It is built
   * fresh on each call and captures no state from this class.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 9. The first hash string is the same one that createAllTables writes into
    // room_master_table, so the two must change together.
    val _openDelegate: RoomOpenDelegate = object :
        RoomOpenDelegate(9, "c466350549540f76797e82733d80dc98", "fdd73997e579e98e5fbad6209a11be97")
        {
      public override fun createAllTables(connection: SQLiteConnection) {
        // IF NOT EXISTS makes each CREATE a no-op when the table is already there. Every column
        // here is NOT NULL, matching the notNull=true entries in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equipments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nome` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `tipo` TEXT NOT NULL, `ipEsp32` TEXT NOT NULL, `temperaturaAtual` REAL NOT NULL, `temperaturaMinima` REAL NOT NULL, `temperaturaMaxima` REAL NOT NULL, `status` TEXT NOT NULL, `wifi` INTEGER NOT NULL, `ledVerde` INTEGER NOT NULL, `ledAzul` INTEGER NOT NULL, `ledAmarelo` INTEGER NOT NULL, `ledVermelho` INTEGER NOT NULL, `marca` TEXT NOT NULL, `modelo` TEXT NOT NULL, `capacidade` TEXT NOT NULL, `tensao` TEXT NOT NULL, `refrigerante` TEXT NOT NULL, `numeroSerie` TEXT NOT NULL, `dataInstalacao` TEXT NOT NULL, `garantia` TEXT NOT NULL, `localizacao` TEXT NOT NULL, `fotoEquipamento` TEXT NOT NULL, `nomeTecnico` TEXT NOT NULL, `telefoneTecnico` TEXT NOT NULL, `ultimaAtualizacao` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `temperature_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `equipmentId` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `temperatura` REAL NOT NULL, `wifi` INTEGER NOT NULL, `status` TEXT NOT NULL, `dataHora` INTEGER NOT NULL)")
        // temperature and finishedAt are the only columns in the three tables that allow NULL, and
        // validation expects exactly that.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `alarms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `equipmentId` INTEGER NOT NULL, `equipmentName` TEXT NOT NULL, `type` TEXT NOT NULL, `severity` TEXT NOT NULL, `temperature` REAL, `description` TEXT NOT NULL, `active` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `finishedAt` INTEGER)")
        // room_master_table stores the identity hash. INSERT OR REPLACE with the same fixed id
        // keeps it at one row, even if this runs again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c466350549540f76797e82733d80dc98')")
      }

      // Drops only the three entity tables and leaves room_master_table in place. Any new entity
      // table has to be added here as well.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `equipments`")
        connection.execSQL("DROP TABLE IF EXISTS `temperature_history`")
        connection.execSQL("DROP TABLE IF EXISTS `alarms`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Sets up the invalidation tracker on the opened connection, so queries that observe these
      // tables are notified of writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes FTS sync triggers before migrations run. None of the three tables here is declared
      // as FTS.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table in turn and compares it with the info read
      // from the live connection. It returns a failed result at the first table that differs, so
      // later tables are not checked. Only when all three match does it return true.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsEquipments: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are: name, declared type, notNull, primary key position, and
        // default value. Here id is position 1 of the key, and every other column uses 0, meaning
        // it is not part of the key.
        _columnsEquipments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("nome", TableInfo.Column("nome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("deviceId", TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("tipo", TableInfo.Column("tipo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ipEsp32", TableInfo.Column("ipEsp32", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("temperaturaAtual", TableInfo.Column("temperaturaAtual", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("temperaturaMinima", TableInfo.Column("temperaturaMinima", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("temperaturaMaxima", TableInfo.Column("temperaturaMaxima", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("wifi", TableInfo.Column("wifi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ledVerde", TableInfo.Column("ledVerde", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ledAzul", TableInfo.Column("ledAzul", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ledAmarelo", TableInfo.Column("ledAmarelo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ledVermelho", TableInfo.Column("ledVermelho", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("marca", TableInfo.Column("marca", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("modelo", TableInfo.Column("modelo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("capacidade", TableInfo.Column("capacidade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("tensao", TableInfo.Column("tensao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("refrigerante", TableInfo.Column("refrigerante", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("numeroSerie", TableInfo.Column("numeroSerie", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("dataInstalacao", TableInfo.Column("dataInstalacao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("garantia", TableInfo.Column("garantia", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("localizacao", TableInfo.Column("localizacao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("fotoEquipamento", TableInfo.Column("fotoEquipamento", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("nomeTecnico", TableInfo.Column("nomeTecnico", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("telefoneTecnico", TableInfo.Column("telefoneTecnico", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ultimaAtualizacao", TableInfo.Column("ultimaAtualizacao", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The empty foreign-key and index sets mean a live table that has any foreign key or index
        // will compare as unequal and fail validation.
        val _foreignKeysEquipments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEquipments: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEquipments: TableInfo = TableInfo("equipments", _columnsEquipments, _foreignKeysEquipments, _indicesEquipments)
        val _existingEquipments: TableInfo = read(connection, "equipments")
        // On a mismatch, the message names the table and its entity class, then prints the
        // expected and found TableInfo so the differing column can be spotted.
        if (!_infoEquipments.equals(_existingEquipments)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |equipments(br.com.brivevel.data.local.EquipmentEntity).
              | Expected:
              |""".trimMargin() + _infoEquipments + """
              |
              | Found:
              |""".trimMargin() + _existingEquipments)
        }
        val _columnsTemperatureHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTemperatureHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemperatureHistory.put("equipmentId", TableInfo.Column("equipmentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemperatureHistory.put("deviceId", TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemperatureHistory.put("temperatura", TableInfo.Column("temperatura", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemperatureHistory.put("wifi", TableInfo.Column("wifi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemperatureHistory.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemperatureHistory.put("dataHora", TableInfo.Column("dataHora", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTemperatureHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTemperatureHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTemperatureHistory: TableInfo = TableInfo("temperature_history", _columnsTemperatureHistory, _foreignKeysTemperatureHistory, _indicesTemperatureHistory)
        val _existingTemperatureHistory: TableInfo = read(connection, "temperature_history")
        if (!_infoTemperatureHistory.equals(_existingTemperatureHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |temperature_history(br.com.brivevel.data.local.TemperatureHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoTemperatureHistory + """
              |
              | Found:
              |""".trimMargin() + _existingTemperatureHistory)
        }
        val _columnsAlarms: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAlarms.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("equipmentId", TableInfo.Column("equipmentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("equipmentName", TableInfo.Column("equipmentName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("severity", TableInfo.Column("severity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull=false here and for finishedAt matches the nullable columns in the CREATE
        // statement. If either side changes alone, validation fails.
        _columnsAlarms.put("temperature", TableInfo.Column("temperature", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("active", TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("startedAt", TableInfo.Column("startedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlarms.put("finishedAt", TableInfo.Column("finishedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAlarms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAlarms: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAlarms: TableInfo = TableInfo("alarms", _columnsAlarms, _foreignKeysAlarms, _indicesAlarms)
        val _existingAlarms: TableInfo = read(connection, "alarms")
        if (!_infoAlarms.equals(_existingAlarms)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |alarms(br.com.brivevel.data.local.AlarmEntity).
              | Expected:
              |""".trimMargin() + _infoAlarms + """
              |
              | Found:
              |""".trimMargin() + _existingAlarms)
        }
        // Reached only after equipments, temperature_history and alarms have all matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The tracker watches the three tables by name. The shadow-table and view maps are empty because
   * there are no FTS tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "equipments", "temperature_history", "alarms")
  }

  /**
   * Clears the same three tables named in table creation and tracking. room_master_table is not
   * listed, so it is not cleared.
   */
  public override fun clearAllTables() {
    super.performClear(false, "equipments", "temperature_history", "alarms")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports. Room uses this
   * map to check that the needed converters are present.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(EquipmentDao::class, EquipmentDao_AppDatabase_Impl.getRequiredConverters())
    _typeConvertersMap.put(TemperatureHistoryDao::class, TemperatureHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AlarmDao::class, AlarmDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration specs are required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic migrations run. Any version change must be handled some
   * other way.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Builds the DAO on the first call and returns that same instance afterwards. Each of the three
   * accessors works this way.
   */
  public override fun equipmentDao(): EquipmentDao = _equipmentDao.value

  public override fun temperatureHistoryDao(): TemperatureHistoryDao = _temperatureHistoryDao.value

  public override fun alarmDao(): AlarmDao = _alarmDao.value
}
