package app.util

import android.content.Context
import androidx.room.Room
import net.velrolia.ewallet.AppDatabase

/**
 * Builds the app's Room database (AppDatabase_Impl) from a Context. Several callers read DAOs on the
 * main thread (for example the lock-screen config and the pop-up records), so main-thread queries
 * are allowed.
 */
object AppDatabaseFactory : (Context) -> AppDatabase {
    const val DATABASE_NAME = "ewallet.db"

    override fun invoke(context: Context): AppDatabase =
        Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
            .allowMainThreadQueries()
            .build()
}
