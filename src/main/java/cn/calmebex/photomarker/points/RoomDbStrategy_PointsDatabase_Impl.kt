/*
 * Provides the concrete PointsDatabase. It describes a single `points` table whose columns mirror
 * PointsEntity, creates and drops that table, and checks on open that an existing table still has
 * that shape. It hands out one PointsDao_Impl, built lazily. The object returned from n carries
 * these table callbacks, m tracks only `points`, and the remaining overrides return no
 * auto-migrations, an empty set and the DAO's converters.
 */
package cn.calmebex.photomarker.points

import androidx.room.InvalidationTracker
import kotlin.reflect.KClass
import unnamed.a76
import unnamed.cu0
import unnamed.kb5
import unnamed.pe5
import unnamed.qe5

@Suppress(names = "CAST_NEVER_SUCCEEDS")
class RoomDbStrategy_PointsDatabase_Impl : RoomDbStrategy.PointsDatabase() {
  /**
   * Built on the first pointsDao call and reused afterwards. It receives this database.
   */
  private val lazyDao: Lazy<PointsDao_Impl> = lazy(fun(): PointsDao_Impl = PointsDao_Impl(this)
      )

  override fun n(): kb5 {
    // The first string is the same value a writes into room_master_table under id 42.
    val _openDelegate: kb5 = object : kb5(1, "b09b44fdd4600b997be7b5ef36d23ffd",
        "65317fef42886c6969afa54a7935f0db") {
      public override fun a(db: qe5): Unit {
        // Column names, types and NOT NULL flags must agree with the description built in j, or
        // validation reports a mismatch.
        pe5.a(db, "CREATE TABLE IF NOT EXISTS `points` (`id` INTEGER NOT NULL, `points` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `signature` TEXT NOT NULL, PRIMARY KEY(`id`))")
        pe5.a(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        pe5.a(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b09b44fdd4600b997be7b5ef36d23ffd')")
      }

      public override fun b(db: qe5): Unit {
        // Only `points` is dropped, and room_master_table stays.
        pe5.a(db, "DROP TABLE IF EXISTS `points`")
      }

      public override fun f(db: qe5): Unit {
      }

      public override fun g(db: qe5): Unit {
        K(db)
      }

      public override fun h(db: qe5): Unit {
      }

      public override fun i(db: qe5): Unit {
        cu0.b(db)
      }

      public override fun j(db: qe5): kb5.a {
        val _columnsPoints: LinkedHashMap<String, a76.a> = LinkedHashMap<String, a76.a>()
        // The entries mirror the CREATE TABLE in a. Only id has 1 in the fourth argument, matching
        // its PRIMARY KEY.
        _columnsPoints.put("id", a76.a("id", "INTEGER", true, 1, null, 1))
        _columnsPoints.put("points", a76.a("points", "INTEGER", true, 0, null, 1))
        _columnsPoints.put("updated_at", a76.a("updated_at", "INTEGER", true, 0, null, 1))
        _columnsPoints.put("signature", a76.a("signature", "TEXT", true, 0, null, 1))
        val _foreignKeysPoints: LinkedHashSet<Nothing> = LinkedHashSet<Nothing>()
        val _indicesPoints: LinkedHashSet<Nothing> = LinkedHashSet<Nothing>()
        val _infoPoints: a76 = a76("points", _columnsPoints, _foreignKeysPoints, _indicesPoints)
        val _existingPoints: a76 = a76.e.a(db, "points")
        // Any difference, such as a table missing the signature column, gives false and a message
        // showing both descriptions.
        if (!_infoPoints.equals(_existingPoints)) {
          return kb5.a(false,
              "points(cn.calmebex.photomarker.points.RoomDbStrategy.PointsEntity).\n" +
              " Expected:\n" + _infoPoints + "\n" +
              " Found:\n" + _existingPoints)
        }
        return kb5.a(true, null)
      }
    }
    return _openDelegate
  }

  public override fun m(): InvalidationTracker {
    val _shadowTablesMap: LinkedHashMap<String, String> = LinkedHashMap<String, String>()
    val _viewTables: LinkedHashMap<String, Set<String>> = LinkedHashMap<String, Set<String>>()
    // Only `points` is tracked, with no shadow tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "points")
  }

  public override fun k(autoMigrationSpecs: Map<Class<out Any?>, Any>):
      List<Nothing> = mutableListOf<Nothing>()

  public override fun w(): Set<Nothing> = mutableSetOf<Nothing>()

  public override fun y(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: LinkedHashMap<KClass<*>, List<KClass<*>>> =
        LinkedHashMap<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(RoomDbStrategy.PointsDao::class,
        PointsDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Every call returns the same DAO instance.
   */
  public override fun pointsDao(): RoomDbStrategy.PointsDao = lazyDao.value
}
