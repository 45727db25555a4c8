package app.data.dao;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EmptyDaoImpl implements MarkerDao {

    public EmptyDaoImpl(d.x.m_2 database) {
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }
}
