/*
 * Displays a title and a description passed in through the arguments bundle. newInstance stores
 * the texts and a bg value under fixed keys, and onActivityCreated reads the two texts back into
 * the inflated layout.
 */
package app.ui.boarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.util.ViewIds
import net.velrolia.ewallet.R

class SliderFragment : Fragment() {

    companion object {
        /**
         * Values placed in arguments, unlike plain fields, survive when the system re-creates the
         * fragment.
         */
        fun newInstance(title: String, desc: String, bg: Int) : SliderFragment {
            return SliderFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("desc", desc)
                    putInt("bg", bg)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_slider, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When there are no arguments, the labels keep the text from the layout.
        arguments?.let {
            view?.findViewById<AppCompatTextView>(ViewIds.vTitle)!!.text = it.getString("title")
            view?.findViewById<AppCompatTextView>(ViewIds.vDesc)!!.text = it.getString("desc")
        }

    }
}
