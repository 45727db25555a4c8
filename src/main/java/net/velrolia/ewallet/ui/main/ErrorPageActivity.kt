/*
 * Shows an error screen whose toolbar title and body text come from the launching intent's "title"
 * and "description" extras, which nullToEmpty turns into non-null strings before they are set on
 * the views.
 */
package net.velrolia.ewallet.ui.main

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import app.ui.LockScreenActivity
import app.util.ViewIds
import app.util.nullToEmpty
import net.velrolia.ewallet.R

class ErrorPageActivity : LockScreenActivity() {

    private var title = ""
    private var description = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_page)

        title = (intent.getStringExtra("title")).nullToEmpty()
        description = (intent.getStringExtra("description")).nullToEmpty()

        findViewById<Toolbar>(ViewIds.vToolbar).setTitle(title)
        findViewById<AppCompatTextView>(ViewIds.vDescription).text = description
    }
}
