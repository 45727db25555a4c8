// Stand-in for the fingerprint helper library (fingerprint.auth.core names; the app also reaches it as
// co.infinum.goldfinger): what the app asks of the fingerprint helper. See BiometricAuthenticatorImpl.
package fingerprint.auth.core;

public interface BiometricAuthenticator {

    /** Fingerprint hardware present (Kotlin: isHardwareAvailable). */
    boolean isHardwareAvailable();

    /** A fingerprint enrolled (Kotlin: isEnrolled() or hasEnrolledFingerprints). */
    boolean isEnrolled();

    default boolean getHasEnrolledFingerprints() {
        return isEnrolled();
    }
}
