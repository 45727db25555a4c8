/*
 * Stores Beacon records and returns them either as an observable LiveData list or as a direct list
 * snapshot.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.Beacon

interface BeaconDao {

    fun observeAll(): LiveData<List<Beacon>>

    fun insert(beacon: Beacon): Long

    fun clear()

    fun get(): List<Beacon>
}
