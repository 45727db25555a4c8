/*
 * Shows the user's memberships as a list of cards behind the lock screen. On each resume the
 * activity subscribes to a MembershipDataResource; when it reports success, the activity installs
 * a MembershipAdapter over the returned list. Each row's holder observes that membership's detail
 * from MembershipViewModel and shows either a filled member card or a register card. Two fixed
 * membership ids get their own layouts, one of which also reads the top-up profile and the stored
 * wallet balance. Tapping a card passes a Membership value back to the activity, which opens
 * MembershipRegisterActivity.
 */
package net.velrolia.ewallet.ui.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.model.response.MembershipData
import app.model.response.MembershipMembers
import app.util.formatPrice
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.loadImageIfNotNull
import app.util.nullToEmpty
import app.ewallet.repository.MembershipDataResource
import app.ui.LockScreenActivity
import app.dashboard.MainViewModel
import app.membership.MembershipViewModel
import app.ui.viewmodel.TopUpViewModel
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import timber.log.Timber
import androidx.lifecycle.ViewModelProviders

/**
 * Screen that lists memberships; it inherits the lock-screen behaviour of LockScreenActivity.
 */
class MembershipActivity : LockScreenActivity() {

    /**
     * The three view models are assigned in onCreate, and the lifecycle runs onCreate before
     * onResume, so onResume can read them. They are handed on to the adapter and to every view
     * holder.
     */
    lateinit var _vm: MembershipViewModel
    lateinit var _vmU: TopUpViewModel
    lateinit var _vmB: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_membership)

        // ViewModelProviders.of(this) scopes each view model to this activity, so the same
        // instances survive a configuration change and are shared by all rows.
        _vm = ViewModelProviders.of(this).get(MembershipViewModel::class.java)
        _vmU = ViewModelProviders.of(this).get(TopUpViewModel::class.java)
        _vmB = ViewModelProviders.of(this).get(MainViewModel::class.java)

        // The toolbar's navigation icon goes straight to the superclass back handling, bypassing
        // any onBackPressed override in this class.
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {
            super.onBackPressed()
        }

    }

    /**
     * The list is rebuilt on every resume, so returning from MembershipRegisterActivity shows
     * fresh data.
     */
    override fun onResume() {
        super.onResume()
        val repository = _vm.repository
        // The observer is bound to this activity's lifecycle, so updates stop once the activity is
        // stopped. Only SUCCESS changes the screen; loading and error statuses leave the progress
        // view and the list as they are.
        MembershipDataResource(repository, repository.appExecutors).liveData.observe(this, Observer<ApiResponse2<MembershipData>> { content ->
            when (content?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
                    findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE
                    val memberships = content.data
                    // With null data the progress view is still hidden and the list is shown, but
                    // no adapter is set, so the list stays empty.
                    if (memberships != null) {
                        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
                            LinearLayoutManager(applicationContext)
                        // The lambda passed here is the adapter's click callback. It receives the
                        // Membership built by a row and opens the register screen with that row's
                        // ids and type, with a false final flag.
                        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = MembershipAdapter(
                            memberships,
                            _vm,
                            _vmU,
                            _vmB,
                            {

                                MembershipRegisterActivity.start(
                                    this@MembershipActivity,
                                    it.membershipId,
                                    it.memId,
                                    it.type,
                                    false
                                )

                            }
                        )
                    }
                }

                else -> {}
            }
        })
    }

    /**
     * Value passed from a row to the click callback. In this file type is either "MEMBER" or
     * "REGISTER", and memId is empty for "REGISTER".
     */
    data class Membership(
        val membershipId: String,
        val memId: String,
        val type: String
    )

    /**
     * Adapter with one row per entry in data.contents. Each row fetches its own membership detail
     * when bound and stops observing it when recycled.
     */
    class MembershipAdapter(
        private val data: MembershipData,
        private val _vm: MembershipViewModel,
        private val _vmU: TopUpViewModel,
        private val _vmB: MainViewModel,
        private val function: (Membership) -> Unit
    ) : RecyclerView.Adapter<MembershipAdapter.MembershipViewHolder>() {

        /**
         * Holds the views of one row_member row together with the mutable state of the membership
         * currently bound to it. Its observer redraws the row whenever that membership's detail
         * changes.
         */
        class MembershipViewHolder(
            itemView: View,
            val _vm: MembershipViewModel,
            private val _vmU: TopUpViewModel,
            private val _vmB: MainViewModel,
            private val function: ((Membership) -> Unit)
        ) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * membershipId is set in onBindViewHolder before the observer is registered. memberId
             * is set only when a non-null member item arrives.
             */
            lateinit var membershipId: String
            lateinit var memberId: String

            val memberBackground: ImageView = itemView.findViewById(R.id.bgMember)
            val nameText: TextView = itemView.findViewById(R.id.vName)
            val nipText: TextView = itemView.findViewById(R.id.vNip)
            val memberLogo: ImageView = itemView.findViewById(R.id.vLogoMember)
            val stateText: TextView = itemView.findViewById(R.id.vState)
            val limitText: TextView = itemView.findViewById(R.id.vLimit)

            val memberCard: CardView = itemView.findViewById(R.id.lytMember)
            val registerCard: CardView = itemView.findViewById(R.id.lytRegister)
            val registerProgress: BayarindLoading = itemView.findViewById(R.id.progressBar)
            val registerLogo: ImageView = itemView.findViewById(R.id.vLogoRegister)
            val registerText: TextView = itemView.findViewById(R.id.tRegister)

            val stateImage: ImageView = itemView.findViewById(R.id.vStateImg)
            val registerBackground: ImageView = itemView.findViewById(R.id.bgRegister)
            val limitLayout: LinearLayout = itemView.findViewById(R.id.lytLimit)
            val kasBayLayout: LinearLayout = itemView.findViewById(R.id.lyKasBay)
            val saldoKasBayText: TextView = itemView.findViewById(R.id.tSaldoKasBay)
            val registerContent: LinearLayout = itemView.findViewById(R.id.contentRegister)
            val progressBar: BayarindLoading = itemView.findViewById(R.id.vProgress)
            val activeLayout: LinearLayout = itemView.findViewById(R.id.lytMasaAktif)
            val expiredText: TextView = itemView.findViewById(R.id.vExpired)
            val kasBayText: TextView = itemView.findViewById(R.id.tvKasBay)
            val descText: TextView = itemView.findViewById(R.id.lblDesc2)

            /**
             * These defaults are captured right after inflation, before any data is applied.
             * resetMemberCard can then undo the styling that the special membership branches add
             * when a recycled holder is rebound to another membership.
             */
            private val defaultNameColors = nameText.textColors
            private val defaultNipColors = nipText.textColors
            private val defaultStateColors = stateText.textColors
            private val defaultKasBayColors = kasBayText.textColors
            private val defaultSaldoKasBayColors = saldoKasBayText.textColors
            private val defaultDescText = descText.text
            private val defaultLimitVisibility = limitLayout.visibility
            private val defaultKasBayVisibility = kasBayLayout.visibility
            private val defaultActiveVisibility = activeLayout.visibility

            /**
             * Restores text colours, the description label, the state image tint and the
             * visibility of the limit, balance and active-until rows. It is called only when the
             * detail has contents, just before those contents are applied.
             */
            private fun resetMemberCard() {
                nameText.setTextColor(defaultNameColors)
                nipText.setTextColor(defaultNipColors)
                stateText.setTextColor(defaultStateColors)
                kasBayText.setTextColor(defaultKasBayColors)
                saldoKasBayText.setTextColor(defaultSaldoKasBayColors)
                descText.text = defaultDescText
                stateImage.clearColorFilter()
                limitLayout.visibility = defaultLimitVisibility
                kasBayLayout.visibility = defaultKasBayVisibility
                activeLayout.visibility = defaultActiveVisibility
            }

            /**
             * Both are filled from the detail response; bannerUrl is the prefix joined to each
             * item's banner file name.
             */
            var membershipImageUrl: String = ""
            var bannerUrl: String = ""

            /**
             * Registered with observeForever, so it keeps receiving updates regardless of the
             * activity lifecycle until onViewRecycled removes it.
             */
            val resourceObserver =
                Observer<ApiResponse2<MembershipMembers>> { response ->
                    when (response?.status) {
                        // While loading, the row hides the register card and its content and shows
                        // the spinner.
                        ApiResponse2.Status2.LOADING -> {
                            progressBar.visibility = View.VISIBLE
                            registerCard.visibility = View.GONE
                            registerContent.visibility = View.GONE
                        }
                        // On success the register content is made visible first. Then the row
                        // becomes a member card if contents are non-empty, or a register card
                        // otherwise. Other statuses change nothing.
                        ApiResponse2.Status2.SUCCESS -> {
                            registerContent.visibility = View.VISIBLE
                            val members = response.data
                            if (members != null) {
                                Timber.d("ResMembershipMember ${members.contents}")
                                if (!members.contents.isNullOrEmpty()) {
                                    membershipImageUrl = members.urlMembershipImage.orEmpty()
                                    bannerUrl = members.urlMembershipBannerImage.orEmpty()
                                    resetMemberCard()
                                    // Every item writes into the same views, so with several
                                    // non-null items the last one decides the shown text. A null
                                    // item switches the row to the register card.
                                    members.contents?.forEach { item ->
                                        Timber.d("check: $item")
                                        if (item != null) {
                                            memberCard.visibility = View.VISIBLE
                                            registerCard.visibility = View.GONE
                                            registerProgress.visibility = View.GONE

                                            nameText.text = item.memberName.nullToEmpty()

                                            // A state of 200 swaps in the verification icon.
                                            // Nothing here sets the icon for any other state.
                                            if (item.state == 200) {
                                                stateImage.setImageDrawable(itemView.context.getDrawableCompat(R.drawable.verification))
                                            }

                                            // The banner URL is built by concatenation. For
                                            // example, a bannerUrl of "base" and an image of
                                            // "a.png" load "base/a.png", and an empty bannerUrl
                                            // gives "/a.png". Placeholder and error both fall back
                                            // to the primary colour, and any exception thrown
                                            // while building the request is caught and ignored.
                                            try {
                                                Glide.with(itemView).load(bannerUrl + "/" + item.membershipBannerImage).apply(
                                                    RequestOptions().placeholder(R.color.primary).error(R.color.primary)
                                                ).into(memberBackground)
                                            }catch (e: Exception){}
                                            nipText.text = item.nip

                                            stateText.text = item.stateDescription
                                            memberId = item.memberId
                                            val limit = item.indodanaLimit
                                            // The limit row is shown only when a limit object
                                            // exists and its status is exactly "ACTIVE". Its
                                            // balance is formatted with an "Rp" prefix.
                                            if (limit != null && limit.status.equals("ACTIVE")) {
                                                limitLayout.visibility = View.VISIBLE
                                                limitText.text = limit.limit_balance.formatPrice("Rp")
                                            }

                                            // This fixed membership id turns the card into an
                                            // active-until layout. The number field shows
                                            // reffMemberNumber1, the balance row is hidden, and
                                            // the limit row is reused to show a "Chapter" label
                                            // with the member name.
                                            if (item.membershipId == "UmFUZWkyMlFJRTdud1JEREViNXpFQT09") {
                                                nipText.text = item.reffMemberNumber1
                                                activeLayout.visibility = View.VISIBLE
                                                kasBayLayout.visibility = View.GONE
                                                expiredText.text = item.activeUntil
                                                // Whole days left until the membership expires; negative once expired
                                                val dateFormat =
                                                    SimpleDateFormat("yyyy-MM-dd")
                                                // Today is formatted and reparsed so both sides fall
                                                // at midnight and the difference is a whole number
                                                // of days in milliseconds.
                                                val currentDate = dateFormat.format(Date())
                                                val difference =
                                                    dateFormat.parse(item.activeUntil).time - dateFormat.parse(
                                                        currentDate
                                                    ).time

                                                // TimeUnit.convert truncates toward zero. For
                                                // example, an expiry three days ago gives
                                                // −259,200,000 ms, which converts to −3 and turns
                                                // the date red. An expiry today gives 0, which keeps
                                                // the default colour.
                                                val difftime: Long = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)
                                                Timber.d("difftime $difftime")
                                                if (difftime < 0) {
                                                    expiredText.setTextColor(itemView.context.getColorCompat(R.color.red))
                                                }


                                                limitLayout.visibility = View.VISIBLE

                                                descText.text = "Chapter"
                                                limitText.text = item.memberName


                                            }
                                            else if (item.membershipId == "SDNrbXN4MVZabUZvU2pLUW1hYlJ2UT09") {
                                                if (item.state == 200) {
                                                    stateImage.setImageDrawable(itemView.context.getDrawableCompat(R.drawable.verification))
                                                    stateImage.setColorFilter(itemView.context.getColorCompat(R.color.black))
                                                }

                                                stateText.text = "Registered"
                                                stateText.setTextColor(itemView.context.getColorCompat(R.color.black))
                                                limitLayout.visibility = View.GONE
                                                kasBayLayout.visibility = View.VISIBLE
                                                activeLayout.visibility = View.GONE

                                                // Name and phone come from the top-up profile rather
                                                // than from the membership item, so they show as
                                                // empty when no profile is stored.
                                                val profileData = _vmU.getProfile()
                                                nameText.text = profileData?.name
                                                nipText.text = profileData?.noHp


                                                val userRepository = _vmB.userRepository
                                                // The balance comes from the locally stored wallet
                                                // account for the session's current user. It is
                                                // formatted with the "Rp" prefix.
                                                var data = userRepository.walletAccountDao.getByUser(userRepository.session.getUserId())

                                                saldoKasBayText.text = data!!.balance.formatPrice("Rp")

                                                kasBayText.setTextColor(itemView.context.getColorCompat(R.color.black))
                                                saldoKasBayText.setTextColor(itemView.context.getColorCompat(R.color.black))
                                                nipText.setTextColor(itemView.context.getColorCompat(R.color.black))
                                                nameText.setTextColor(itemView.context.getColorCompat(R.color.black))
                                            }
                                        } else {
                                            registerProgress.visibility = View.GONE
                                            memberCard.visibility = View.GONE
                                            registerCard.visibility = View.VISIBLE
                                        }

                                        // The listener is replaced on each pass, and it reads
                                        // membershipId and memberId from the holder when tapped,
                                        // not when set. The values sent are therefore the holder's
                                        // state at tap time.
                                        memberCard.setOnClickListener {
                                            function(
                                                Membership(
                                                    membershipId,
                                                    memberId,
                                                    "MEMBER"
                                                )
                                            )
                                        }
                                    }

                                } else {
                                    // With no contents the row offers registration instead. The
                                    // register text is black for the wallet-balance membership id
                                    // and white for every other id.
                                    registerProgress.visibility = View.GONE
                                    memberCard.visibility = View.GONE
                                    registerCard.visibility = View.VISIBLE

                                    if (membershipId == "SDNrbXN4MVZabUZvU2pLUW1hYlJ2UT09") registerText.setTextColor(
                                        itemView.context.getColorCompat(R.color.black)
                                    ) else registerText.setTextColor(
                                        itemView.context.getColorCompat(R.color.white)
                                    )

                                    // A register tap sends the bound membershipId with an empty
                                    // member id and the "REGISTER" type.
                                    registerCard.setOnClickListener {
                                        function(
                                            Membership(
                                                membershipId,
                                                "",
                                                "REGISTER"
                                            )
                                        )
                                    }
                                }
                            }


                        }

                        else -> {}
                    }
                }

        }

        /**
         * One row per entry in contents; each position is looked up again in onBindViewHolder.
         */
        override fun getItemCount(): Int = data.contents.size

        /**
         * Every holder gets the same three view models and click callback, so rows share the
         * activity-scoped state.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MembershipViewHolder {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.row_member, parent, false)

            return MembershipViewHolder(
                view,
                _vm,
                _vmU,
                _vmB,
                function
            )
        }


        /**
         * Sets the logos and register banner from the list entry, then starts observing that
         * membership's detail. The member card itself is filled later by resourceObserver.
         */
        override fun onBindViewHolder(holder: MembershipViewHolder, position: Int) {
            val item = data.contents[position]

            // A membership with this exact name hides its register card and uses a bundled logo.
            // Any other name loads membershipImage into both logos.
            if (item.membershipName.equals("TokTok Korpri")) {
                holder.registerCard.visibility = View.GONE
                holder.registerLogo.setImageDrawable(holder.itemView.context.getDrawableCompat(R.drawable.logo_toktok2))
                holder.memberLogo.setImageDrawable(holder.itemView.context.getDrawableCompat(R.drawable.logo_toktok2))
            } else {
                holder.memberLogo.loadImageIfNotNull(holder.itemView.context, item.membershipImage)
                holder.registerLogo.loadImageIfNotNull(holder.itemView.context, item.membershipImage)
            }

            Glide.with(holder.itemView).load(item.membershipBannerImage)
                .apply(RequestOptions().placeholder(R.color.primary).error(R.color.primary))
                .into(holder.registerBackground)

            holder.membershipId = item.membershipId
            // The detail is loaded by membershipId and observed forever. This call must stay
            // paired with the removal in onViewRecycled, or a rebound holder would also receive
            // updates for its previous membership.
            holder._vm.loadMembershipDetail(holder.membershipId)
                .observeForever(holder.resourceObserver)
        }

        /**
         * Asks the view model for the detail of the holder's current membershipId again and
         * detaches this holder's observer from it.
         */
        override fun onViewRecycled(holder: MembershipViewHolder) {
            holder._vm.loadMembershipDetail(holder.membershipId)
                .removeObserver(holder.resourceObserver)
        }

    }
}
