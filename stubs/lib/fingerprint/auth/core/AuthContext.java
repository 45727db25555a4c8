// Stand-in for the fingerprint helper library: the key/cipher factory built from a context.
package fingerprint.auth.core;

import android.content.Context;

public class AuthContext {
    public final Context context;

    public AuthContext(Context context) {
        this.context = context;
    }
}
