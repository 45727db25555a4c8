/*
 * Builds a paged source of notifications for one noHp, newest id first. getPagedItems binds the
 * query once and wraps it in a factory. Each call to the factory's create hands that same bound
 * query to a new NotificationQuery. The factory keeps a link to this DAO so row conversion can
 * check the converters field.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.paging.DataSource;

import app.model.Notification;
import app.order.status.StatusConstantsA;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NotificationDaoImpl implements NotificationDao {
    public final RoomDatabase database;
    /**
     * NotificationQuery checks this for null before it maps any row.
     */
    public final StatusConstantsA converters = new StatusConstantsA();

    public NotificationDaoImpl(RoomDatabase database) {
        this.database = database;
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public DataSource.Factory<Integer, Notification> getPagedItems(String noHp) {
        final String _sql = "SELECT * FROM notifications WHERE noHp=? ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, noHp);
        return new NotificationFactory(_statement);
    }

    /** Paged source factory; keeps its DAO so the query can reach the type converters. */
    public final class NotificationFactory extends DataSource.Factory<Integer, Notification> {
        public final NotificationDaoImpl outer = NotificationDaoImpl.this;
        private final RoomSQLiteQuery statement;

        NotificationFactory(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        @Override
        public DataSource<Integer, Notification> create() {
            // Passes false for inTransaction and names notifications as the table whose changes
            // invalidate the source.
            return new NotificationQuery(this, database, statement, false, true, "notifications");
        }
    }
}
