/*
 * Maps User objects to and from rows of the users table in a Room database. Lookups and deletes
 * match the noHp column, while update matches the id column, which is filled from the User's
 * createdAt. Status is turned into text through OrderStatusMapper on write and parsed back on
 * read, and the Address fields are flattened into five columns. Reads come either as one-shot
 * calls on the caller's thread or as LiveData that reruns on each change to users, and each write
 * opens its own transaction and ends it on both the normal and the failing path.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.Address;
import app.model.User;
import app.order.status.OrderStatusMapper;
import app.model.types.MerchantStatus;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Its only state is the database plus the adapters and statement built once by the constructor;
 * the mapper is shared by both adapters and both readers.
 */
public final class UserDaoImpl implements UserDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<User> insertionAdapter;

    /**
     * Converts MerchantStatus to the stored status text and back; one instance serves writes and
     * reads, so both sides use the same mapping.
     */
    public final OrderStatusMapper statusConverter = new OrderStatusMapper();

    public final SharedSQLiteStatement deleteByNoHpStatement;

    public final EntityDeletionOrUpdateAdapter<User> updateAdapter;

    public UserDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Writes all 13 columns in the order of the column list. OR REPLACE means a row that
        // collides on a unique or primary key is removed and the new one stored, so inserting an
        // existing key overwrites it.
        this.insertionAdapter = new EntityInsertionAdapter<User>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in id when createdAt is 0 and the given number
                // otherwise; for example, createdAt 0 gives id NULL and createdAt 42 gives id 42.
                return "INSERT OR REPLACE INTO `users` (`noHp`,`name`,`email`,`status`,`id`,`birthDate`,`birthPlace`,`gender`,`state`,`city`,`address`,`zipCode`,`country`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                if (value.noHp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.noHp);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.email == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.email);
                }
                // A status that the mapper turns into null is stored as SQL NULL.
                final String _tmp = statusConverter.toStatusString(value.status);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                // createdAt is a primitive long, so position 5 is always bound as a number; only
                // nullif in the SQL can turn it into NULL.
                stmt.bindLong(5, value.createdAt);
                // Positions 6 to 8 take referralCode, photoUrl and passwordHash and store them in
                // the birthDate, birthPlace and gender columns; the readers below map those
                // columns back to the same fields.
                if (value.referralCode == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.referralCode);
                }
                if (value.photoUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.photoUrl);
                }
                if (value.passwordHash == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.passwordHash);
                }
                // The embedded Address is flattened into columns 9 to 13; a null Address writes
                // NULL into all five, which the readers turn back into a null Address.
                final Address _tmpAddress = value.address;
                if (_tmpAddress != null) {
                    if (_tmpAddress.state == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmpAddress.state);
                    }
                    if (_tmpAddress.city == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpAddress.city);
                    }
                    if (_tmpAddress.address == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _tmpAddress.address);
                    }
                    if (_tmpAddress.zipCode == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpAddress.zipCode);
                    }
                    if (_tmpAddress.country == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpAddress.country);
                    }
                } else {
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                }
            }
        };
        // Uses the same 13 bindings as the insert plus one more for the WHERE clause. OR ABORT
        // makes a constraint conflict throw and undo this statement instead of replacing another
        // row.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<User>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `users` SET `noHp` = ?,`name` = ?,`email` = ?,`status` = ?,`id` = ?,`birthDate` = ?,`birthPlace` = ?,`gender` = ?,`state` = ?,`city` = ?,`address` = ?,`zipCode` = ?,`country` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                if (value.noHp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.noHp);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.email == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.email);
                }
                // Converted through the same mapper as in the insert, so status text written by
                // update matches what insert writes.
                final String _tmp = statusConverter.toStatusString(value.status);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                stmt.bindLong(5, value.createdAt);
                if (value.referralCode == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.referralCode);
                }
                if (value.photoUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.photoUrl);
                }
                if (value.passwordHash == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.passwordHash);
                }
                final Address _tmpAddress = value.address;
                if (_tmpAddress != null) {
                    if (_tmpAddress.state == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmpAddress.state);
                    }
                    if (_tmpAddress.city == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpAddress.city);
                    }
                    if (_tmpAddress.address == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _tmpAddress.address);
                    }
                    if (_tmpAddress.zipCode == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpAddress.zipCode);
                    }
                    if (_tmpAddress.country == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpAddress.country);
                    }
                } else {
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                }
                // WHERE clause: the row's id
                stmt.bindLong(14, value.createdAt);
            }
        };
        new AtomicBoolean(false);
        // Compiled once and handed to one caller at a time; the acquire in deleteByKey is matched
        // by a release on both the normal and the failing path.
        this.deleteByNoHpStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM users WHERE noHp=?";
            }
        };
    }

    @Override
    public LiveData<User> observeByKey(final String key) {
        final String _sql = "SELECT * FROM users WHERE noHp=? LIMIT 1";
        // Pooled query bound once and reused by every rerun; it goes back to the pool only in
        // finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, key);
        return database.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<User>() {
            @Override
            public User call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfNoHp = CursorUtil.getColumnIndexOrThrow(_cursor, "noHp");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    // Columns are found by name, and these pairs decide which field each feeds: id
                    // feeds createdAt, and birthDate, birthPlace and gender feed referralCode,
                    // photoUrl and passwordHash.
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfReferralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
                    final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "birthPlace");
                    final int _cursorIndexOfPasswordHash = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
                    final User _result;
                    // LIMIT 1 together with moveToFirst yields at most one User; an empty result
                    // gives null, not an empty object.
                    if(_cursor.moveToFirst()) {
                        final String _tmpNoHp;
                        if (_cursor.isNull(_cursorIndexOfNoHp)) {
                            _tmpNoHp = null;
                        } else {
                            _tmpNoHp = _cursor.getString(_cursorIndexOfNoHp);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpEmail;
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                            _tmpEmail = null;
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        }
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        // A NULL status column reaches the mapper as null, and what the mapper
                        // returns for that case becomes the User's status.
                        final MerchantStatus _tmpParseStatus = statusConverter.parseStatus(_tmpStatus);
                        final Address _tmpAddress;
                        // Address is null only when all five address columns are NULL; any single
                        // non-NULL column builds an Address with nulls in the rest. For example, a
                        // row with only city set gives an Address with only city filled.
                        if (_cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfZipCode) && _cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpAddress = null;
                        } else {
                            final String _tmpState;
                            if (_cursor.isNull(_cursorIndexOfState)) {
                                _tmpState = null;
                            } else {
                                _tmpState = _cursor.getString(_cursorIndexOfState);
                            }
                            final String _tmpCity;
                            if (_cursor.isNull(_cursorIndexOfCity)) {
                                _tmpCity = null;
                            } else {
                                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                            }
                            final String _tmpAddress_1;
                            if (_cursor.isNull(_cursorIndexOfAddress)) {
                                _tmpAddress_1 = null;
                            } else {
                                _tmpAddress_1 = _cursor.getString(_cursorIndexOfAddress);
                            }
                            final String _tmpZipCode;
                            if (_cursor.isNull(_cursorIndexOfZipCode)) {
                                _tmpZipCode = null;
                            } else {
                                _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
                            }
                            final String _tmpCountry;
                            if (_cursor.isNull(_cursorIndexOfCountry)) {
                                _tmpCountry = null;
                            } else {
                                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                            }
                            _tmpAddress = new Address(_tmpState,_tmpCity,_tmpAddress_1,_tmpZipCode,_tmpCountry);
                        }
                        // The constructor takes five values; createdAt and the three remapped
                        // fields are assigned afterwards, directly on the object.
                        _result = new User(_tmpNoHp,_tmpName,_tmpEmail,_tmpParseStatus,_tmpAddress);
                        // id is read with getLong into the primitive createdAt, with no null
                        // branch.
                        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        if (_cursor.isNull(_cursorIndexOfReferralCode)) {
                            _result.referralCode = null;
                        } else {
                            _result.referralCode = _cursor.getString(_cursorIndexOfReferralCode);
                        }
                        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
                            _result.photoUrl = null;
                        } else {
                            _result.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
                        }
                        if (_cursor.isNull(_cursorIndexOfPasswordHash)) {
                            _result.passwordHash = null;
                        } else {
                            _result.passwordHash = _cursor.getString(_cursorIndexOfPasswordHash);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closes the cursor on every run, including when a lookup throws; the pooled
                    // query stays bound for the next run.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public User getByKey(String key) {
        final String _sql = "SELECT * FROM users WHERE noHp=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfNoHp = CursorUtil.getColumnIndexOrThrow(_cursor, "noHp");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfReferralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
            final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "birthPlace");
            final int _cursorIndexOfPasswordHash = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final User _result;
            if(_cursor.moveToFirst()) {
                final String _tmpNoHp;
                if (_cursor.isNull(_cursorIndexOfNoHp)) {
                    _tmpNoHp = null;
                } else {
                    _tmpNoHp = _cursor.getString(_cursorIndexOfNoHp);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                final MerchantStatus _tmpParseStatus = statusConverter.parseStatus(_tmpStatus);
                final Address _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfZipCode) && _cursor.isNull(_cursorIndexOfCountry)) {
                    _tmpAddress = null;
                } else {
                    final String _tmpState;
                    if (_cursor.isNull(_cursorIndexOfState)) {
                        _tmpState = null;
                    } else {
                        _tmpState = _cursor.getString(_cursorIndexOfState);
                    }
                    final String _tmpCity;
                    if (_cursor.isNull(_cursorIndexOfCity)) {
                        _tmpCity = null;
                    } else {
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                    }
                    final String _tmpAddress_1;
                    if (_cursor.isNull(_cursorIndexOfAddress)) {
                        _tmpAddress_1 = null;
                    } else {
                        _tmpAddress_1 = _cursor.getString(_cursorIndexOfAddress);
                    }
                    final String _tmpZipCode;
                    if (_cursor.isNull(_cursorIndexOfZipCode)) {
                        _tmpZipCode = null;
                    } else {
                        _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
                    }
                    final String _tmpCountry;
                    if (_cursor.isNull(_cursorIndexOfCountry)) {
                        _tmpCountry = null;
                    } else {
                        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                    }
                    _tmpAddress = new Address(_tmpState,_tmpCity,_tmpAddress_1,_tmpZipCode,_tmpCountry);
                }
                _result = new User(_tmpNoHp,_tmpName,_tmpEmail,_tmpParseStatus,_tmpAddress);
                _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                if (_cursor.isNull(_cursorIndexOfReferralCode)) {
                    _result.referralCode = null;
                } else {
                    _result.referralCode = _cursor.getString(_cursorIndexOfReferralCode);
                }
                if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
                    _result.photoUrl = null;
                } else {
                    _result.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
                }
                if (_cursor.isNull(_cursorIndexOfPasswordHash)) {
                    _result.passwordHash = null;
                } else {
                    _result.passwordHash = _cursor.getString(_cursorIndexOfPasswordHash);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Unlike observeByKey, the query is used only once, so both the cursor and the pooled
            // statement are released here, cursor first.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(final User data) {
        long _result;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            _result = insertionAdapter.insertAndReturnId(data);
            database.setTransactionSuccessful();
        } finally {
            // Runs even if the insert throws; the transaction then ends unmarked, and the insert
            // is rolled back before the error propagates.
            database.endTransaction();
        }
        return _result;
    }

    @Override
    public void deleteByKey(String key) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteByNoHpStatement.acquire();
        int _argIndex = 1;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            // On failure the delete is rolled back by ending the transaction unmarked, and the
            // shared statement is released before rethrowing so the next caller can acquire it.
            database.endTransaction();
            deleteByNoHpStatement.release(_stmt);
            throw e;
        }
        // Commits, or only closes a nested level when the caller already holds a transaction.
        database.endTransaction();
        // free the shared statement for the next caller
        deleteByNoHpStatement.release(_stmt);
    }

    @Override
    public void update(User entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the count of changed rows, which this method discards, so callers
            // cannot tell a miss from a hit.
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
