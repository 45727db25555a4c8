package app.customtabs;

import android.os.IInterface;

/**
 * The browser's callback binder ("android.support.customtabs.ICustomTabsCallback") as
 * CustomTabsService passes it along: only its binder is used.
 */
public interface CustomTabsCallback extends IInterface {
}
