package app.data.dao;

import android.database.Cursor;

import app.data.dao.NotificationDaoImpl.NotificationFactory;
import app.model.Notification2;
import app.model.types.TransactionType;

import d.x.m_2;
import d.x.o_2;
import d.x.u.a;

import java.util.ArrayList;
import java.util.List;

import l.o.c.h_2;

/**
 * Turns every row of a notifications cursor into a Notification2, in cursor order.
 */
public class NotificationQuery extends a<Notification2> {
    public final NotificationFactory dao;

    public NotificationQuery(NotificationFactory dao, m_2 db, o_2 query, boolean inTransaction, boolean after, String... args) {
        super(db, query, inTransaction, after, args);
        this.dao = dao;
    }

    @Override
    public List<Notification2> h(Cursor cursor) {
        // Column positions are looked up once, before the loop, not once per row.
        int _cursorIndexOfReffId = c.a.b.b.a.C(cursor, "reffId");
        int _cursorIndexOfNoHp = c.a.b.b.a.C(cursor, "noHp");
        int _cursorIndexOfRead = c.a.b.b.a.C(cursor, "read");
        int _cursorIndexOfType = c.a.b.b.a.C(cursor, "type");
        int _cursorIndexOfTitle = c.a.b.b.a.C(cursor, "title");
        int _cursorIndexOfMessage = c.a.b.b.a.C(cursor, "message");
        int _cursorIndexOfStamp = c.a.b.b.a.C(cursor, "stamp");
        int _cursorIndexOfUrl = c.a.b.b.a.C(cursor, "url");
        int _cursorIndexOfId = c.a.b.b.a.C(cursor, "id");
        // Sized to the row count so the list does not grow while filling.
        List<Notification2> _item = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Notification2 _item_1;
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
            _tmp = cursor.getInt(_cursorIndexOfRead);
            // Any non-zero value counts as read.
            _tmpRead = _tmp != 0;
            final TransactionType _tmpType;
            final String _tmp_1;
            if (cursor.isNull(_cursorIndexOfType)) {
                _tmp_1 = null;
            } else {
                _tmp_1 = cursor.getString(_cursorIndexOfType);
            }
            NotificationFactory f = this.dao;
            // converters is a final field set when NotificationDaoImpl is built. If it were null,
            // the else branch would throw a NullPointerException through throw null.
            if (f.outer.converters != null) {
                // The type string is checked against each TransactionType in turn. A null string,
                // or one that matches no check, leaves the type null.
                if (h_2.a(_tmp_1, TransactionType.TRANSFER.getValue())) {
                    _tmpType = TransactionType.TRANSFER;
                } else if (h_2.a(_tmp_1, TransactionType.TOPUP.getValue())) {
                    _tmpType = TransactionType.TOPUP;
                } else if (h_2.a(_tmp_1, TransactionType.UPGRADE_ACCOUNT.getValue())) {
                    _tmpType = TransactionType.UPGRADE_ACCOUNT;
                } else if (h_2.a(_tmp_1, TransactionType.WITHDRAW.getValue())) {
                    _tmpType = TransactionType.WITHDRAW;
                } else if (h_2.a(_tmp_1, TransactionType.ORDER.getValue())) {
                    _tmpType = TransactionType.ORDER;
                } else if (h_2.a(_tmp_1, TransactionType.WEBVIEW.getValue())) {
                    _tmpType = TransactionType.WEBVIEW;
                } else if (h_2.a(_tmp_1, TransactionType.INVOICE.getValue())) {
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
                // stamp is read without a null check, unlike the text columns.
                _tmpStamp = cursor.getLong(_cursorIndexOfStamp);
                final String _tmpUrl;
                if (cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = cursor.getString(_cursorIndexOfUrl);
                }
                _item_1 = new Notification2(_tmpReffId,_tmpNoHp,_tmpRead,_tmpType,_tmpTitle,_tmpMessage,_tmpStamp,_tmpUrl);
                final String _tmpId;
                if (cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = cursor.getString(_cursorIndexOfId);
                }
                h_2.e(_tmpId, "<set-?>");
                // The id is set after construction because the constructor does not take it. Here
                // it is stored as a string.
                _item_1.id = _tmpId;
                _item.add(_item_1);
            } else {
                throw null;
            }
        }
        return _item;
    }
}
