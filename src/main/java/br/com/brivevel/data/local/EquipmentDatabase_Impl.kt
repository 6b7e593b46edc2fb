package br.com.brivevel.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EquipmentDatabase_Impl : EquipmentDatabase() {
  private val _equipmentDao: Lazy<EquipmentDao> = lazy {
    EquipmentDao_EquipmentDatabase_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "0fd77188b7bcbbb67e8018e17229f1d2", "319f1951fefd1e523e02b0776f739d8d") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equipments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nome` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `tipo` TEXT NOT NULL, `ipEsp32` TEXT NOT NULL, `temperaturaAtual` REAL NOT NULL, `temperaturaMinima` REAL NOT NULL, `temperaturaMaxima` REAL NOT NULL, `status` TEXT NOT NULL, `wifi` INTEGER NOT NULL, `ledVerde` INTEGER NOT NULL, `ledAzul` INTEGER NOT NULL, `ledAmarelo` INTEGER NOT NULL, `ledVermelho` INTEGER NOT NULL, `marca` TEXT NOT NULL, `modelo` TEXT NOT NULL, `capacidade` TEXT NOT NULL, `tensao` TEXT NOT NULL, `refrigerante` TEXT NOT NULL, `numeroSerie` TEXT NOT NULL, `dataInstalacao` TEXT NOT NULL, `garantia` TEXT NOT NULL, `localizacao` TEXT NOT NULL, `fotoEquipamento` TEXT NOT NULL, `nomeTecnico` TEXT NOT NULL, `telefoneTecnico` TEXT NOT NULL, `ultimaAtualizacao` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0fd77188b7bcbbb67e8018e17229f1d2')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `equipments`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsEquipments: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEquipments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("nome", TableInfo.Column("nome", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("deviceId", TableInfo.Column("deviceId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("tipo", TableInfo.Column("tipo", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ipEsp32", TableInfo.Column("ipEsp32", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("temperaturaAtual", TableInfo.Column("temperaturaAtual", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("temperaturaMinima", TableInfo.Column("temperaturaMinima", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("temperaturaMaxima", TableInfo.Column("temperaturaMaxima", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("wifi", TableInfo.Column("wifi", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ledVerde", TableInfo.Column("ledVerde", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ledAzul", TableInfo.Column("ledAzul", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ledAmarelo", TableInfo.Column("ledAmarelo", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ledVermelho", TableInfo.Column("ledVermelho", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("marca", TableInfo.Column("marca", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("modelo", TableInfo.Column("modelo", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("capacidade", TableInfo.Column("capacidade", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("tensao", TableInfo.Column("tensao", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("refrigerante", TableInfo.Column("refrigerante", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("numeroSerie", TableInfo.Column("numeroSerie", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("dataInstalacao", TableInfo.Column("dataInstalacao", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("garantia", TableInfo.Column("garantia", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("localizacao", TableInfo.Column("localizacao", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("fotoEquipamento", TableInfo.Column("fotoEquipamento", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("nomeTecnico", TableInfo.Column("nomeTecnico", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("telefoneTecnico", TableInfo.Column("telefoneTecnico", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipments.put("ultimaAtualizacao", TableInfo.Column("ultimaAtualizacao", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEquipments: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEquipments: TableInfo = TableInfo("equipments", _columnsEquipments,
            _foreignKeysEquipments, _indicesEquipments)
        val _existingEquipments: TableInfo = read(connection, "equipments")
        if (!_infoEquipments.equals(_existingEquipments)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |equipments(br.com.brivevel.data.local.EquipmentEntity).
              | Expected:
              |""".trimMargin() + _infoEquipments + """
              |
              | Found:
              |""".trimMargin() + _existingEquipments)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "equipments")
  }

  public override fun clearAllTables() {
    super.performClear(false, "equipments")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(EquipmentDao::class, EquipmentDao_EquipmentDatabase_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun equipmentDao(): EquipmentDao = _equipmentDao.value
}
