package app.data.dao;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Declares no fields or methods of its own.
 */
public final class StubDaoImpl implements AuxiliaryDao {

    public StubDaoImpl(d.x.m_2 database) {
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }
}
