/*
 * Receives the new Screen whenever the displayed screen changes.
 */
package app.ui.callback;

import app.ui.dialogs.Screen;

public interface Callback {

	void onScreenChanged(Screen screenNew);
	
}
