/*
 * Shows a full-screen menu of bill-payment and top-up categories. Each tile logs a "ppob_selected"
 * Firebase Analytics event with a source label, then opens the matching screen. Setup runs in
 * onActivityCreated: it gets the activity-scoped MainViewModel, wires the toolbar close button and
 * every tile, and hides the three promo badges. It then observes the active-feature list so that
 * updatePromoIcons can reveal badges. All handlers share one eventParams bundle and overwrite
 * "source" before each log call.
 */
package app.ui.dialog

import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.model.response.ActiveFeature
import app.model.response.CampaignVoucher
import app.dashboard.MainViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.fragment.app.DialogFragment
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.membership.MembershipRegisterActivity
import net.velrolia.ewallet.ui.ppob.BpjsActivity
import net.velrolia.ewallet.ui.ppob.GamesActivity
import net.velrolia.ewallet.ui.ppob.ListrikActivity
import net.velrolia.ewallet.ui.ppob.PbbActivity
import net.velrolia.ewallet.ui.ppob.PdamActivity
import net.velrolia.ewallet.ui.ppob.PropertyActivity
import net.velrolia.ewallet.ui.ppob.PulsaActivity
import net.velrolia.ewallet.ui.ppob.TelkomActivity
import net.velrolia.ewallet.ui.ppob.TvKabelActivity

class PpobMenuDialog : DialogFragment() {
	/**
	 * Reused by every click handler and never cleared. Only the "source" key is ever written, so
	 * each logged event carries the label of the tile just tapped.
	 */
	private val eventParams = Bundle()
	private lateinit var viewModel: MainViewModel
	private lateinit var analytics: FirebaseAnalytics

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Style 0 is STYLE_NORMAL, so only the custom theme changes how the dialog looks and
		// animates.
		setStyle(0, R.style.DialogTransition)
		analytics = FirebaseAnalytics.getInstance(requireActivity())
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? =
		inflater.inflate(R.layout.dialog_all_ppob, container, false)

