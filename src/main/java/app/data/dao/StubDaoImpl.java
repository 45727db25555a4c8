/*
 * Empty AuxiliaryDao implementation; its constructor takes a database but stores nothing.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public final class StubDaoImpl implements AuxiliaryDao {

    public StubDaoImpl(RoomDatabase database) {
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }
}
