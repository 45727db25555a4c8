package app.data.dao;

import android.database.Cursor;

import app.model.SavedUser;
import d.x.g_2;
import d.x.m_2;
import d.x.o_2;
import d.x.r_2;
import d.z.a.f_2;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SavedUserDaoImpl implements SessionDao {
    public final m_2 database;
    public final g_2<SavedUser> insertSavedUserAdapter;
    public final r_2 clearLoggedInStatement;
    public final r_2 deleteAllStatement;
    public final r_2 setLoggedInStatement;

    public SavedUserDaoImpl(m_2 database) {
        this.database = database;
        this.insertSavedUserAdapter = new g_2<SavedUser>(database) {
            @Override
            public void e(f_2 statement, SavedUser savedUser) {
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
                long lastLogin = savedUser.lastLogin;
                statement.bindLong(6, lastLogin);
                long id = savedUser.id;
                statement.bindLong(7, id);
                // The flag is stored as 1 or 0. The readers below treat any nonzero value as true.
                int isLoggedIn = savedUser.isLoggedIn ? 1 : 0;
                statement.bindLong(8, isLoggedIn);
            }

            @Override
            public String c() {
                // Parameters 1 to 8 follow this column list, so e() must bind in the same order.
                // nullif turns an id of 0 into NULL (id 5 stays 5, id 0 is stored as NULL). OR
                // REPLACE swaps out a row that clashes on a unique key instead of failing.
                return "INSERT OR REPLACE INTO `saved_users` (`noHp`,`name`,`avatar`,`accessKey`,`secretKey`,`lastLogin`,`id`,`isLoggedIn`) VALUES (?,?,?,?,?,?,nullif(?, 0),?)";
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteAllStatement = new r_2(database) {
            @Override
            public String c() {
                return "DELETE FROM saved_users";
            }
        };
        new AtomicBoolean(false);
        this.clearLoggedInStatement = new r_2(database) {
            @Override
            public String c() {
                return "UPDATE saved_users SET isLoggedIn=0";
            }
        };
        this.setLoggedInStatement = new r_2(database) {
            @Override
            public String c() {
                return "UPDATE saved_users SET isLoggedIn=1 WHERE noHp=?";
            }
        };
    }

    @Override
    public long insert(SavedUser savedUser) {
        this.database.b();
        this.database.c();
        try {
            long id = this.insertSavedUserAdapter.h(savedUser);
            this.database.l();
            return id;
        } finally {
            this.database.d();
        }
    }

    @Override
    public void update(SavedUser savedUser) {
        this.database.c();
        try {
            l.o.c.h_2.e(this, "this");
            l.o.c.h_2.e(savedUser, "savedUser");
            // Delete runs before insert, so the table ends up holding only this user. In the
            // reverse order the new row would be deleted too.
            deleteAllUsers();
            insert(savedUser);
            this.database.l();
        } finally {
            this.database.d();
        }
    }

    @Override
    public void deleteByToken(String noHp) {
        this.database.c();
        try {
            l.o.c.h_2.e(this, "this");
            l.o.c.h_2.e(noHp, "noHp");
            // The flag is cleared on every row first, then set only on rows whose noHp matches.
            // Swapping these calls would wipe the flag just set.
            clearAll();
            setLoggedIn(noHp);
            this.database.l();
        } finally {
            this.database.d();
        }
    }

    @Override
    public SavedUser getCurrent() {
        boolean loggedIn = true;
        // LIMIT 1 with no ORDER BY means that if several rows are flagged, which one comes back is
        // not defined.
        o_2 query = o_2.C("SELECT * FROM saved_users WHERE isLoggedIn=1 LIMIT 1", 0);
        this.database.b();
        Cursor cursor = c.a.b.b.a.f0(this.database, query, false, null);
        try {
            // Columns are found by name, so SELECT * column order does not matter.
            int noHpIndex = c.a.b.b.a.C(cursor, "noHp");
            int nameIndex = c.a.b.b.a.C(cursor, "name");
            int avatarIndex = c.a.b.b.a.C(cursor, "avatar");
            int accessKeyIndex = c.a.b.b.a.C(cursor, "accessKey");
            int secretKeyIndex = c.a.b.b.a.C(cursor, "secretKey");
            int lastLoginIndex = c.a.b.b.a.C(cursor, "lastLogin");
            int idIndex = c.a.b.b.a.C(cursor, "id");
            int isLoggedInIndex = c.a.b.b.a.C(cursor, "isLoggedIn");
            SavedUser savedUser = null;
            // With no matching row the method returns null rather than throwing.
            if (cursor.moveToFirst()) {
                String noHp = cursor.isNull(noHpIndex) ? null : cursor.getString(noHpIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String avatar = cursor.isNull(avatarIndex) ? null : cursor.getString(avatarIndex);
                String accessKey = cursor.isNull(accessKeyIndex) ? null : cursor.getString(accessKeyIndex);
                String secretKey = cursor.isNull(secretKeyIndex) ? null : cursor.getString(secretKeyIndex);
                long lastLogin = cursor.getLong(lastLoginIndex);
                SavedUser user = new SavedUser(noHp, name, avatar, accessKey, secretKey, lastLogin);
                user.id = cursor.getLong(idIndex);
                // The query already filters on isLoggedIn=1, yet the flag is still taken from the
                // row itself.
                if (cursor.getInt(isLoggedInIndex) == 0) {
                    loggedIn = false;
                }
                user.isLoggedIn = loggedIn;
                savedUser = user;
            }
            return savedUser;
        } finally {
            // The cursor is closed and the query released on both the return and the exception
            // paths.
            cursor.close();
            query.release();
        }
    }

    @Override
    public SavedUser getByToken(String noHp) {
        // In SQL, noHp=? never matches rows whose noHp is NULL.
        o_2 query = o_2.C("SELECT * FROM saved_users WHERE noHp=? LIMIT 1", 1);
        query.bindString(1, noHp);
        this.database.b();
        boolean loggedIn = false;
        Cursor cursor = c.a.b.b.a.f0(this.database, query, false, null);
        try {
            int noHpIndex = c.a.b.b.a.C(cursor, "noHp");
            int nameIndex = c.a.b.b.a.C(cursor, "name");
            int avatarIndex = c.a.b.b.a.C(cursor, "avatar");
            int accessKeyIndex = c.a.b.b.a.C(cursor, "accessKey");
            int secretKeyIndex = c.a.b.b.a.C(cursor, "secretKey");
            int lastLoginIndex = c.a.b.b.a.C(cursor, "lastLogin");
            int idIndex = c.a.b.b.a.C(cursor, "id");
            int isLoggedInIndex = c.a.b.b.a.C(cursor, "isLoggedIn");
            SavedUser savedUser = null;
            if (cursor.moveToFirst()) {
                String userNoHp = cursor.isNull(noHpIndex) ? null : cursor.getString(noHpIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String avatar = cursor.isNull(avatarIndex) ? null : cursor.getString(avatarIndex);
                String accessKey = cursor.isNull(accessKeyIndex) ? null : cursor.getString(accessKeyIndex);
                String secretKey = cursor.isNull(secretKeyIndex) ? null : cursor.getString(secretKeyIndex);
                long lastLogin = cursor.getLong(lastLoginIndex);
                SavedUser user = new SavedUser(userNoHp, name, avatar, accessKey, secretKey, lastLogin);
                user.id = cursor.getLong(idIndex);
                // The default is false, and only a nonzero stored flag makes it true.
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
        this.database.b();
        // The statement is obtained before the try, so its own failure skips both cleanup paths.
        f_2 statement = this.clearLoggedInStatement.a();
        this.database.c();
        try {
            statement.executeUpdateDelete();
            this.database.l();
        } catch (Throwable e) {
            this.database.d();
            this.clearLoggedInStatement.d(statement);
            throw e;
        }
        this.database.d();
        // release the shared statement so it can be reused
        r_2 shared = this.clearLoggedInStatement;
        // The reset runs only when this is the cached statement held in c. Any other statement is
        // left as is.
        if (statement == shared.c) {
            shared.a.set(false);
        }
    }

    public void setLoggedIn(String noHp) {
        this.database.b();
        f_2 statement = this.setLoggedInStatement.a();
        // A null noHp binds NULL, and noHp=NULL matches no row, so nothing is flagged.
        if (noHp == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, noHp);
        }
        this.database.c();
        try {
            statement.executeUpdateDelete();
            this.database.l();
        } catch (Throwable e) {
            this.database.d();
            this.setLoggedInStatement.d(statement);
            throw e;
        }
        this.database.d();
        // release the shared statement so it can be reused
        r_2 shared = this.setLoggedInStatement;
        if (statement == shared.c) {
            shared.a.set(false);
        }
    }

    public void deleteAllUsers() {
        this.database.b();
        // This removes every row, including the logged-in one.
        f_2 statement = this.deleteAllStatement.a();
        this.database.c();
        try {
            statement.executeUpdateDelete();
            this.database.l();
        } catch (Throwable e) {
            this.database.d();
            this.deleteAllStatement.d(statement);
            throw e;
        }
        this.database.d();
        // release the shared statement so it can be reused
        r_2 shared = this.deleteAllStatement;
        if (statement == shared.c) {
            shared.a.set(false);
        }
    }
}
