/*
 * Stores and reads SavedUser rows in the saved_users table through Room. Writes use an insertion
 * adapter or one of three reusable SQL statements, all built in the constructor, and each write
 * runs inside its own database transaction. The compound methods update and deleteByToken open an
 * outer transaction and call the single-statement methods inside it, so their steps commit or roll
 * back together. Reads take a pooled query, map the first cursor row into a SavedUser and return
 * null when no row matches. The logged-in flag is stored as 1 or 0 and is what getCurrent selects
 * on.
 */
package app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.jvm.internal.Intrinsics;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import app.model.SavedUser;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SavedUserDaoImpl implements SavedUserDao {
    /**
     * Every transaction, statement and query in this class runs against this database.
     */
    public final RoomDatabase database;
    /**
     * Binds a SavedUser to the eight placeholders of its INSERT OR REPLACE query and is reused on
     * every insert.
     */
    public final EntityInsertionAdapter<SavedUser> insertSavedUserAdapter;
    /**
     * These shared statements are compiled once and handed out again after release. Each acquire
     * must be paired with a release, which the write methods below do on both the success and the
     * failure path.
     */
    public final SharedSQLiteStatement clearLoggedInStatement;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement setLoggedInStatement;

    public SavedUserDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertSavedUserAdapter = new EntityInsertionAdapter<SavedUser>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SavedUser savedUser) {
                // Bind positions must follow the column order in createQuery, numbered 1 to 8.
                // Null strings go through bindNull rather than bindString.
                String noHp = savedUser.noHp;
                if (noHp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, noHp);
                }
                String name = savedUser.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                String avatar = savedUser.avatar;
                if (avatar == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, avatar);
                }
                String accessKey = savedUser.accessKey;
                if (accessKey == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, accessKey);
                }
                String secretKey = savedUser.secretKey;
                if (secretKey == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, secretKey);
                }
                // lastLogin and id are primitives, so they are bound directly with no null check.
                long lastLogin = savedUser.lastLogin;
                statement.bindLong(6, lastLogin);
                long id = savedUser.id;
                statement.bindLong(7, id);
                // Stores true as 1 and false as 0. The read methods treat any nonzero value as
                // true.
                int isLoggedIn = savedUser.isLoggedIn ? 1 : 0;
                statement.bindLong(8, isLoggedIn);
            }

            @Override
            public String createQuery() {
                // The id placeholder is wrapped in nullif, so a SavedUser whose id is 0 binds NULL
                // there, while an id of 7 stays 7. OR REPLACE swaps out an existing row that
                // collides on a unique key instead of failing.
                return "INSERT OR REPLACE INTO `saved_users` (`noHp`,`name`,`avatar`,`accessKey`,`secretKey`,`lastLogin`,`id`,`isLoggedIn`) VALUES (?,?,?,?,?,?,nullif(?, 0),?)";
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        // Removes every row. update uses it before inserting the replacement.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM saved_users";
            }
        };
        new AtomicBoolean(false);
        // Clears the flag on all rows, not only on the one currently flagged.
        this.clearLoggedInStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE saved_users SET isLoggedIn=0";
            }
        };
        this.setLoggedInStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Flags the rows whose noHp equals the bound value. In SQL, comparing with NULL is
                // never true, so a null noHp changes no row.
                return "UPDATE saved_users SET isLoggedIn=1 WHERE noHp=?";
            }
        };
    }

    @Override
    public long insert(SavedUser savedUser) {
        // Room's guard that rejects this blocking call inside a coroutine-based transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the rowid of the written row. Android's executeInsert reports -1 when the
            // insert fails without throwing.
            long id = this.insertSavedUserAdapter.insertAndReturnId(savedUser);
            // Without this mark, endTransaction rolls back. If the insert throws, the mark is
            // skipped and the finally block undoes the write.
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(SavedUser savedUser) {
        // This is the outer transaction. deleteAllUsers and insert each begin a nested one, and
        // Android commits only when this outermost transaction ends successfully, so a failed
        // insert also undoes the delete.
        this.database.beginTransaction();
        try {
            // Throws before anything is written if savedUser is null.
            Intrinsics.checkNotNullParameter(this, "this");
            Intrinsics.checkNotNullParameter(savedUser, "savedUser");
            // Deleting first means the table ends up holding exactly the one row that insert
            // writes next.
            deleteAllUsers();
            insert(savedUser);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByToken(String noHp) {
        // Removes no rows. It clears every logged-in flag and then sets the flag on rows matching
        // noHp, with both steps inside this transaction.
        this.database.beginTransaction();
        try {
            Intrinsics.checkNotNullParameter(this, "this");
            Intrinsics.checkNotNullParameter(noHp, "noHp");
            clearAll();
            // This call must come after clearAll. In the reverse order, clearAll would wipe the
            // flag just set.
            setLoggedIn(noHp);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public SavedUser getCurrent() {
        boolean loggedIn = true;
        // Taken from Room's query pool with zero bind arguments and returned by release in the
        // finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM saved_users WHERE isLoggedIn=1 LIMIT 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up by name once, before the row is read. A missing
            // column throws here.
            int noHpIndex = CursorUtil.getColumnIndexOrThrow(cursor, "noHp");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int avatarIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
            int accessKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accessKey");
            int secretKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "secretKey");
            int lastLoginIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastLogin");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int isLoggedInIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLoggedIn");
            SavedUser savedUser = null;
            // An empty result leaves savedUser null, which is what the caller receives.
            if (cursor.moveToFirst()) {
                String noHp = cursor.isNull(noHpIndex) ? null : cursor.getString(noHpIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String avatar = cursor.isNull(avatarIndex) ? null : cursor.getString(avatarIndex);
                String accessKey = cursor.isNull(accessKeyIndex) ? null : cursor.getString(accessKeyIndex);
                String secretKey = cursor.isNull(secretKeyIndex) ? null : cursor.getString(secretKeyIndex);
                long lastLogin = cursor.getLong(lastLoginIndex);
                // The constructor takes six fields, so id and isLoggedIn are assigned afterward.
                SavedUser user = new SavedUser(noHp, name, avatar, accessKey, secretKey, lastLogin);
                user.id = cursor.getLong(idIndex);
                // loggedIn starts true and flips only on 0. Because the query selects only rows
                // with isLoggedIn=1, this always leaves it true.
                if (cursor.getInt(isLoggedInIndex) == 0) {
                    loggedIn = false;
                }
                user.isLoggedIn = loggedIn;
                savedUser = user;
            }
            return savedUser;
        } finally {
            // Closes the cursor and returns the query to the pool even when mapping throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public SavedUser getByToken(String noHp) {
        // Pooled query with one bind argument, the noHp to match.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM saved_users WHERE noHp=? LIMIT 1", 1);
        query.bindString(1, noHp);
        this.database.assertNotSuspendingTransaction();
        // Unlike getCurrent, the default here is false and only a nonzero stored value sets true:
        // a stored 0 gives false and a stored 1 gives true.
        boolean loggedIn = false;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int noHpIndex = CursorUtil.getColumnIndexOrThrow(cursor, "noHp");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int avatarIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
            int accessKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accessKey");
            int secretKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "secretKey");
            int lastLoginIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastLogin");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int isLoggedInIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLoggedIn");
            SavedUser savedUser = null;
            // With no matching row the method returns null.
            if (cursor.moveToFirst()) {
                String userNoHp = cursor.isNull(noHpIndex) ? null : cursor.getString(noHpIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String avatar = cursor.isNull(avatarIndex) ? null : cursor.getString(avatarIndex);
                String accessKey = cursor.isNull(accessKeyIndex) ? null : cursor.getString(accessKeyIndex);
                String secretKey = cursor.isNull(secretKeyIndex) ? null : cursor.getString(secretKeyIndex);
                long lastLogin = cursor.getLong(lastLoginIndex);
                SavedUser user = new SavedUser(userNoHp, name, avatar, accessKey, secretKey, lastLogin);
                user.id = cursor.getLong(idIndex);
                if (cursor.getInt(isLoggedInIndex) != 0) {
                    loggedIn = true;
                }
                user.isLoggedIn = loggedIn;
                savedUser = user;
            }
            return savedUser;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void clearAll() {
        // The statement is acquired before the transaction begins. When this method runs under
        // deleteByToken, the transaction here nests inside the outer one.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.clearLoggedInStatement.acquire();
        this.database.beginTransaction();
        try {
            // The affected-row count is discarded, so matching no row is not an error.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Throwable e) {
            // Ends the transaction without marking success, so it rolls back. The statement is
            // released and the original throwable is rethrown.
            this.database.endTransaction();
            this.clearLoggedInStatement.release(statement);
            throw e;
        }
        // Reached only when the update succeeded, so this end commits, or defers to an outer
        // transaction.
        this.database.endTransaction();
        // release the shared statement so it can be reused
        SharedSQLiteStatement shared = this.clearLoggedInStatement;
        shared.release(statement);
    }

    public void setLoggedIn(String noHp) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.setLoggedInStatement.acquire();
        // A null noHp binds NULL, which by the WHERE clause flags no row.
        if (noHp == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, noHp);
        }
        // The transaction is opened after binding, so a binding error leaves no transaction open.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Throwable e) {
            this.database.endTransaction();
            this.setLoggedInStatement.release(statement);
            throw e;
        }
        this.database.endTransaction();
        // release the shared statement so it can be reused
        SharedSQLiteStatement shared = this.setLoggedInStatement;
        shared.release(statement);
    }

    public void deleteAllUsers() {
        this.database.assertNotSuspendingTransaction();
        // Follows the same acquire, execute and release pattern as clearAll. Under update, this
        // transaction nests inside the outer one.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Throwable e) {
            // Rolls back, releases the statement and rethrows, so a failed delete also makes
            // update fail before it inserts anything.
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
            throw e;
        }
        this.database.endTransaction();
        // release the shared statement so it can be reused
        SharedSQLiteStatement shared = this.deleteAllStatement;
        shared.release(statement);
    }
}
