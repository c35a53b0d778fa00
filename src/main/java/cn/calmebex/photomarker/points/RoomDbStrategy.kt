/*
 * Keeps one points value in a local database as a single row with id 1, stored with an update time
 * and a signature from PointsSigner. savePoints signs the value and writes the row. getPoints
 * reads the row back and returns the points only when PointsSigner.verify accepts the stored
 * points, time and signature. Both methods use the one shared instance from
 * PointsDatabase.getDatabase, and each logs any exception and reports failure as null or false.
 */
package cn.calmebex.photomarker.points

import android.content.Context
import unnamed.PointsSigner
import unnamed.PointsStorageStrategy
import unnamed.StorageLocation
import unnamed.bb5
import unnamed.ua5

/**
 * Room数据库存储策略
 * 
 * 使用Room ORM实现积分存储
 */
class RoomDbStrategy(private val context: Context) : PointsStorageStrategy {
    
    companion object {
        private const val TAG = "RoomDbStrategy"
    }
    
    /**
     * A single stored row. On read, signature is checked together with points and updatedAt, so
     * all three have to come from the same save.
     */
    data class PointsEntity(
        val id: Int = 1,
        val points: Int,
        val updatedAt: Long = System.currentTimeMillis(),
        val signature: String = ""
    )
    
    interface PointsDao {
        suspend fun getPoints(): PointsEntity?
        
        suspend fun savePoints(entity: PointsEntity)
    }
    
    abstract class PointsDatabase : bb5() {
        abstract fun pointsDao(): PointsDao
        
        companion object {
            /**
             * Volatile lets callers that skip the lock see an instance assigned inside it. The
             * database is built from the application context, so the shared instance holds no
             * shorter-lived context.
             */
            @Volatile
            private var INSTANCE: PointsDatabase? = null
            
            fun getDatabase(context: Context): PointsDatabase {
                return INSTANCE ?: synchronized(this) {
                    val instance = ua5.a(
                        context.applicationContext,
                        PointsDatabase::class.java,
                        "points.db"
                    ).e().d()
                    INSTANCE = instance
                    instance
                }
            }
        }
    }
    
    override fun getLocation(): StorageLocation = StorageLocation.ROOM_DB
    
    override suspend fun getPoints(): Int? {
        return try {
            val database = PointsDatabase.getDatabase(context)
            val entity = database.pointsDao().getPoints()
            
            // The caller gets null when no row exists yet, when the signature is rejected and when
            // the read throws, and it cannot tell these three cases apart.
            if (entity != null) {
                val isValid = PointsSigner.verify(entity.points, entity.updatedAt, entity.signature)
                if (isValid) {
                    entity.points
                } else {
                    android.util.Log.w(TAG, "签名验证失败")
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "读取积分失败", e)
            null
        }
    }
    
    override suspend fun savePoints(points: Int): Boolean {
        return try {
            val database = PointsDatabase.getDatabase(context)
            val currentTime = System.currentTimeMillis()
            val signature = PointsSigner.sign(points, currentTime)
            
            // id is always 1, so every save writes the same key.
            val entity = PointsEntity(
                id = 1,
                points = points,
                updatedAt = System.currentTimeMillis(),
                signature = signature
            )
            
            database.pointsDao().savePoints(entity)
            true
        } catch (e: Exception) {
            android.util.Log.e(TAG, "保存积分失败", e)
            false
        }
    }
}
