/*
 * Stores and reads AuthConfig rows in the Room table configs. One insertion adapter binds all
 * twelve columns for insert, a shared DELETE statement empties the table in clear, and three
 * readers run SELECT ... LIMIT 1 and map the first row back to an AuthConfig or null. Booleans are
 * stored as the integers 1 or 0 and nullable strings as SQL NULL. Each reader repeats the same
 * column mapping, so a column added to the entity must be added to the INSERT text, to bind and to
 * all three readers. The blocking methods call a Room guard before touching the database, while
 * observeByKey hands its query to Room's invalidation tracker, which reruns it when configs
 * changes.
 */
package app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.AuthConfig;


import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfigDaoImpl implements ConfigDao {
   /**
    * Database that every statement and query runs on; insert and clear open their transactions on
    * it.
    */
   public final RoomDatabase __db;
   /**
    * Compiled INSERT OR REPLACE wrapper whose bind fills the twelve ? slots from one AuthConfig.
    */
   public final EntityInsertionAdapter<AuthConfig> __insertionAdapterOfAuthConfig;
   /**
    * Reusable DELETE statement; each acquire in clear is matched by a release on both the success
    * path and the failure path.
    */
   public final SharedSQLiteStatement __preparedStmtOfClear;

   public ConfigDaoImpl(final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfAuthConfig = new EntityInsertionAdapter<AuthConfig>(__db) {
         @Override
         public String createQuery() {
            // Slot order must match the column list: the eleven entity fields, then id. nullif(?,
            // 0) turns a bound id of 0 into NULL, so an AuthConfig whose id is still 0 is written
            // with a NULL id rather than 0. OR REPLACE means a row that collides on a unique or
            // primary key is deleted and replaced instead of raising a constraint error.
            return "INSERT OR REPLACE INTO `configs` (`noHp`,`isUsingFingerprintForPin`,`fingerprintForPinKeyName`,`isUsingFingerprintForPassword`,`fingerprintForPasswordKeyName`,`isUsingScreenLock`,`isPinHasBeenSet`,`encryptedPassword`,`encryptedPin`,`isAlwaysShowDialogFingerPrintHomePage`,`secretKey`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
         }

         // Called by the adapter for each insert. Indexes are 1-based and follow the column order
         // in createQuery; for example, isUsingScreenLock set to true gives slot 6 the value 1.
         @Override
         public void bind(SupportSQLiteStatement statement, AuthConfig config) {
            // Each nullable string is checked first and bound with bindNull when absent, so a null
            // field is stored as SQL NULL.
            if (config.noHp == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, config.noHp);
            }

            // flag is reused for every boolean and reset to 0 before each one, so a true from an
            // earlier field cannot carry into a later slot.
            int flag = 0;
            if (config.isUsingFingerprintForPin) {
               flag = 1;
            }

            statement.bindLong(2, (long)flag);
            if (config.fingerprintForPinKeyName == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, config.fingerprintForPinKeyName);
            }

            flag = 0;
            if (config.isUsingFingerprintForPassword) {
               flag = 1;
            }

            statement.bindLong(4, (long)flag);
            if (config.fingerprintForPasswordKeyName == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, config.fingerprintForPasswordKeyName);
            }

            flag = 0;
            if (config.isUsingScreenLock) {
               flag = 1;
            }

            statement.bindLong(6, (long)flag);
            flag = 0;
            if (config.isPinHasBeenSet) {
               flag = 1;
            }

            statement.bindLong(7, (long)flag);
            if (config.encryptedPassword == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, config.encryptedPassword);
            }

            if (config.encryptedPin == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, config.encryptedPin);
            }

            flag = 0;
            if (config.isAlwaysShowDialogFingerPrintHomePage) {
               flag = 1;
            }

            statement.bindLong(10, (long)flag);
            if (config.secretKey == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, config.secretKey);
            }

            // id is bound as a plain long; the nullif in the SQL decides whether it is stored as
            // given or as NULL.
            statement.bindLong(12, config.id);
         }
      };
      new AtomicBoolean(false);
      this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // There is no WHERE clause, so every row in configs is removed.
            return "DELETE FROM configs";
         }
      };
   }

   /**
    * Runs the insert in its own transaction. If insertAndReturnId throws, setTransactionSuccessful
    * is skipped, endTransaction rolls the write back and the exception propagates. The result is
    * the row id SQLite reports for the inserted row; with OR REPLACE this is the id of the
    * replacement row.
    */
   @Override
   public long insert(final AuthConfig config) {
      // Room's check that this blocking call is not made inside a suspending transaction; it
      // throws instead of running the statement.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long rowId;
      try {
         rowId = this.__insertionAdapterOfAuthConfig.insertAndReturnId(config);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return rowId;
   }

   /**
    * Deletes all rows inside a transaction. The statement is acquired before the transaction
    * begins and released only after the transaction has ended, on both the success and the failure
    * path.
    */
   @Override
   public void clear() {
      this.__db.assertNotSuspendingTransaction();
      // Acquired outside the try, so a failure here leaves no open transaction to end.
      SupportSQLiteStatement statement = this.__preparedStmtOfClear.acquire();
      this.__db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } catch (Throwable e) {
         this.__db.endTransaction();
         this.__preparedStmtOfClear.release(statement);
         throw e;
      }

      // Reached only when the delete succeeded; the transaction commits here, or with its outer
      // transaction if one is already open.
      this.__db.endTransaction();
      // hand the shared statement back so it can be reused
      this.__preparedStmtOfClear.release(statement);
   }

   /**
    * Returns a LiveData that runs the lookup on Room's query executor when observed, and again
    * whenever Room reports a change to configs. The emitted value is the first row whose noHp
    * equals key, or null when none matches. The false argument means the query does not run inside
    * a transaction.
    */
   @Override
   public LiveData<AuthConfig> observeByKey(String key) {
      // The query is built and bound once here and reused by every rerun of call, which is why
      // call does not release it.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM configs WHERE noHp=? LIMIT 1", 1);
      query.bindString(1, key);

      return this.__db.getInvalidationTracker().createLiveData(new String[]{"configs"}, false, new Callable<AuthConfig>() {
         @Override
         public void finalize() {
            query.release();
         }

         @Override
         public AuthConfig call() throws Exception {
            // maybeCopy is false, so the cursor is read directly, and the null cancellation signal
            // means the read cannot be cancelled.
            Cursor cursor = DBUtil.query(ConfigDaoImpl.this.__db, query, false, null);

            AuthConfig result;
            try {
               // Indexes are looked up by name before moving to a row, so a missing column throws
               // IllegalArgumentException even when no row matches.
               int noHpColumn = CursorUtil.getColumnIndexOrThrow(cursor, "noHp");
               int usingFingerprintForPinColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUsingFingerprintForPin");
               int fingerprintForPinKeyNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fingerprintForPinKeyName");
               int usingFingerprintForPasswordColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUsingFingerprintForPassword");
               int fingerprintForPasswordKeyNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fingerprintForPasswordKeyName");
               int usingScreenLockColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUsingScreenLock");
               int pinHasBeenSetColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isPinHasBeenSet");
               int encryptedPasswordColumn = CursorUtil.getColumnIndexOrThrow(cursor, "encryptedPassword");
               int encryptedPinColumn = CursorUtil.getColumnIndexOrThrow(cursor, "encryptedPin");
               int alwaysShowDialogColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isAlwaysShowDialogFingerPrintHomePage");
               int secretKeyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "secretKey");
               int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
               AuthConfig config;
               // LIMIT 1 leaves at most one row; with none, the emitted value is null.
               if (cursor.moveToFirst()) {
                  String noHp;
                  if (cursor.isNull(noHpColumn)) {
                     noHp = null;
                  } else {
                     noHp = cursor.getString(noHpColumn);
                  }

                  boolean usingFingerprintForPin;
                  // Any nonzero integer reads as true, so a stored 2 or -1 becomes true, and the 1
                  // that bind writes round-trips as true.
                  if (cursor.getInt(usingFingerprintForPinColumn) != 0) {
                     usingFingerprintForPin = true;
                  } else {
                     usingFingerprintForPin = false;
                  }

                  String fingerprintForPinKeyName;
                  if (cursor.isNull(fingerprintForPinKeyNameColumn)) {
                     fingerprintForPinKeyName = null;
                  } else {
                     fingerprintForPinKeyName = cursor.getString(fingerprintForPinKeyNameColumn);
                  }

                  boolean usingFingerprintForPassword;
                  if (cursor.getInt(usingFingerprintForPasswordColumn) != 0) {
                     usingFingerprintForPassword = true;
                  } else {
                     usingFingerprintForPassword = false;
                  }

                  String fingerprintForPasswordKeyName;
                  if (cursor.isNull(fingerprintForPasswordKeyNameColumn)) {
                     fingerprintForPasswordKeyName = null;
                  } else {
                     fingerprintForPasswordKeyName = cursor.getString(fingerprintForPasswordKeyNameColumn);
                  }

                  boolean usingScreenLock;
                  if (cursor.getInt(usingScreenLockColumn) != 0) {
                     usingScreenLock = true;
                  } else {
                     usingScreenLock = false;
                  }

                  boolean pinHasBeenSet;
                  if (cursor.getInt(pinHasBeenSetColumn) != 0) {
                     pinHasBeenSet = true;
                  } else {
                     pinHasBeenSet = false;
                  }

                  String encryptedPassword;
                  if (cursor.isNull(encryptedPasswordColumn)) {
                     encryptedPassword = null;
                  } else {
                     encryptedPassword = cursor.getString(encryptedPasswordColumn);
                  }

                  String encryptedPin;
                  if (cursor.isNull(encryptedPinColumn)) {
                     encryptedPin = null;
                  } else {
                     encryptedPin = cursor.getString(encryptedPinColumn);
                  }

                  boolean alwaysShowDialog;
                  if (cursor.getInt(alwaysShowDialogColumn) != 0) {
                     alwaysShowDialog = true;
                  } else {
                     alwaysShowDialog = false;
                  }

                  String secretKey;
                  if (cursor.isNull(secretKeyColumn)) {
                     secretKey = null;
                  } else {
                     secretKey = cursor.getString(secretKeyColumn);
                  }

                  // The constructor takes the eleven non-id fields in column order; id is not a
                  // constructor argument and is set from the row right after construction.
                  AuthConfig created = new AuthConfig(noHp, usingFingerprintForPin, fingerprintForPinKeyName, usingFingerprintForPassword, fingerprintForPasswordKeyName, usingScreenLock, pinHasBeenSet, encryptedPassword, encryptedPin, alwaysShowDialog, secretKey);
                  created.id = cursor.getLong(idColumn);
                  config = created;
               } else {
                  config = null;
               }

               result = config;
            } finally {
               // Closing in finally frees the cursor even if a column read throws; the query
               // itself stays bound for the next run.
               cursor.close();
            }

            return result;
         }
      });
   }

   /**
    * Blocking form of observeByKey with the same SQL and mapping. It runs once on the calling
    * thread and returns null when no row has noHp equal to key.
    */
   @Override
   public AuthConfig getByKey(String key) {
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM configs WHERE noHp=? LIMIT 1", 1);
      query.bindString(1, key);
      this.__db.assertNotSuspendingTransaction();
      // The arguments match the LiveData path: the cursor is not copied and the query cannot be
      // cancelled.
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      AuthConfig config;
      try {
         // Column lookups happen before moveToFirst, so a schema without one of these names fails
         // here even on an empty result.
         int noHpColumn = CursorUtil.getColumnIndexOrThrow(cursor, "noHp");
         int usingFingerprintForPinColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUsingFingerprintForPin");
         int fingerprintForPinKeyNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fingerprintForPinKeyName");
         int usingFingerprintForPasswordColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUsingFingerprintForPassword");
         int fingerprintForPasswordKeyNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fingerprintForPasswordKeyName");
         int usingScreenLockColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUsingScreenLock");
         int pinHasBeenSetColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isPinHasBeenSet");
         int encryptedPasswordColumn = CursorUtil.getColumnIndexOrThrow(cursor, "encryptedPassword");
         int encryptedPinColumn = CursorUtil.getColumnIndexOrThrow(cursor, "encryptedPin");
         int alwaysShowDialogColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isAlwaysShowDialogFingerPrintHomePage");
         int secretKeyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "secretKey");
         int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         // When no row matches, the cursor is empty and config becomes null instead of throwing.
         if (cursor.moveToFirst()) {
            String noHp;
            if (cursor.isNull(noHpColumn)) {
               noHp = null;
            } else {
               noHp = cursor.getString(noHpColumn);
            }

            boolean usingFingerprintForPin;
            // A nonzero integer maps to true, as in the other readers.
            if (cursor.getInt(usingFingerprintForPinColumn) != 0) {
               usingFingerprintForPin = true;
            } else {
               usingFingerprintForPin = false;
            }

            String fingerprintForPinKeyName;
            if (cursor.isNull(fingerprintForPinKeyNameColumn)) {
               fingerprintForPinKeyName = null;
            } else {
               fingerprintForPinKeyName = cursor.getString(fingerprintForPinKeyNameColumn);
            }

            boolean usingFingerprintForPassword;
            if (cursor.getInt(usingFingerprintForPasswordColumn) != 0) {
               usingFingerprintForPassword = true;
            } else {
               usingFingerprintForPassword = false;
            }

            String fingerprintForPasswordKeyName;
            if (cursor.isNull(fingerprintForPasswordKeyNameColumn)) {
               fingerprintForPasswordKeyName = null;
            } else {
               fingerprintForPasswordKeyName = cursor.getString(fingerprintForPasswordKeyNameColumn);
            }

            boolean usingScreenLock;
            if (cursor.getInt(usingScreenLockColumn) != 0) {
               usingScreenLock = true;
            } else {
               usingScreenLock = false;
            }

            boolean pinHasBeenSet;
            if (cursor.getInt(pinHasBeenSetColumn) != 0) {
               pinHasBeenSet = true;
            } else {
               pinHasBeenSet = false;
            }

            String encryptedPassword;
            if (cursor.isNull(encryptedPasswordColumn)) {
               encryptedPassword = null;
            } else {
               encryptedPassword = cursor.getString(encryptedPasswordColumn);
            }

            String encryptedPin;
            if (cursor.isNull(encryptedPinColumn)) {
               encryptedPin = null;
            } else {
               encryptedPin = cursor.getString(encryptedPinColumn);
            }

            boolean alwaysShowDialog;
            if (cursor.getInt(alwaysShowDialogColumn) != 0) {
               alwaysShowDialog = true;
            } else {
               alwaysShowDialog = false;
            }

            String secretKey;
            if (cursor.isNull(secretKeyColumn)) {
               secretKey = null;
            } else {
               secretKey = cursor.getString(secretKeyColumn);
            }

            // id is filled in after construction, the same way as in observeByKey.
            config = new AuthConfig(noHp, usingFingerprintForPin, fingerprintForPinKeyName, usingFingerprintForPassword, fingerprintForPasswordKeyName, usingScreenLock, pinHasBeenSet, encryptedPassword, encryptedPin, alwaysShowDialog, secretKey);
            config.id = cursor.getLong(idColumn);
         } else {
            config = null;
         }
      } finally {
         // Unlike observeByKey, the query is released right after its single run, because nothing
         // reuses it.
         cursor.close();
         query.release();
      }

      return config;
   }

   /**
    * Reads one row from configs with no filter and no ORDER BY, so it returns the first row in
    * SQLite's scan order, or null when the table is empty.
    */
   @Override
   public AuthConfig getLatest() {
      // The query has no bind arguments, so nothing is bound before it runs.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM configs LIMIT 1", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      // Preset to null because there is no else branch: an empty cursor skips the mapping and null
      // is returned.
      AuthConfig config = null;
      try {
         // As in the other readers, the column indexes are resolved by name first, and a missing
         // column throws before any row is read.
         int noHpColumn = CursorUtil.getColumnIndexOrThrow(cursor, "noHp");
         int usingFingerprintForPinColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUsingFingerprintForPin");
         int fingerprintForPinKeyNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fingerprintForPinKeyName");
         int usingFingerprintForPasswordColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUsingFingerprintForPassword");
         int fingerprintForPasswordKeyNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fingerprintForPasswordKeyName");
         int usingScreenLockColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUsingScreenLock");
         int pinHasBeenSetColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isPinHasBeenSet");
         int encryptedPasswordColumn = CursorUtil.getColumnIndexOrThrow(cursor, "encryptedPassword");
         int encryptedPinColumn = CursorUtil.getColumnIndexOrThrow(cursor, "encryptedPin");
         int alwaysShowDialogColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isAlwaysShowDialogFingerPrintHomePage");
         int secretKeyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "secretKey");
         int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         if (cursor.moveToFirst()) {
            String noHp;
            if (cursor.isNull(noHpColumn)) {
               noHp = null;
            } else {
               noHp = cursor.getString(noHpColumn);
            }

            boolean usingFingerprintForPin;
            // Nonzero integers read as true, matching the 1 or 0 that bind writes.
            if (cursor.getInt(usingFingerprintForPinColumn) != 0) {
               usingFingerprintForPin = true;
            } else {
               usingFingerprintForPin = false;
            }

            String fingerprintForPinKeyName;
            if (cursor.isNull(fingerprintForPinKeyNameColumn)) {
               fingerprintForPinKeyName = null;
            } else {
               fingerprintForPinKeyName = cursor.getString(fingerprintForPinKeyNameColumn);
            }

            boolean usingFingerprintForPassword;
            if (cursor.getInt(usingFingerprintForPasswordColumn) != 0) {
               usingFingerprintForPassword = true;
            } else {
               usingFingerprintForPassword = false;
            }

            String fingerprintForPasswordKeyName;
            if (cursor.isNull(fingerprintForPasswordKeyNameColumn)) {
               fingerprintForPasswordKeyName = null;
            } else {
               fingerprintForPasswordKeyName = cursor.getString(fingerprintForPasswordKeyNameColumn);
            }

            boolean usingScreenLock;
            if (cursor.getInt(usingScreenLockColumn) != 0) {
               usingScreenLock = true;
            } else {
               usingScreenLock = false;
            }

            boolean pinHasBeenSet;
            if (cursor.getInt(pinHasBeenSetColumn) != 0) {
               pinHasBeenSet = true;
            } else {
               pinHasBeenSet = false;
            }

            String encryptedPassword;
            if (cursor.isNull(encryptedPasswordColumn)) {
               encryptedPassword = null;
            } else {
               encryptedPassword = cursor.getString(encryptedPasswordColumn);
            }

            String encryptedPin;
            if (cursor.isNull(encryptedPinColumn)) {
               encryptedPin = null;
            } else {
               encryptedPin = cursor.getString(encryptedPinColumn);
            }

            boolean alwaysShowDialog;
            if (cursor.getInt(alwaysShowDialogColumn) != 0) {
               alwaysShowDialog = true;
            } else {
               alwaysShowDialog = false;
            }

            String secretKey;
            if (cursor.isNull(secretKeyColumn)) {
               secretKey = null;
            } else {
               secretKey = cursor.getString(secretKeyColumn);
            }

            // The fields go to the constructor in column order, and id is then copied from the
            // row.
            config = new AuthConfig(noHp, usingFingerprintForPin, fingerprintForPinKeyName, usingFingerprintForPassword, fingerprintForPasswordKeyName, usingScreenLock, pinHasBeenSet, encryptedPassword, encryptedPin, alwaysShowDialog, secretKey);
            config.id = cursor.getLong(idColumn);
         }
      } finally {
         // The cursor is closed and the pooled query released in finally, so both are returned
         // even if the mapping throws.
         cursor.close();
         query.release();
      }

      return config;
   }
}
