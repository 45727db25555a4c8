// Stand-in for the fingerprint helper library under the names fingerprint.auth.core.* (the same
// library the app also reaches as co.infinum.goldfinger): the helper used on API 23 and above. It
// answers from the Goldfinger stand-in, so both names report one device state.
package fingerprint.auth.core;

import android.content.Context;

import co.infinum.goldfinger.Goldfinger;

public class BiometricAuthenticatorImpl implements BiometricAuthenticator {
    private final Goldfinger goldfinger;

    public BiometricAuthenticatorImpl(Context context, AuthCallbackAdapter factory, AuthCallbacks crypto) {
        goldfinger = new Goldfinger.Builder(context).setLogEnabled(FingerprintState.isEnabled).build();
    }

    public BiometricAuthenticatorImpl(Context context, AuthAdapterProxy factory, AuthCallbacks crypto) {
        goldfinger = new Goldfinger.Builder(context).setLogEnabled(FingerprintState.isEnabled).build();
    }

    @Override
    public boolean isHardwareAvailable() {
        return goldfinger.hasFingerprintHardware();
    }

    @Override
    public boolean isEnrolled() {
        return goldfinger.hasEnrolledFingerprint();
    }
}
