/*
 * Hand-written Binder interface for a custom tabs service. asInterface returns either the local
 * object registered under the descriptor or a Proxy. Each proxy method obtains two Parcels and
 * writes the interface token and then its arguments. It calls transact with a fixed code (2
 * warm-up, 3 start session, 4 prefetch), rethrows any exception reported by the remote side, and
 * turns the int reply into a boolean. Both Parcels are recycled in finally whether or not the call
 * succeeds.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface CustomTabsService extends IInterface {

    abstract class Stub extends Binder implements CustomTabsService {

        /**
         * A null binder gives null, and a binder in the same process gives back its own object, so
         * those calls skip marshaling.
         */
        public static CustomTabsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // The same descriptor is written as the interface token at the start of every proxy
            // call.
            IInterface iface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (iface != null && iface instanceof CustomTabsService) {
                return (CustomTabsService) iface;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements CustomTabsService {
            public IBinder remote;

            public Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean requestPrefetch(CustomTabsCallback callback, Uri uri, Bundle extras, List<Bundle> likelyExtras) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                        // A null callback is sent as a null binder rather than failing.
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        // A 1 or 0 presence flag comes before each nullable Parcelable so the
                        // reader knows whether to unparcel one. For example, a null uri writes
                        // only the int 0.
                        if (uri != null) {
                            data.writeInt(1);
                            uri.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (extras != null) {
                            data.writeInt(1);
                            extras.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // writeTypedList writes -1 for a null list; otherwise it writes the size
                        // followed by each element.
                        data.writeTypedList(likelyExtras);
                        // Flag 0 makes the call synchronous, so it blocks until the remote side
                        // fills reply.
                        remote.transact(4, data, reply, 0);
                        reply.readException();
                        return reply.readInt() != 0;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    // Any Throwable, including the checked RemoteException from transact,
                    // propagates unchanged even though the method does not declare it.
                    throw rethrow(thrown);
                }
            }

            @Override
            public boolean startSession(CustomTabsCallback callback) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                        // Unlike requestPrefetch, this dereferences callback, so a null callback
                        // throws NullPointerException, which rethrow passes on.
                        data.writeStrongBinder(callback.asBinder());
                        remote.transact(3, data, reply, 0);
                        reply.readException();
                        return reply.readInt() != 0;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public boolean warmUp(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rethrows checked exceptions (e.g. RemoteException) without declaring them.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is erased, so the original throwable is thrown as is. The
                // RuntimeException return type lets callers write throw rethrow(...).
                throw (T) thrown;
            }
        }
    }

    boolean requestPrefetch(CustomTabsCallback callback, Uri uri, Bundle extras, List<Bundle> likelyExtras);

    boolean startSession(CustomTabsCallback callback);

    boolean warmUp(long flags) throws RemoteException;
}
