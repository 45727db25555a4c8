/*
 * Filters the games list as the search text changes. On each edit it keeps the entries of
 * searchResults whose game name contains the text, ignoring case under the default locale, and
 * shows them through the adapter. The cancel button is shown while text is present and hidden when
 * the text is empty.
 */
package n.c.a.x.ppob

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.model.GameProduct
import app.util.ViewIds
import java.util.Locale
import net.velrolia.ewallet.ui.ppob.GamesActivity

internal class GamesSearchWatcher(private val activity: GamesActivity, private val adapter: GamesActivity.GameAdapter) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        try {
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
            val tempGame = arrayListOf<GameProduct>()
            // Empty text keeps every entry, since every string contains the empty string; "pub"
            // would keep a game named "PUBG".
            for (search in activity.searchResults) {
                val gameName = search.gameName.lowercase(Locale.getDefault())
                val text = s.toString().lowercase(Locale.getDefault())
                if (gameName.contains(text)) {
                    tempGame.add(search)
                }
            }
            activity.games.clear()
            activity.games.addAll(tempGame)
            adapter.notifyDataSetChanged()
            if (s.toString().isEmpty()) {
                activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {
    }
}
