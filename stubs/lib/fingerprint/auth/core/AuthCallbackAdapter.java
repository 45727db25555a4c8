// Stand-in for the fingerprint helper library: the key/cipher factory as the app builds it (from
// a context, or wrapping an AuthContext).
package fingerprint.auth.core;

import android.content.Context;

public class AuthCallbackAdapter {
    public final AuthContext authContext;

    public AuthCallbackAdapter(Context context) {
        this(new AuthContext(context));
    }

    public AuthCallbackAdapter(AuthContext authContext) {
        this.authContext = authContext;
    }
}
