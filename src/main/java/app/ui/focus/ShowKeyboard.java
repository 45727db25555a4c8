/*
 * Runnable that moves focus to the owner screen's input view, then asks the input method service,
 * obtained from the holder's context, to show the soft keyboard for that view.
 */
package app.ui.focus;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.ui.dialogs.Screen;

/**
 * Focuses the screen's input view and shows the soft keyboard for it.
 */
public final class ShowKeyboard implements Runnable {

	public final Screen.ScreenConfig holder;
	
	public final Screen owner;

    public ShowKeyboard(Screen owner, Screen.ScreenConfig holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Focus is requested first because showSoftInput acts on the view that holds input focus.
        owner.inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) holder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(owner.inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