	override fun onStart() {
		super.onStart()
		// This is done in onStart because the dialog window exists by then. Matching the parent in
		// both directions makes the menu cover the whole screen instead of the default dialog
		// size.
		dialog?.window?.run { setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Scoped to the host activity, so the dialog shares the same MainViewModel instance as the
		// activity and its other fragments.
		viewModel = ViewModelProviders.of(requireActivity()).get(MainViewModel::class.java)
		requireView().findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { onCloseClick(it) }

		// The favourites section is hidden every time, whatever data exists.
		requireView().findViewById<LinearLayout>(ViewIds.lytFavorit).visibility = View.GONE

		requireView().findViewById<RelativeLayout>(ViewIds.vPulsa).setOnClickListener { onPulsaClick(it) }
		requireView().findViewById<RelativeLayout>(ViewIds.vListrik).setOnClickListener { onListrikClick(it) }
		requireView().findViewById<LinearLayout>(ViewIds.vTvKabel).setOnClickListener { onTvKabelClick(it) }
		requireView().findViewById<LinearLayout>(ViewIds.vBpjs).setOnClickListener { onBpjsClick(it) }
		requireView().findViewById<LinearLayout>(ViewIds.vPdam).setOnClickListener { onPdamClick(it) }
		requireView().findViewById<LinearLayout>(ViewIds.vTelkom).setOnClickListener { onTelkomClick(it) }
		requireView().findViewById<LinearLayout>(ViewIds.vPascaBayar).setOnClickListener { onPascaBayarClick(it) }
		requireView().findViewById<LinearLayout>(ViewIds.vPajak).setOnClickListener { onPajakClick(it) }
		requireView().findViewById<LinearLayout>(ViewIds.vProperti).setOnClickListener { onPropertiClick(it) }
		requireView().findViewById<LinearLayout>(ViewIds.vEducation).setOnClickListener { onEducationClick(it) }
		requireView().findViewById<LinearLayout>(ViewIds.vPrezent).setOnClickListener { onPrezentClick(it) }
		requireView().findViewById<RelativeLayout>(ViewIds.vGames).setOnClickListener { onGamesClick(it) }

		// Badges start hidden so they appear only when the feature response enables them.
		// updatePromoIcons never hides a badge again once it is shown.
		requireView().findViewById<ImageView>(ViewIds.iconPromoPln).visibility = View.GONE
		requireView().findViewById<ImageView>(ViewIds.iconPromoPulsa).visibility = View.GONE
		requireView().findViewById<ImageView>(ViewIds.iconPromoGames).visibility = View.GONE
		// The fragment is the lifecycle owner, so updates stop when it is destroyed. Every
		// emission, including non-success ones, is passed to updatePromoIcons.
		viewModel.userRepository.activeFeatures.observe(this) { updatePromoIcons(it) }
	}

	/**
	 * Acts only on SUCCESS with non-null data; any other status leaves the badges as they are.
	 * Each item whose type matches one of the three promo keys and whose status is true shows its
	 * badge. Other types and false status are skipped. For example, [{ICON_PROMO_PLN, true},
	 * {ICON_PROMO_GAMES, false}] shows only the PLN badge.
	 */
	private fun updatePromoIcons(response: ApiResponse2<List<ActiveFeature>>) {
		when (response.status) {
			ApiResponse2.Status2.SUCCESS -> {
				response.data?.forEach { item ->
					when (item.type) {
						"ICON_PROMO_GAMES" -> if (item.status) requireView().findViewById<ImageView>(ViewIds.iconPromoGames).visibility = View.VISIBLE
						"ICON_PROMO_PLN" -> if (item.status) requireView().findViewById<ImageView>(ViewIds.iconPromoPln).visibility = View.VISIBLE
						"ICON_PROMO_PULSADATA" -> if (item.status) requireView().findViewById<ImageView>(ViewIds.iconPromoPulsa).visibility = View.VISIBLE
					}
				}
			}
			else -> {
			}
		}
	}

	private fun onCloseClick(sender: View) {
		dismiss()
	}

	/**
	 * Every tile handler follows this order: set source, log, then navigate. requireActivity
	 * throws if the fragment is no longer attached.
	 */
	private fun onPulsaClick(sender: View) {
		eventParams.putString("source", "pulsa")
		analytics.logEvent("ppob_selected", eventParams)

		val requiredActivity = requireActivity()

		PulsaActivity.start(requiredActivity)
	}

	fun onEducationClick(sender: View)
	{
		eventParams.putString("source", "education")
		analytics.logEvent("ppob_selected", eventParams)

		// Unlike the other handlers, this one uses activity?.let, so a detached fragment skips
		// navigation quietly instead of throwing.
		activity?.let { MembershipRegisterActivity.start(it, "SDNrbXN4MVZabUZvU2pLUW1hYlJ2UT09","","INFRADIGITAL",false) }
	}

	fun onPrezentClick(sender: View)
	{
		eventParams.putString("source", "prezent")
		analytics.logEvent("ppob_selected", eventParams)

		// The picker is shown through childFragmentManager, so it is nested under this dialog and
		// tied to its lifecycle, tagged "DIALOG_PREZENT_VOUCHER".
		ChoosePrezentDialog().apply {
			callback = { _: CampaignVoucher ->
			}
			show(this@PpobMenuDialog.childFragmentManager, "DIALOG_PREZENT_VOUCHER")
		}
	}

	private fun onGamesClick(sender: View) {
		eventParams.putString("source", "games")
		analytics.logEvent("ppob_selected", eventParams)

		val requiredActivity = requireActivity()

		requiredActivity.startActivity(Intent(requiredActivity, GamesActivity::class.java))
		// overridePendingTransition is called right after startActivity so the enter and exit
		// animations apply to this launch.
		requiredActivity.overridePendingTransition(R.anim.enter, R.anim.exit)
	}

	private fun onListrikClick(sender: View) {
		eventParams.putString("source", "listrik")
		analytics.logEvent("ppob_selected", eventParams)

		val requiredActivity = requireActivity()

		ListrikActivity.start(requiredActivity)
	}

	private fun onTvKabelClick(sender: View) {
		eventParams.putString("source", "tv kabel")
		analytics.logEvent("ppob_selected", eventParams)

		val requiredActivity = requireActivity()

		// Every extra is an empty string, so the target screen finds each key present but blank.
		requiredActivity.startActivity(Intent(requiredActivity, TvKabelActivity::class.java).apply {
			putExtra("idPel", "")
			putExtra("kodeProduk", "")
			putExtra("namaProduk", "")
			putExtra("namaProduk2", "")
			putExtra("kodeProduk2", "")
		})
		requiredActivity.overridePendingTransition(R.anim.enter, R.anim.exit)
	}

	private fun onBpjsClick(sender: View) {
		eventParams.putString("source", "bpjs")
		analytics.logEvent("ppob_selected", eventParams)

		val requiredActivity = requireActivity()

		BpjsActivity.start(requiredActivity)
	}

	private fun onPdamClick(sender: View) {
		eventParams.putString("source", "pdam")
		analytics.logEvent("ppob_selected", eventParams)

		val requiredActivity = requireActivity()

		// Same pattern as the cable TV launch: three keys are sent, all empty.
		requiredActivity.startActivity(Intent(requiredActivity, PdamActivity::class.java).apply {
			putExtra("idPel", "")
			putExtra("kodeProduk", "")
			putExtra("namaProduk", "")
		})
		requiredActivity.overridePendingTransition(R.anim.enter, R.anim.exit)
	}

	private fun onTelkomClick(sender: View) {
		eventParams.putString("source", "telkom")
		analytics.logEvent("ppob_selected", eventParams)

		val requiredActivity = requireActivity()

		requiredActivity.startActivity(Intent(requiredActivity, TelkomActivity::class.java).apply {
			putExtra("idPel", "")
			putExtra("kodeProduk", "")
		})
		requiredActivity.overridePendingTransition(R.anim.enter, R.anim.exit)
	}

	private fun onPascaBayarClick(sender: View) {
		eventParams.putString("source", "pasca bayar")
		analytics.logEvent("ppob_selected", eventParams)

		val requiredActivity = requireActivity()

		// Reuses the pulsa screen; only ppobType "PULSA_PASC" tells it apart from the plain pulsa
		// tile.
		PulsaActivity.start(requiredActivity, ppobType = "PULSA_PASC")
	}

	private fun onPajakClick(sender: View) {
		eventParams.putString("source", "pajak")
		analytics.logEvent("ppob_selected", eventParams)

		val requiredActivity = requireActivity()

		// Opened with no extras, unlike the other screens launched through an explicit Intent.
		requiredActivity.startActivity(Intent(requiredActivity, PbbActivity::class.java))
		requiredActivity.overridePendingTransition(R.anim.enter, R.anim.exit)
	}

	private fun onPropertiClick(sender: View) {
		eventParams.putString("source", "properti")
		analytics.logEvent("ppob_selected", eventParams)

		val requiredActivity = requireActivity()

		requiredActivity.startActivity(Intent(requiredActivity, PropertyActivity::class.java).apply {
			putExtra("idPel", "")
		})
		requiredActivity.overridePendingTransition(R.anim.enter, R.anim.exit)
	}
}
