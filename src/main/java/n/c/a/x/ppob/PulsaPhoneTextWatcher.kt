/*
 * Watches the pulsa phone-number field and, once typing pauses for about a second, either looks up
 * the operator prefix or starts a bill inquiry. Each text change keeps the cursor at the end and
 * stores the raw text in the view model. It also restarts a one-shot CountDownTimer, and the
 * timer's onFinish does the real work on the text captured at that restart. onFinish branches on
 * the vPascaBayar label. When the label reads Pascabayar?, a four-character prefix, or six
 * characters for BYU numbers, goes to lookupPrefix, and the activity's prefixCode keeps the same
 * prefix from being looked up twice in a row. Otherwise, numbers longer than nine characters go to
 * inquirePascaBill. Numbers that begin with +62 or 62 are rewritten to begin with 0. Where that
 * rewrite uses setText, the watcher fires again and the new text gets its own timer pass.
 */
package n.c.a.x.ppob

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import app.util.ViewIds
import app.util.getProviderFromPhoneNumber
import app.util.getPulsaProviderIcon
import app.util.mapProductToHpCode
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.ppob.PulsaActivity
import timber.log.Timber

class PulsaPhoneTextWatcher(private val activity: PulsaActivity) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        Timber.d("afterTextChanged vPhoneNumber:" + editable)
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Holds the pending delay timer so the next change can cancel it; it is null until the first
     * change.
     */
    private var timer: CountDownTimer? = null

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {


        // Keeps the cursor at the end after every change, including the rewrites that onFinish
        // makes with setText.
        activity.findViewById<AppCompatEditText>(ViewIds.vPhoneNumber).text?.length?.let {
            activity.findViewById<AppCompatEditText>(ViewIds.vPhoneNumber).setSelection(it)
        }
        Timber.d("onTextChanged vPhoneNumber:" + sequence)


        timer?.cancel()
        // Cancelling first means only the last change before a pause of about one second reaches
        // onFinish. For example, typing 0812 and then 3 within the second processes only 08123.
        timer = PhoneInputDelayTimer(activity, sequence.toString()).start()
        // Stored right away. onFinish may later replace it with a 0-leading form or clear it.
        activity.viewModel.setPhoneNumber(sequence.toString())


    }


    // Processes the typed number once input has paused.
    private class PhoneInputDelayTimer(private val activity: PulsaActivity, private val sequence: CharSequence) : CountDownTimer(1000, 1500) {
        override fun onFinish() {
            Timber.d("shoooo")
            // Compares against the literal text Pascabayar?; any other label text takes the bill
            // branch further down.
            if (activity.findViewById<AppCompatTextView>(ViewIds.vPascaBayar).text == "Pascabayar?") {
                // Raised on every pass through this branch, whatever the number's length.
                activity.prefixLookupPending = true
                if (sequence.isEmpty()) {
                    activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
                    activity.findViewById<AppCompatImageView>(ViewIds.vPrefix).setImageResource(R.drawable.ic_ppob_pulsadata)
                    activity.findViewById<NestedScrollView>(ViewIds.lytDetailPascaBayar).visibility = View.GONE
                    activity.findViewById<AppCompatButton>(ViewIds.btnNext).alpha = 0.5f
                    activity.viewModel.setPrefix("")
                    activity.viewModel.setPhoneNumber("")
                } else {
                    activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
                }

                // The full length when there are at least four characters, otherwise 0. For
                // example, 0812345 gives 7 and 081 gives 0.
                val length = sequence.toString().let {
                    if (it.length >= 4) it.length
                    else 0
                }



                if (sequence.count() >= 4) {
                    // Numbers of four or five characters, and any provider result other than BYU,
                    // fall to the four-character path in the else branch.
                    if (length >= 6 && getProviderFromPhoneNumber(sequence.toString()) == "BYU") {
                        val phoneNumber = sequence.toString()
                        // BYU numbers are matched on a six-character prefix
                        if (phoneNumber.length >= 6) {
                            Timber.d("checkAndSetForByU")
                            // For example, +62851234567 becomes 0851234567, because replace swaps
                            // every +62 and not just the leading one. Its first six characters,
                            // 085123, are then checked again as BYU.
                            if (phoneNumber.substring(0, 6).startsWith("+62")) {
                                val replaceValue = phoneNumber.replace("+62", "0")
                                if (replaceValue.length >= 6) {
                                    if (getProviderFromPhoneNumber(replaceValue.substring(0, 6)) == "BYU") {
                                        // The lookup runs only when the six-character prefix
                                        // differs from the last one stored in prefixCode.
                                        if (activity.prefixCode != replaceValue.substring(0, 6)) {
                                            activity.prefixCode = replaceValue.substring(0, 6)
                                            activity.lookupPrefix(replaceValue.substring(0, 6))
                                        }
                                    }
                                    // Stored whether or not the BYU recheck passes.
                                    activity.viewModel.setPhoneNumber(replaceValue)
                                }
                            } else {
                                // A 62-leading number is rewritten in the field with 62 swapped
                                // for 0. setText fires the watcher again, so the 0-leading text is
                                // looked up on that later pass rather than now.
                                if (phoneNumber.substring(0, 2) == "62") {
                                    phoneNumber.replaceFirst("62", "0").also {
                                        phoneNumber.substring(2, phoneNumber.length).also { "0$it" }
                                        activity.findViewById<AppCompatEditText>(ViewIds.vPhoneNumber).setText(it)
                                    }
                                } else {
                                    // A plain number is checked on its own first six characters.
                                    if (getProviderFromPhoneNumber(phoneNumber.substring(0, 6)) == "BYU") {
                                        if (activity.prefixCode != phoneNumber.substring(0, 6)) {
                                            activity.prefixCode = phoneNumber.substring(0, 6)
                                            activity.lookupPrefix(phoneNumber.substring(0, 6))
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // For example, +628123 becomes 08123 and 0812 is looked up. +628 becomes
                        // 08, which is too short to look up, yet 08 is still stored as the phone
                        // number.
                        if (sequence.toString().substring(0, 4).startsWith("+62")) {
                            val value = sequence.toString()
                            val replaceValue = value.replace("+62", "0")


                            if (replaceValue.length >= 4) {
                                val pre = replaceValue.substring(0, 4)

                                if (activity.prefixCode != pre) {
                                    activity.prefixCode = replaceValue.substring(0, 4)
                                    activity.lookupPrefix(replaceValue.substring(0, 4))
                                }
                            }


                            activity.viewModel.setPhoneNumber(replaceValue)
                        } else {

                            // Only the first two characters are tested, so 6281 is rewritten in
                            // the field as 081, and that shorter text is handled on the next pass.
                            if (sequence.toString().substring(0, 2) == "62") {
                                sequence.toString().replaceFirst("62", "0").also {
                                    sequence.toString().substring(2, length).also { "0$it" }
                                    activity.findViewById<AppCompatEditText>(ViewIds.vPhoneNumber).setText(it)
                                }

                            } else {
                                // The same rule as above: a lookup happens only when the raw first
                                // four characters differ from prefixCode.
                                if (sequence.toString().substring(0, 4) != activity.prefixCode) {
                                    activity.prefixCode = sequence.toString().substring(0, 4)
                                    activity.lookupPrefix(sequence.toString().substring(0, 4))
                                }
                            }
                        }
                    }
                }


                // Resets the prefix state. prefixCode is cleared so that retyping the same four
                // characters triggers a fresh lookup.
                if (sequence.count() < 4) {
                    activity.findViewById<AppCompatImageView>(ViewIds.vPrefix).setImageResource(R.drawable.ic_ppob_pulsadata)
                    activity.viewModel.setPrefix("")
                    activity.viewModel.setPhoneNumber("")
                    activity.prefixCode = ""
                }
            } else {
                // In this mode there is no prefix lookup. The number only picks the operator icon
                // and, once it is long enough, triggers the bill inquiry.
                if (sequence.isEmpty()) {
                    activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
                } else {
                    activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
                }


                if (sequence.count() >= 4) {
                    Timber.d(" Data length:" + sequence)

                    // Rewriting with setText re-enters the watcher, so the 0-leading number gets
                    // its own timer pass and its own icon update.
                    if (sequence.toString().substring(0, 4).startsWith("+62")) {
                        val value = sequence.toString()
                        val replaceValue = value.replace("+62", "0")

                        activity.findViewById<AppCompatEditText>(ViewIds.vPhoneNumber).setText(replaceValue)
                        getPulsaProviderIcon(replaceValue, R.drawable.ic_pascabayar).let {
                            activity.findViewById<AppCompatImageView>(ViewIds.vPrefix).setImageResource(it)
                        }
                    } else {
                        if (sequence.toString().substring(0, 2) == "62") {
                            sequence.toString().replaceFirst("62", "0").also { newString ->
                                activity.findViewById<AppCompatEditText>(ViewIds.vPhoneNumber).setText(newString)
                            }

                        } else {
                            getPulsaProviderIcon(sequence.toString(), R.drawable.ic_pascabayar).let {
                                activity.findViewById<AppCompatImageView>(ViewIds.vPrefix).setImageResource(it)
                            }
                        }
                    }
                }




                // Fewer than four characters puts back the ic_pascabayar fallback icon.
                if (sequence.count() < 4) {
                    activity.findViewById<AppCompatImageView>(ViewIds.vPrefix).setImageResource(R.drawable.ic_pascabayar)
                }



                // post holds the 0-leading form. For example, 6281234567890 becomes 081234567890,
                // while a number already starting with 0 is used as typed.
                if (sequence.count() > 9) {
                    var post = sequence.toString()
                    if (sequence.toString().substring(0, 4).startsWith("+62")) {
                        val value = sequence.toString()
                        post = value.replace("+62", "0")
                    } else {
                        if (sequence.toString().substring(0, 2) == "62") {
                            sequence.toString().replaceFirst("62", "0").also { newString ->
                                post = newString
                            }

                        } else {
                            getPulsaProviderIcon(sequence.toString(), R.drawable.ic_pascabayar).let {
                                activity.findViewById<AppCompatImageView>(ViewIds.vPrefix).setImageResource(it)
                            }
                        }
                    }
                    // Unlike the prefix path, nothing here like prefixCode skips an unchanged
                    // number, so each pause with ten or more characters calls inquirePascaBill.
                    val code = mapProductToHpCode(activity.getProviderLabel(post))
                    activity.inquirePascaBill(post, code)
                }

                // Below nine characters the bill details are hidden and Next is dimmed. Exactly
                // nine characters leaves both as they were and starts no inquiry.
                if (sequence.count() < 9) {
                    activity.findViewById<NestedScrollView>(ViewIds.lytDetailPascaBayar).visibility = View.GONE
                    activity.findViewById<AppCompatButton>(ViewIds.btnNext).alpha = 0.5f
                }
            }
        }

        /**
         * There is no per-tick work; only onFinish acts.
         */
        override fun onTick(millisUntilFinished: Long) {

        }

    }
}
