package app.ui.focus;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.ArrayMap;

public class FontLoader {

	public static final ArrayMap<String, Typeface> typefaceCache = new ArrayMap<>();


	/**
	 * Load a font in assets/fonts via cached Typeface value
	 *
	 * @param ctx      Context
	 * @param fontPath String - relative path of the assets/fonts file
	 * @return Typeface object, or null if it could not be loaded
	 */
	public static Typeface loadTypeface(Context ctx, String fontPath) {
		Typeface tf = null;
		// The lock covers both the lookup and the insert, so concurrent callers cannot create the
		// same font twice.
		synchronized(typefaceCache) {
			boolean exists = typefaceCache.indexOfKey(fontPath) >= 0;
			if (!exists)
				try {
					// The path is relative to assets/fonts, so "a.ttf" loads "fonts/a.ttf". A
					// failed load is not cached, which means it is retried on the next call and
					// returns null meanwhile.
					tf = Typeface.createFromAsset(ctx.getAssets(), String.format("fonts/%s", fontPath));
					typefaceCache.put(fontPath, tf);
				} catch (RuntimeException ignored) {
				}
			else tf = typefaceCache.getOrDefault(fontPath, null);
		}
		return tf;
	}

}
