package app.data.dao;

import app.model.Notification2;
import app.order.status.StatusConstantsA;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves notifications for one phone number as a paged source.
 */
public final class NotificationDaoImpl implements PagedHistoryDao {
    public final d.x.m_2 database;
    /**
     * Read by NotificationQuery through NotificationFactory.outer. It must not be null.
     */
    public final StatusConstantsA converters = new StatusConstantsA();

    public NotificationDaoImpl(d.x.m_2 database) {
        this.database = database;
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public d.u.e_2.a<Integer, Notification2> getPagedItems(String noHp) {
        // Newest first, assuming ids increase as rows are added.
        final String _sql = "SELECT * FROM notifications WHERE noHp=? ORDER BY id DESC";
        final d.x.o_2 _statement = d.x.o_2.C(_sql, 1);
        _statement.bindString(1, noHp);


        return new NotificationFactory();
    }

    /** Paged source factory; keeps its DAO so the query can reach the type converters. */
    public final class NotificationFactory extends d.u.e_2.a<Integer, Notification2> {
        /**
         * Gives the query access to the enclosing DAO and its converters.
         */
        public final NotificationDaoImpl outer = NotificationDaoImpl.this;
    }
}
