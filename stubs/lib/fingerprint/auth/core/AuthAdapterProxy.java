// Stand-in for the fingerprint helper library: the wrapper that runs the key/cipher factory.
package fingerprint.auth.core;

public class AuthAdapterProxy {
    public final AuthCallbackAdapter adapter;

    public AuthAdapterProxy(AuthCallbackAdapter adapter) {
        this.adapter = adapter;
    }
}
