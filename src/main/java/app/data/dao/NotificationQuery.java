/*
 * Gives Room's limit/offset paging a row mapper for the notifications query. The constructor hands
 * the database, query, transaction flag and observed tables to LimitOffsetDataSource, and
 * convertRows maps each loaded page of rows. The type column becomes a TransactionType by matching
 * it against each constant's value. The id column is set on the object after construction. Rows
 * are mapped only while the owning DAO's converters field is non-null.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import kotlin.jvm.internal.Intrinsics;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import app.data.dao.NotificationDaoImpl.NotificationFactory;
import app.model.Notification;
import app.model.types.TransactionType;


import java.util.ArrayList;
import java.util.List;


/**
 * Turns every row of a notifications cursor into a Notification, in cursor order.
 */
public class NotificationQuery extends LimitOffsetDataSource<Notification> {
    /**
     * The factory that created this source; its outer field leads back to the DAO.
     */
    public final NotificationFactory dao;

    public NotificationQuery(NotificationFactory dao, RoomDatabase db, RoomSQLiteQuery query, boolean inTransaction, boolean after, String... args) {
        // Room 2.2 registers its table observer on first load, so "after" needs no argument here.
        super(db, query, inTransaction, args);
        this.dao = dao;
    }

    /**
     * Receives a cursor for one page; column indices are found once up front, so a missing column
     * fails before any row is built.
     */
    @Override
    public List<Notification> convertRows(Cursor cursor) {
        int _cursorIndexOfReffId = CursorUtil.getColumnIndexOrThrow(cursor, "reffId");
        int _cursorIndexOfNoHp = CursorUtil.getColumnIndexOrThrow(cursor, "noHp");
        int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(cursor, "read");
        int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
        int _cursorIndexOfStamp = CursorUtil.getColumnIndexOrThrow(cursor, "stamp");
        int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        // Presized from the page's row count.
        List<Notification> _item = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Notification _item_1;
            final String _tmpReffId;
            if (cursor.isNull(_cursorIndexOfReffId)) {
                _tmpReffId = null;
            } else {
                _tmpReffId = cursor.getString(_cursorIndexOfReffId);
            }
            final String _tmpNoHp;
            if (cursor.isNull(_cursorIndexOfNoHp)) {
                _tmpNoHp = null;
            } else {
                _tmpNoHp = cursor.getString(_cursorIndexOfNoHp);
            }
            final boolean _tmpRead;
            final int _tmp;
            // read is stored as an integer, and any nonzero value gives true, so 1 is true and 0
            // is false.
            _tmp = cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            final TransactionType _tmpType;
            final String _tmp_1;
            if (cursor.isNull(_cursorIndexOfType)) {
                _tmp_1 = null;
            } else {
                _tmp_1 = cursor.getString(_cursorIndexOfType);
            }
            NotificationFactory f = this.dao;
            // Without converters the else branch runs throw null, which raises
            // NullPointerException and fails the whole page.
            if (f.outer.converters != null) {
                // Each constant's getValue is compared with the stored string in turn, and
                // Intrinsics.areEqual accepts a null string without throwing. NULL or an unmatched
                // value therefore falls through to a null type, while a stored value equal to
                // TOPUP's getValue yields TOPUP.
                if (Intrinsics.areEqual(_tmp_1, TransactionType.TRANSFER.getValue())) {
                    _tmpType = TransactionType.TRANSFER;
                } else if (Intrinsics.areEqual(_tmp_1, TransactionType.TOPUP.getValue())) {
                    _tmpType = TransactionType.TOPUP;
                } else if (Intrinsics.areEqual(_tmp_1, TransactionType.UPGRADE_ACCOUNT.getValue())) {
                    _tmpType = TransactionType.UPGRADE_ACCOUNT;
                } else if (Intrinsics.areEqual(_tmp_1, TransactionType.WITHDRAW.getValue())) {
                    _tmpType = TransactionType.WITHDRAW;
                } else if (Intrinsics.areEqual(_tmp_1, TransactionType.ORDER.getValue())) {
                    _tmpType = TransactionType.ORDER;
                } else if (Intrinsics.areEqual(_tmp_1, TransactionType.WEBVIEW.getValue())) {
                    _tmpType = TransactionType.WEBVIEW;
                } else if (Intrinsics.areEqual(_tmp_1, TransactionType.INVOICE.getValue())) {
                    _tmpType = TransactionType.INVOICE;
                } else {
                    _tmpType = null;
                }
                final String _tmpTitle;
                if (cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpMessage;
                if (cursor.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = cursor.getString(_cursorIndexOfMessage);
                }
                final long _tmpStamp;
                // stamp is read as a long with no NULL check.
                _tmpStamp = cursor.getLong(_cursorIndexOfStamp);
                final String _tmpUrl;
                if (cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = cursor.getString(_cursorIndexOfUrl);
                }
                // The constructor receives every column except id, which is assigned below.
                _item_1 = new Notification(_tmpReffId,_tmpNoHp,_tmpRead,_tmpType,_tmpTitle,_tmpMessage,_tmpStamp,_tmpUrl);
                final String _tmpId;
                if (cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = cursor.getString(_cursorIndexOfId);
                }
                // A NULL id column makes this check throw NullPointerException, failing the page.
                Intrinsics.checkNotNullParameter(_tmpId, "<set-?>");
                _item_1.id = _tmpId;
                _item.add(_item_1);
            } else {
                throw null;
            }
        }
        return _item;
    }
}
