/*
 * Queues beacon inserts and table clears on the disk executor, so the database work runs off the
 * caller's thread in the order it was queued.
 */
package app.ewallet.repository

import android.app.Application
import app.core.AppExecutors
import app.model.Beacon
import net.velrolia.ewallet.AppDatabase

class BeaconRepository(private val application: Application, val appExecutors: AppExecutors) {

    val beaconDao = AppDatabase.getInstance(application).beaconDao()

    fun insertBeacon(beacon: Beacon) = appExecutors.diskIO.execute { beaconDao.insert(beacon) }

    fun clearBeacons() {
        appExecutors.diskIO.execute { beaconDao.clear() }
    }
}
