// Stand-in for the fingerprint helper library: the default crypto settings.
package fingerprint.auth.core;

public class AuthCallbacks {
    public AuthCallbacks() {
    }
}
