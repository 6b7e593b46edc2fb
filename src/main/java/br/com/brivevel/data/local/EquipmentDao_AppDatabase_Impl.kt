package br.com.brivevel.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EquipmentDao_AppDatabase_Impl(
  __db: RoomDatabase,
) : EquipmentDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEquipmentEntity: EntityInsertAdapter<EquipmentEntity>

  private val __deleteAdapterOfEquipmentEntity: EntityDeleteOrUpdateAdapter<EquipmentEntity>

  private val __updateAdapterOfEquipmentEntity: EntityDeleteOrUpdateAdapter<EquipmentEntity>
  init {
    this.__db = __db
    __insertAdapterOfEquipmentEntity = object : EntityInsertAdapter<EquipmentEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `equipments` (`id`,`nome`,`deviceId`,`tipo`,`ipEsp32`,`temperaturaAtual`,`temperaturaMinima`,`temperaturaMaxima`,`status`,`wifi`,`ledVerde`,`ledAzul`,`ledAmarelo`,`ledVermelho`,`marca`,`modelo`,`capacidade`,`tensao`,`refrigerante`,`numeroSerie`,`dataInstalacao`,`garantia`,`localizacao`,`fotoEquipamento`,`nomeTecnico`,`telefoneTecnico`,`ultimaAtualizacao`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EquipmentEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.nome)
        statement.bindText(3, entity.deviceId)
        statement.bindText(4, entity.tipo)
        statement.bindText(5, entity.ipEsp32)
        statement.bindDouble(6, entity.temperaturaAtual)
        statement.bindDouble(7, entity.temperaturaMinima)
        statement.bindDouble(8, entity.temperaturaMaxima)
        statement.bindText(9, entity.status)
        statement.bindLong(10, entity.wifi.toLong())
        val _tmp: Int = if (entity.ledVerde) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        val _tmp_1: Int = if (entity.ledAzul) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.ledAmarelo) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.ledVermelho) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
        statement.bindText(15, entity.marca)
        statement.bindText(16, entity.modelo)
        statement.bindText(17, entity.capacidade)
        statement.bindText(18, entity.tensao)
        statement.bindText(19, entity.refrigerante)
        statement.bindText(20, entity.numeroSerie)
        statement.bindText(21, entity.dataInstalacao)
        statement.bindText(22, entity.garantia)
        statement.bindText(23, entity.localizacao)
        statement.bindText(24, entity.fotoEquipamento)
        statement.bindText(25, entity.nomeTecnico)
        statement.bindText(26, entity.telefoneTecnico)
        statement.bindLong(27, entity.ultimaAtualizacao)
      }
    }
    __deleteAdapterOfEquipmentEntity = object : EntityDeleteOrUpdateAdapter<EquipmentEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `equipments` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: EquipmentEntity) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    __updateAdapterOfEquipmentEntity = object : EntityDeleteOrUpdateAdapter<EquipmentEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `equipments` SET `id` = ?,`nome` = ?,`deviceId` = ?,`tipo` = ?,`ipEsp32` = ?,`temperaturaAtual` = ?,`temperaturaMinima` = ?,`temperaturaMaxima` = ?,`status` = ?,`wifi` = ?,`ledVerde` = ?,`ledAzul` = ?,`ledAmarelo` = ?,`ledVermelho` = ?,`marca` = ?,`modelo` = ?,`capacidade` = ?,`tensao` = ?,`refrigerante` = ?,`numeroSerie` = ?,`dataInstalacao` = ?,`garantia` = ?,`localizacao` = ?,`fotoEquipamento` = ?,`nomeTecnico` = ?,`telefoneTecnico` = ?,`ultimaAtualizacao` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: EquipmentEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.nome)
        statement.bindText(3, entity.deviceId)
        statement.bindText(4, entity.tipo)
        statement.bindText(5, entity.ipEsp32)
        statement.bindDouble(6, entity.temperaturaAtual)
        statement.bindDouble(7, entity.temperaturaMinima)
        statement.bindDouble(8, entity.temperaturaMaxima)
        statement.bindText(9, entity.status)
        statement.bindLong(10, entity.wifi.toLong())
        val _tmp: Int = if (entity.ledVerde) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        val _tmp_1: Int = if (entity.ledAzul) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.ledAmarelo) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.ledVermelho) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
        statement.bindText(15, entity.marca)
        statement.bindText(16, entity.modelo)
        statement.bindText(17, entity.capacidade)
        statement.bindText(18, entity.tensao)
        statement.bindText(19, entity.refrigerante)
        statement.bindText(20, entity.numeroSerie)
        statement.bindText(21, entity.dataInstalacao)
        statement.bindText(22, entity.garantia)
        statement.bindText(23, entity.localizacao)
        statement.bindText(24, entity.fotoEquipamento)
        statement.bindText(25, entity.nomeTecnico)
        statement.bindText(26, entity.telefoneTecnico)
        statement.bindLong(27, entity.ultimaAtualizacao)
        statement.bindLong(28, entity.id.toLong())
      }
    }
  }

  public override suspend fun insert(equipment: EquipmentEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfEquipmentEntity.insert(_connection, equipment)
  }

  public override suspend fun delete(equipment: EquipmentEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfEquipmentEntity.handle(_connection, equipment)
  }

  public override suspend fun update(equipment: EquipmentEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfEquipmentEntity.handle(_connection, equipment)
  }

  public override fun getAll(): Flow<List<EquipmentEntity>> {
    val _sql: String = "SELECT * FROM equipments ORDER BY nome ASC"
    return createFlow(__db, false, arrayOf("equipments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfIpEsp32: Int = getColumnIndexOrThrow(_stmt, "ipEsp32")
        val _columnIndexOfTemperaturaAtual: Int = getColumnIndexOrThrow(_stmt, "temperaturaAtual")
        val _columnIndexOfTemperaturaMinima: Int = getColumnIndexOrThrow(_stmt, "temperaturaMinima")
        val _columnIndexOfTemperaturaMaxima: Int = getColumnIndexOrThrow(_stmt, "temperaturaMaxima")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWifi: Int = getColumnIndexOrThrow(_stmt, "wifi")
        val _columnIndexOfLedVerde: Int = getColumnIndexOrThrow(_stmt, "ledVerde")
        val _columnIndexOfLedAzul: Int = getColumnIndexOrThrow(_stmt, "ledAzul")
        val _columnIndexOfLedAmarelo: Int = getColumnIndexOrThrow(_stmt, "ledAmarelo")
        val _columnIndexOfLedVermelho: Int = getColumnIndexOrThrow(_stmt, "ledVermelho")
        val _columnIndexOfMarca: Int = getColumnIndexOrThrow(_stmt, "marca")
        val _columnIndexOfModelo: Int = getColumnIndexOrThrow(_stmt, "modelo")
        val _columnIndexOfCapacidade: Int = getColumnIndexOrThrow(_stmt, "capacidade")
        val _columnIndexOfTensao: Int = getColumnIndexOrThrow(_stmt, "tensao")
        val _columnIndexOfRefrigerante: Int = getColumnIndexOrThrow(_stmt, "refrigerante")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDataInstalacao: Int = getColumnIndexOrThrow(_stmt, "dataInstalacao")
        val _columnIndexOfGarantia: Int = getColumnIndexOrThrow(_stmt, "garantia")
        val _columnIndexOfLocalizacao: Int = getColumnIndexOrThrow(_stmt, "localizacao")
        val _columnIndexOfFotoEquipamento: Int = getColumnIndexOrThrow(_stmt, "fotoEquipamento")
        val _columnIndexOfNomeTecnico: Int = getColumnIndexOrThrow(_stmt, "nomeTecnico")
        val _columnIndexOfTelefoneTecnico: Int = getColumnIndexOrThrow(_stmt, "telefoneTecnico")
        val _columnIndexOfUltimaAtualizacao: Int = getColumnIndexOrThrow(_stmt,
            "ultimaAtualizacao")
        val _result: MutableList<EquipmentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipmentEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpIpEsp32: String
          _tmpIpEsp32 = _stmt.getText(_columnIndexOfIpEsp32)
          val _tmpTemperaturaAtual: Double
          _tmpTemperaturaAtual = _stmt.getDouble(_columnIndexOfTemperaturaAtual)
          val _tmpTemperaturaMinima: Double
          _tmpTemperaturaMinima = _stmt.getDouble(_columnIndexOfTemperaturaMinima)
          val _tmpTemperaturaMaxima: Double
          _tmpTemperaturaMaxima = _stmt.getDouble(_columnIndexOfTemperaturaMaxima)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpWifi: Int
          _tmpWifi = _stmt.getLong(_columnIndexOfWifi).toInt()
          val _tmpLedVerde: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfLedVerde).toInt()
          _tmpLedVerde = _tmp != 0
          val _tmpLedAzul: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfLedAzul).toInt()
          _tmpLedAzul = _tmp_1 != 0
          val _tmpLedAmarelo: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfLedAmarelo).toInt()
          _tmpLedAmarelo = _tmp_2 != 0
          val _tmpLedVermelho: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLedVermelho).toInt()
          _tmpLedVermelho = _tmp_3 != 0
          val _tmpMarca: String
          _tmpMarca = _stmt.getText(_columnIndexOfMarca)
          val _tmpModelo: String
          _tmpModelo = _stmt.getText(_columnIndexOfModelo)
          val _tmpCapacidade: String
          _tmpCapacidade = _stmt.getText(_columnIndexOfCapacidade)
          val _tmpTensao: String
          _tmpTensao = _stmt.getText(_columnIndexOfTensao)
          val _tmpRefrigerante: String
          _tmpRefrigerante = _stmt.getText(_columnIndexOfRefrigerante)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDataInstalacao: String
          _tmpDataInstalacao = _stmt.getText(_columnIndexOfDataInstalacao)
          val _tmpGarantia: String
          _tmpGarantia = _stmt.getText(_columnIndexOfGarantia)
          val _tmpLocalizacao: String
          _tmpLocalizacao = _stmt.getText(_columnIndexOfLocalizacao)
          val _tmpFotoEquipamento: String
          _tmpFotoEquipamento = _stmt.getText(_columnIndexOfFotoEquipamento)
          val _tmpNomeTecnico: String
          _tmpNomeTecnico = _stmt.getText(_columnIndexOfNomeTecnico)
          val _tmpTelefoneTecnico: String
          _tmpTelefoneTecnico = _stmt.getText(_columnIndexOfTelefoneTecnico)
          val _tmpUltimaAtualizacao: Long
          _tmpUltimaAtualizacao = _stmt.getLong(_columnIndexOfUltimaAtualizacao)
          _item =
              EquipmentEntity(_tmpId,_tmpNome,_tmpDeviceId,_tmpTipo,_tmpIpEsp32,_tmpTemperaturaAtual,_tmpTemperaturaMinima,_tmpTemperaturaMaxima,_tmpStatus,_tmpWifi,_tmpLedVerde,_tmpLedAzul,_tmpLedAmarelo,_tmpLedVermelho,_tmpMarca,_tmpModelo,_tmpCapacidade,_tmpTensao,_tmpRefrigerante,_tmpNumeroSerie,_tmpDataInstalacao,_tmpGarantia,_tmpLocalizacao,_tmpFotoEquipamento,_tmpNomeTecnico,_tmpTelefoneTecnico,_tmpUltimaAtualizacao)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllOnce(): List<EquipmentEntity> {
    val _sql: String = "SELECT * FROM equipments"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfIpEsp32: Int = getColumnIndexOrThrow(_stmt, "ipEsp32")
        val _columnIndexOfTemperaturaAtual: Int = getColumnIndexOrThrow(_stmt, "temperaturaAtual")
        val _columnIndexOfTemperaturaMinima: Int = getColumnIndexOrThrow(_stmt, "temperaturaMinima")
        val _columnIndexOfTemperaturaMaxima: Int = getColumnIndexOrThrow(_stmt, "temperaturaMaxima")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWifi: Int = getColumnIndexOrThrow(_stmt, "wifi")
        val _columnIndexOfLedVerde: Int = getColumnIndexOrThrow(_stmt, "ledVerde")
        val _columnIndexOfLedAzul: Int = getColumnIndexOrThrow(_stmt, "ledAzul")
        val _columnIndexOfLedAmarelo: Int = getColumnIndexOrThrow(_stmt, "ledAmarelo")
        val _columnIndexOfLedVermelho: Int = getColumnIndexOrThrow(_stmt, "ledVermelho")
        val _columnIndexOfMarca: Int = getColumnIndexOrThrow(_stmt, "marca")
        val _columnIndexOfModelo: Int = getColumnIndexOrThrow(_stmt, "modelo")
        val _columnIndexOfCapacidade: Int = getColumnIndexOrThrow(_stmt, "capacidade")
        val _columnIndexOfTensao: Int = getColumnIndexOrThrow(_stmt, "tensao")
        val _columnIndexOfRefrigerante: Int = getColumnIndexOrThrow(_stmt, "refrigerante")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDataInstalacao: Int = getColumnIndexOrThrow(_stmt, "dataInstalacao")
        val _columnIndexOfGarantia: Int = getColumnIndexOrThrow(_stmt, "garantia")
        val _columnIndexOfLocalizacao: Int = getColumnIndexOrThrow(_stmt, "localizacao")
        val _columnIndexOfFotoEquipamento: Int = getColumnIndexOrThrow(_stmt, "fotoEquipamento")
        val _columnIndexOfNomeTecnico: Int = getColumnIndexOrThrow(_stmt, "nomeTecnico")
        val _columnIndexOfTelefoneTecnico: Int = getColumnIndexOrThrow(_stmt, "telefoneTecnico")
        val _columnIndexOfUltimaAtualizacao: Int = getColumnIndexOrThrow(_stmt,
            "ultimaAtualizacao")
        val _result: MutableList<EquipmentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipmentEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpIpEsp32: String
          _tmpIpEsp32 = _stmt.getText(_columnIndexOfIpEsp32)
          val _tmpTemperaturaAtual: Double
          _tmpTemperaturaAtual = _stmt.getDouble(_columnIndexOfTemperaturaAtual)
          val _tmpTemperaturaMinima: Double
          _tmpTemperaturaMinima = _stmt.getDouble(_columnIndexOfTemperaturaMinima)
          val _tmpTemperaturaMaxima: Double
          _tmpTemperaturaMaxima = _stmt.getDouble(_columnIndexOfTemperaturaMaxima)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpWifi: Int
          _tmpWifi = _stmt.getLong(_columnIndexOfWifi).toInt()
          val _tmpLedVerde: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfLedVerde).toInt()
          _tmpLedVerde = _tmp != 0
          val _tmpLedAzul: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfLedAzul).toInt()
          _tmpLedAzul = _tmp_1 != 0
          val _tmpLedAmarelo: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfLedAmarelo).toInt()
          _tmpLedAmarelo = _tmp_2 != 0
          val _tmpLedVermelho: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLedVermelho).toInt()
          _tmpLedVermelho = _tmp_3 != 0
          val _tmpMarca: String
          _tmpMarca = _stmt.getText(_columnIndexOfMarca)
          val _tmpModelo: String
          _tmpModelo = _stmt.getText(_columnIndexOfModelo)
          val _tmpCapacidade: String
          _tmpCapacidade = _stmt.getText(_columnIndexOfCapacidade)
          val _tmpTensao: String
          _tmpTensao = _stmt.getText(_columnIndexOfTensao)
          val _tmpRefrigerante: String
          _tmpRefrigerante = _stmt.getText(_columnIndexOfRefrigerante)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDataInstalacao: String
          _tmpDataInstalacao = _stmt.getText(_columnIndexOfDataInstalacao)
          val _tmpGarantia: String
          _tmpGarantia = _stmt.getText(_columnIndexOfGarantia)
          val _tmpLocalizacao: String
          _tmpLocalizacao = _stmt.getText(_columnIndexOfLocalizacao)
          val _tmpFotoEquipamento: String
          _tmpFotoEquipamento = _stmt.getText(_columnIndexOfFotoEquipamento)
          val _tmpNomeTecnico: String
          _tmpNomeTecnico = _stmt.getText(_columnIndexOfNomeTecnico)
          val _tmpTelefoneTecnico: String
          _tmpTelefoneTecnico = _stmt.getText(_columnIndexOfTelefoneTecnico)
          val _tmpUltimaAtualizacao: Long
          _tmpUltimaAtualizacao = _stmt.getLong(_columnIndexOfUltimaAtualizacao)
          _item =
              EquipmentEntity(_tmpId,_tmpNome,_tmpDeviceId,_tmpTipo,_tmpIpEsp32,_tmpTemperaturaAtual,_tmpTemperaturaMinima,_tmpTemperaturaMaxima,_tmpStatus,_tmpWifi,_tmpLedVerde,_tmpLedAzul,_tmpLedAmarelo,_tmpLedVermelho,_tmpMarca,_tmpModelo,_tmpCapacidade,_tmpTensao,_tmpRefrigerante,_tmpNumeroSerie,_tmpDataInstalacao,_tmpGarantia,_tmpLocalizacao,_tmpFotoEquipamento,_tmpNomeTecnico,_tmpTelefoneTecnico,_tmpUltimaAtualizacao)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(id: Int): EquipmentEntity? {
    val _sql: String = "SELECT * FROM equipments WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfIpEsp32: Int = getColumnIndexOrThrow(_stmt, "ipEsp32")
        val _columnIndexOfTemperaturaAtual: Int = getColumnIndexOrThrow(_stmt, "temperaturaAtual")
        val _columnIndexOfTemperaturaMinima: Int = getColumnIndexOrThrow(_stmt, "temperaturaMinima")
        val _columnIndexOfTemperaturaMaxima: Int = getColumnIndexOrThrow(_stmt, "temperaturaMaxima")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWifi: Int = getColumnIndexOrThrow(_stmt, "wifi")
        val _columnIndexOfLedVerde: Int = getColumnIndexOrThrow(_stmt, "ledVerde")
        val _columnIndexOfLedAzul: Int = getColumnIndexOrThrow(_stmt, "ledAzul")
        val _columnIndexOfLedAmarelo: Int = getColumnIndexOrThrow(_stmt, "ledAmarelo")
        val _columnIndexOfLedVermelho: Int = getColumnIndexOrThrow(_stmt, "ledVermelho")
        val _columnIndexOfMarca: Int = getColumnIndexOrThrow(_stmt, "marca")
        val _columnIndexOfModelo: Int = getColumnIndexOrThrow(_stmt, "modelo")
        val _columnIndexOfCapacidade: Int = getColumnIndexOrThrow(_stmt, "capacidade")
        val _columnIndexOfTensao: Int = getColumnIndexOrThrow(_stmt, "tensao")
        val _columnIndexOfRefrigerante: Int = getColumnIndexOrThrow(_stmt, "refrigerante")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDataInstalacao: Int = getColumnIndexOrThrow(_stmt, "dataInstalacao")
        val _columnIndexOfGarantia: Int = getColumnIndexOrThrow(_stmt, "garantia")
        val _columnIndexOfLocalizacao: Int = getColumnIndexOrThrow(_stmt, "localizacao")
        val _columnIndexOfFotoEquipamento: Int = getColumnIndexOrThrow(_stmt, "fotoEquipamento")
        val _columnIndexOfNomeTecnico: Int = getColumnIndexOrThrow(_stmt, "nomeTecnico")
        val _columnIndexOfTelefoneTecnico: Int = getColumnIndexOrThrow(_stmt, "telefoneTecnico")
        val _columnIndexOfUltimaAtualizacao: Int = getColumnIndexOrThrow(_stmt,
            "ultimaAtualizacao")
        val _result: EquipmentEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpIpEsp32: String
          _tmpIpEsp32 = _stmt.getText(_columnIndexOfIpEsp32)
          val _tmpTemperaturaAtual: Double
          _tmpTemperaturaAtual = _stmt.getDouble(_columnIndexOfTemperaturaAtual)
          val _tmpTemperaturaMinima: Double
          _tmpTemperaturaMinima = _stmt.getDouble(_columnIndexOfTemperaturaMinima)
          val _tmpTemperaturaMaxima: Double
          _tmpTemperaturaMaxima = _stmt.getDouble(_columnIndexOfTemperaturaMaxima)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpWifi: Int
          _tmpWifi = _stmt.getLong(_columnIndexOfWifi).toInt()
          val _tmpLedVerde: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfLedVerde).toInt()
          _tmpLedVerde = _tmp != 0
          val _tmpLedAzul: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfLedAzul).toInt()
          _tmpLedAzul = _tmp_1 != 0
          val _tmpLedAmarelo: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfLedAmarelo).toInt()
          _tmpLedAmarelo = _tmp_2 != 0
          val _tmpLedVermelho: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLedVermelho).toInt()
          _tmpLedVermelho = _tmp_3 != 0
          val _tmpMarca: String
          _tmpMarca = _stmt.getText(_columnIndexOfMarca)
          val _tmpModelo: String
          _tmpModelo = _stmt.getText(_columnIndexOfModelo)
          val _tmpCapacidade: String
          _tmpCapacidade = _stmt.getText(_columnIndexOfCapacidade)
          val _tmpTensao: String
          _tmpTensao = _stmt.getText(_columnIndexOfTensao)
          val _tmpRefrigerante: String
          _tmpRefrigerante = _stmt.getText(_columnIndexOfRefrigerante)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDataInstalacao: String
          _tmpDataInstalacao = _stmt.getText(_columnIndexOfDataInstalacao)
          val _tmpGarantia: String
          _tmpGarantia = _stmt.getText(_columnIndexOfGarantia)
          val _tmpLocalizacao: String
          _tmpLocalizacao = _stmt.getText(_columnIndexOfLocalizacao)
          val _tmpFotoEquipamento: String
          _tmpFotoEquipamento = _stmt.getText(_columnIndexOfFotoEquipamento)
          val _tmpNomeTecnico: String
          _tmpNomeTecnico = _stmt.getText(_columnIndexOfNomeTecnico)
          val _tmpTelefoneTecnico: String
          _tmpTelefoneTecnico = _stmt.getText(_columnIndexOfTelefoneTecnico)
          val _tmpUltimaAtualizacao: Long
          _tmpUltimaAtualizacao = _stmt.getLong(_columnIndexOfUltimaAtualizacao)
          _result =
              EquipmentEntity(_tmpId,_tmpNome,_tmpDeviceId,_tmpTipo,_tmpIpEsp32,_tmpTemperaturaAtual,_tmpTemperaturaMinima,_tmpTemperaturaMaxima,_tmpStatus,_tmpWifi,_tmpLedVerde,_tmpLedAzul,_tmpLedAmarelo,_tmpLedVermelho,_tmpMarca,_tmpModelo,_tmpCapacidade,_tmpTensao,_tmpRefrigerante,_tmpNumeroSerie,_tmpDataInstalacao,_tmpGarantia,_tmpLocalizacao,_tmpFotoEquipamento,_tmpNomeTecnico,_tmpTelefoneTecnico,_tmpUltimaAtualizacao)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun totalCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM equipments"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun onlineCount(): Int {
    val _sql: String =
        """
        |
        |SELECT COUNT(*)
        |FROM equipments
        |WHERE UPPER(status) IN ('ONLINE','ALERTA','ALARME','WARNING')
        |
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun offlineCount(): Int {
    val _sql: String =
        """
        |
        |SELECT COUNT(*)
        |FROM equipments
        |WHERE UPPER(status) NOT IN ('ONLINE','ALERTA','ALARME','WARNING')
        |
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun alarmCount(): Int {
    val _sql: String =
        """
        |
        |        SELECT COUNT(*)
        |        FROM equipments
        |        WHERE temperaturaAtual < temperaturaMinima
        |           OR temperaturaAtual > temperaturaMaxima
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByDeviceId(deviceId: String): EquipmentEntity? {
    val _sql: String = "SELECT * FROM equipments WHERE deviceId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, deviceId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfIpEsp32: Int = getColumnIndexOrThrow(_stmt, "ipEsp32")
        val _columnIndexOfTemperaturaAtual: Int = getColumnIndexOrThrow(_stmt, "temperaturaAtual")
        val _columnIndexOfTemperaturaMinima: Int = getColumnIndexOrThrow(_stmt, "temperaturaMinima")
        val _columnIndexOfTemperaturaMaxima: Int = getColumnIndexOrThrow(_stmt, "temperaturaMaxima")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWifi: Int = getColumnIndexOrThrow(_stmt, "wifi")
        val _columnIndexOfLedVerde: Int = getColumnIndexOrThrow(_stmt, "ledVerde")
        val _columnIndexOfLedAzul: Int = getColumnIndexOrThrow(_stmt, "ledAzul")
        val _columnIndexOfLedAmarelo: Int = getColumnIndexOrThrow(_stmt, "ledAmarelo")
        val _columnIndexOfLedVermelho: Int = getColumnIndexOrThrow(_stmt, "ledVermelho")
        val _columnIndexOfMarca: Int = getColumnIndexOrThrow(_stmt, "marca")
        val _columnIndexOfModelo: Int = getColumnIndexOrThrow(_stmt, "modelo")
        val _columnIndexOfCapacidade: Int = getColumnIndexOrThrow(_stmt, "capacidade")
        val _columnIndexOfTensao: Int = getColumnIndexOrThrow(_stmt, "tensao")
        val _columnIndexOfRefrigerante: Int = getColumnIndexOrThrow(_stmt, "refrigerante")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDataInstalacao: Int = getColumnIndexOrThrow(_stmt, "dataInstalacao")
        val _columnIndexOfGarantia: Int = getColumnIndexOrThrow(_stmt, "garantia")
        val _columnIndexOfLocalizacao: Int = getColumnIndexOrThrow(_stmt, "localizacao")
        val _columnIndexOfFotoEquipamento: Int = getColumnIndexOrThrow(_stmt, "fotoEquipamento")
        val _columnIndexOfNomeTecnico: Int = getColumnIndexOrThrow(_stmt, "nomeTecnico")
        val _columnIndexOfTelefoneTecnico: Int = getColumnIndexOrThrow(_stmt, "telefoneTecnico")
        val _columnIndexOfUltimaAtualizacao: Int = getColumnIndexOrThrow(_stmt,
            "ultimaAtualizacao")
        val _result: EquipmentEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpIpEsp32: String
          _tmpIpEsp32 = _stmt.getText(_columnIndexOfIpEsp32)
          val _tmpTemperaturaAtual: Double
          _tmpTemperaturaAtual = _stmt.getDouble(_columnIndexOfTemperaturaAtual)
          val _tmpTemperaturaMinima: Double
          _tmpTemperaturaMinima = _stmt.getDouble(_columnIndexOfTemperaturaMinima)
          val _tmpTemperaturaMaxima: Double
          _tmpTemperaturaMaxima = _stmt.getDouble(_columnIndexOfTemperaturaMaxima)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpWifi: Int
          _tmpWifi = _stmt.getLong(_columnIndexOfWifi).toInt()
          val _tmpLedVerde: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfLedVerde).toInt()
          _tmpLedVerde = _tmp != 0
          val _tmpLedAzul: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfLedAzul).toInt()
          _tmpLedAzul = _tmp_1 != 0
          val _tmpLedAmarelo: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfLedAmarelo).toInt()
          _tmpLedAmarelo = _tmp_2 != 0
          val _tmpLedVermelho: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLedVermelho).toInt()
          _tmpLedVermelho = _tmp_3 != 0
          val _tmpMarca: String
          _tmpMarca = _stmt.getText(_columnIndexOfMarca)
          val _tmpModelo: String
          _tmpModelo = _stmt.getText(_columnIndexOfModelo)
          val _tmpCapacidade: String
          _tmpCapacidade = _stmt.getText(_columnIndexOfCapacidade)
          val _tmpTensao: String
          _tmpTensao = _stmt.getText(_columnIndexOfTensao)
          val _tmpRefrigerante: String
          _tmpRefrigerante = _stmt.getText(_columnIndexOfRefrigerante)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDataInstalacao: String
          _tmpDataInstalacao = _stmt.getText(_columnIndexOfDataInstalacao)
          val _tmpGarantia: String
          _tmpGarantia = _stmt.getText(_columnIndexOfGarantia)
          val _tmpLocalizacao: String
          _tmpLocalizacao = _stmt.getText(_columnIndexOfLocalizacao)
          val _tmpFotoEquipamento: String
          _tmpFotoEquipamento = _stmt.getText(_columnIndexOfFotoEquipamento)
          val _tmpNomeTecnico: String
          _tmpNomeTecnico = _stmt.getText(_columnIndexOfNomeTecnico)
          val _tmpTelefoneTecnico: String
          _tmpTelefoneTecnico = _stmt.getText(_columnIndexOfTelefoneTecnico)
          val _tmpUltimaAtualizacao: Long
          _tmpUltimaAtualizacao = _stmt.getLong(_columnIndexOfUltimaAtualizacao)
          _result =
              EquipmentEntity(_tmpId,_tmpNome,_tmpDeviceId,_tmpTipo,_tmpIpEsp32,_tmpTemperaturaAtual,_tmpTemperaturaMinima,_tmpTemperaturaMaxima,_tmpStatus,_tmpWifi,_tmpLedVerde,_tmpLedAzul,_tmpLedAmarelo,_tmpLedVermelho,_tmpMarca,_tmpModelo,_tmpCapacidade,_tmpTensao,_tmpRefrigerante,_tmpNumeroSerie,_tmpDataInstalacao,_tmpGarantia,_tmpLocalizacao,_tmpFotoEquipamento,_tmpNomeTecnico,_tmpTelefoneTecnico,_tmpUltimaAtualizacao)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM equipments"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateStatus(
    id: Int,
    temperatura: Double,
    status: String,
    wifi: Int,
    ultimaAtualizacao: Long,
  ): Unit {
    val _sql: String =
        """
        |
        |        UPDATE equipments
        |        SET
        |            temperaturaAtual = ?,
        |            status = ?,
        |            wifi = ?,
        |            ultimaAtualizacao = ?
        |        WHERE id = ?
        |    
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindDouble(_argIndex, temperatura)
        _argIndex = 2
        _stmt.bindText(_argIndex, status)
        _argIndex = 3
        _stmt.bindLong(_argIndex, wifi.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, ultimaAtualizacao)
        _argIndex = 5
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateLeds(
    id: Int,
    ledVerde: Boolean,
    ledAzul: Boolean,
    ledAmarelo: Boolean,
    ledVermelho: Boolean,
  ): Unit {
    val _sql: String =
        """
        |
        |        UPDATE equipments
        |        SET
        |            ledVerde = ?,
        |            ledAzul = ?,
        |            ledAmarelo = ?,
        |            ledVermelho = ?
        |        WHERE id = ?
        |    
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        val _tmp: Int = if (ledVerde) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        val _tmp_1: Int = if (ledAzul) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_1.toLong())
        _argIndex = 3
        val _tmp_2: Int = if (ledAmarelo) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_2.toLong())
        _argIndex = 4
        val _tmp_3: Int = if (ledVermelho) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_3.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = listOf()
  }
}
