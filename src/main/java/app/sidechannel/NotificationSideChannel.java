/*
 * Binder interface for posting a notification to another process. asInterface yields the local
 * object or a Proxy. The Proxy parcels the package name, id, tag and an optional Notification and
 * sends them as a one-way transaction with code 1. Being one-way, the call gets no reply, so the
 * caller neither waits nor learns of remote failures.
 */
package app.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {

  abstract class Stub extends Binder implements NotificationSideChannel {
    private static final String DESCRIPTOR = "android.support.v4.app.INotificationSideChannel";
    static final int TRANSACTION_POST = 1;

    public static NotificationSideChannel asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
      if (iface != null && iface instanceof NotificationSideChannel) {
        return (NotificationSideChannel) iface;
      }
      return new Proxy(binder);
    }

    public static class Proxy implements NotificationSideChannel {
      public IBinder remote;

      public Proxy(IBinder binder) {
        remote = binder;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(packageName);
          data.writeInt(id);
          data.writeString(tag);
          // The presence flag lets the receiver tell a null notification apart from a parceled
          // one.
          if (notification != null) {
            data.writeInt(1);
            notification.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // A reply Parcel is meaningless for FLAG_ONEWAY, so null is passed and transact returns
          // without waiting for the remote side.
          remote.transact(TRANSACTION_POST, data, null, FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }
    }
  }

  void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException;
}
