// Stand-in for co.infinum.goldfinger.Goldfinger (Goldfinger 1.x fingerprint library, not served by the
// registry; the fingerprint sensor is a device). It behaves as a device with a sensor and one enrolled finger
// that always matches: each reading succeeds at once, encrypt hands back the value Base64-encoded under the
// key name and decrypt reverses it. Results are posted to the main thread, as the library does.
// StandIn.hardware / StandIn.enrolled let a run or test take the sensor or the finger away.
package co.infinum.goldfinger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public interface Goldfinger {

    boolean hasFingerprintHardware();

    boolean hasEnrolledFingerprint();

    void authenticate(Callback callback);

    void decrypt(String keyName, String value, Callback callback);

    void encrypt(String keyName, String value, Callback callback);

    void cancel();

    abstract class Callback {
        public abstract void onSuccess(String value);

        public abstract void onError(Error error);
    }

    final class StandIn implements Goldfinger {
        public static boolean hardware = true;
        public static boolean enrolled = true;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private Runnable pending;

        private void deliver(Callback callback, String value, Error error) {
            pending = () -> {
                pending = null;
                if (error != null) callback.onError(error);
                else callback.onSuccess(value);
            };
            handler.post(pending);
        }

        private Error unavailable() {
            return !hardware || !enrolled ? Error.UNAVAILABLE : null;
        }

        @Override
        public boolean hasFingerprintHardware() {
            return hardware;
        }

        @Override
        public boolean hasEnrolledFingerprint() {
            return hardware && enrolled;
        }

        @Override
        public void authenticate(Callback callback) {
            deliver(callback, "", unavailable());
        }

        @Override
        public void decrypt(String keyName, String value, Callback callback) {
            Error error = unavailable();
            String plain = null;
            if (error == null) {
                try {
                    String text = new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    String prefix = keyName + ":";
                    if (!text.startsWith(prefix)) throw new IllegalArgumentException("other key");
                    plain = text.substring(prefix.length());
                } catch (RuntimeException e) {
                    error = Error.DECRYPTION_FAILED;
                }
            }
            deliver(callback, plain, error);
        }

        @Override
        public void encrypt(String keyName, String value, Callback callback) {
            Error error = unavailable();
            String sealed = error != null || value == null ? null
                    : Base64.encodeToString((keyName + ":" + value).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            deliver(callback, sealed, value == null && error == null ? Error.ENCRYPTION_FAILED : error);
        }

        @Override
        public void cancel() {
            if (pending != null) handler.removeCallbacks(pending);
            pending = null;
        }
    }

    class Builder {
        private final Context context;
        private boolean logEnabled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Goldfinger build() {
            return new StandIn();
        }
    }
}
