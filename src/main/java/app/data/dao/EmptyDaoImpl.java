/*
 * Empty MarkerDao implementation; its constructor takes a database but keeps no reference to it.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EmptyDaoImpl implements MarkerDao {

    public EmptyDaoImpl(RoomDatabase database) {
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }
}
