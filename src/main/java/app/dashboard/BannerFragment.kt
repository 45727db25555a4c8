/*
 * Shows one banner image and forwards taps on its content area to a BannerClickListener. The
 * listener is either assigned from outside through the public field or taken in onAttach when the
 * host context implements the interface, and it is cleared again in onDetach. imageUrl has to be
 * set before onActivityCreated runs, because that is the only place it is read.
 */
package app.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.util.ViewIds
import app.util.getDrawableCompat
import app.util.loadImageWithPlaceholder
import net.velrolia.ewallet.R
import timber.log.Timber

class BannerFragment : Fragment() {
    var listener: BannerClickListener? = null
    var imageUrl = ""

    interface BannerClickListener {

        fun onClicked()
    }

    private fun onBannerClick(view: View) {
        Timber.d("setOnClickListener:")
        listener?.onClicked()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.fragment_bayarind_item_banner, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A blank URL skips loading entirely and leaves the ImageView untouched.
        if (imageUrl.isNotBlank()) {
            val context = context
            if (context != null) {
                val image = requireView().findViewById<ImageView>(ViewIds.image)
                loadImageWithPlaceholder(
                    image,
                    context,
                    imageUrl,
                    context.getDrawableCompat(R.drawable.ic_default_bannerr)
                )
            }
        }
        val fragmentContent = requireView().findViewById<LinearLayout>(ViewIds.lny)
        // Taps are only delivered while a listener is set; with a null listener the click is
        // logged and ignored.
        fragmentContent.setOnClickListener { view ->
            onBannerClick(view)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is replaced only when the host implements the interface; otherwise a
        // listener assigned earlier from outside stays in place.
        if (context is BannerClickListener) {
            listener = context as? BannerClickListener
        }
    }

    override fun onDetach() {
        // Clearing here drops the reference to the host context, and it also drops any listener
        // that was set from outside.
        super.onDetach()
        listener = null
    }
}
