/*
 * Lets a result receiver travel inside a Parcel. The reading side rebuilds a receiver proxy from
 * the strong binder, and the writing side creates a local CallbackStub when it first writes. Calls
 * that reach that stub are routed to deliverResult, either directly or through a CallbackRunnable
 * posted on handler. deliverResult is empty in this class, so results have an effect only when it
 * is overridden.
 */
package app.callback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class CallbackParcel implements Parcelable {

  public IResultReceiver binder;
  public final Handler handler = null;

  public static final Parcelable.Creator<CallbackParcel> CREATOR =
      new Parcelable.Creator<CallbackParcel>() {

        @Override
        public CallbackParcel createFromParcel(Parcel parcel) {
          return new CallbackParcel(parcel);
        }

        @Override
        public CallbackParcel[] newArray(int size) {
          return new CallbackParcel[size];
        }
      };

  public CallbackParcel(Parcel parcel) {
    binder = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Locking makes concurrent writes create at most one stub. Later writes reuse the same binder,
    // so every remote holder reaches the same receiver.
    synchronized (this) {
      if (binder == null) {
        binder = new CallbackStub();
      }
      dest.writeStrongBinder(binder.asBinder());
    }
  }

  public void deliverResult(int resultCode, Bundle resultData) {}

  public class CallbackStub extends IResultReceiver.Stub {
    @Override
    public void send(int resultCode, Bundle resultData) {
      // Because handler is null, each result goes straight to deliverResult on the binder thread
      // that received the call.
      Handler h = handler;
      if (h != null) {
        h.post(new CallbackRunnable(resultCode, resultData));
      } else {
        deliverResult(resultCode, resultData);
      }
    }
  }

  public class CallbackRunnable implements Runnable {

    public final Bundle resultData;
    public final int resultCode;

    public CallbackRunnable(int resultCode, Bundle resultData) {
      this.resultCode = resultCode;
      this.resultData = resultData;
    }

    @Override
    public void run() {
      deliverResult(resultCode, resultData);
    }
  }
}
