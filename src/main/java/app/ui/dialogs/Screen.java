package app.ui.dialogs;

import android.content.Context;
import android.view.View;

/**
 * A shown screen as app.ui.focus.ShowKeyboard and app.ui.callback.Callback see it: the view that
 * takes text input, and the settings it was shown with.
 */
public class Screen {

	public View inputView;

	public static class ScreenConfig {
		public Context context;
	}
}
