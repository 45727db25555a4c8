// Stand-in for the fingerprint helper library: its logging switch.
package fingerprint.auth.core;

public final class FingerprintState {
    public static boolean isEnabled = false;

    private FingerprintState() {
    }
}
