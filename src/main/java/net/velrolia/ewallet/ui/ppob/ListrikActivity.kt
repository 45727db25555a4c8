/*
 * Shows a PpobHistoryFragment inside this screen. start() puts idPel and ppobType into the Intent,
 * and onCreate reads them back and passes them to the fragment as phoneNumber and prefix. It then
 * swaps the fragment into vFrameLayout.
 */
package net.velrolia.ewallet.ui.ppob

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.Fade
import android.transition.Slide
import android.view.Gravity
import kotlinx.android.synthetic.main.activity_listrik.*
import net.velrolia.ewallet.R
import app.util.nullToEmpty
import app.ui.LockScreenActivity
import n.c.a.x.ppob.PpobHistoryFragment

class ListrikActivity : LockScreenActivity() {

    private var idPel = ""
    private var ppobType = ""

    companion object {
        
        /**
         * Both extras are always put, as empty strings by default. The custom enter and exit
         * animations are applied straight after startActivity, so they run for this launch.
         */
        fun start(activity: Activity, idPel: String="", ppobType: String="") {
            val intent = Intent(activity, ListrikActivity :: class.java)
            intent.putExtra("idPel", idPel)
            intent.putExtra("ppobType", ppobType)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_listrik)

        // An Intent built without start() may lack these extras, so getStringExtra can return
        // null. Each read is wrapped in nullToEmpty.
        idPel = nullToEmpty(intent.getStringExtra("idPel"))
        ppobType = nullToEmpty(intent.getStringExtra("ppobType"))
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = PpobHistoryFragment()
        fragment.apply {
            phoneNumber = idPel
            prefix = ppobType
            enterTransition = Slide(Gravity.END)
            exitTransition = Fade()
        }
        // replace drops any fragment already in vFrameLayout. This matters when onCreate runs
        // again after the activity is recreated.
        transaction.replace(R.id.vFrameLayout, fragment)
        transaction.commit()

        vToolbar.setNavigationOnClickListener {
            super.onBackPressed()
        }

    }

}
