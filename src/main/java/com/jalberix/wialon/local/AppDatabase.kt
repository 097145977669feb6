/*
 * Room database holding the sensor and notification message entities, with one DAO for each, built
 * through create.
 */
package com.jalberix.wialon.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.jalberix.wialon.local.notifications.NotificationMessageDao
import com.jalberix.wialon.local.notifications.NotificationMessageEntity
import com.jalberix.wialon.local.sensor.SensorDao
import com.jalberix.wialon.local.sensor.SensorEntity

/**
 * Version 1 with no exported schema. Changing either entity needs a higher version and a
 * migration, or Room fails when the database is opened.
 */
@Database(entities = [SensorEntity::class, NotificationMessageEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun notificationMessageDao(): NotificationMessageDao

    abstract fun sensorDao(): SensorDao

    companion object {
        /**
         * Each call builds a new database object over the same app.db file.
         */
        fun create(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "app.db").build()
    }
}
