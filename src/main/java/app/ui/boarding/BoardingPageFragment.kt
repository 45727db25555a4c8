/*
 * Shows one boarding page. onCreateView inflates the page layout, and onActivityCreated fills the
 * title, description and image from mContent, loading the image through Glide. The instance is
 * retained across configuration changes. When the page becomes visible while it is already
 * resumed, the visibility hint is forwarded to onResume.
 */
package app.ui.boarding

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.util.ViewIds
import com.bumptech.glide.Glide
import net.velrolia.ewallet.R

/**
 * mContent is assigned before onActivityCreated runs. A page re-created without it is left empty.
 */
class BoardingPageFragment : Fragment() {
    lateinit var mContent: BoardingContent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps the assigned mContent across configuration changes, because
        // mContent is held in a field and is not stored in arguments.
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!::mContent.isInitialized) return
        view?.findViewById<AppCompatTextView>(ViewIds.tvTitle)!!.text = mContent.name
        view?.findViewById<AppCompatTextView>(ViewIds.tvDescription)!!.text = mContent.desc
        context?.let {
            // Glide gets the drawable resource id directly, and the context check skips loading
            // once the fragment is detached.
            Glide.with(it).load(mContent.imageRes).into(view?.findViewById<ImageView>(ViewIds.image)!!)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && isResumed) {
            onResume();
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.item_boarding, container, false) as ViewGroup
        val color = Color.rgb((64 + Math.floor(Math.random() * 128)).toInt(), (64 + Math.floor(Math.random() * 128)).toInt(), (64 + Math.floor(Math.random() * 128)).toInt())

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!userVisibleHint)
            return
    }
}
