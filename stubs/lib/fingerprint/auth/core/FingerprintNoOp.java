// Stand-in for the fingerprint helper library: the helper used below API 23 (no fingerprint).
package fingerprint.auth.core;

public class FingerprintNoOp implements BiometricAuthenticator {
    @Override
    public boolean isHardwareAvailable() {
        return false;
    }

    @Override
    public boolean isEnrolled() {
        return false;
    }
}
