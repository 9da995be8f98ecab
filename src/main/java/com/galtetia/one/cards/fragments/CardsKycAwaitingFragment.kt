/*
 * Shows a card KYC-awaiting status screen and leaves it by navigating up when the screen's status
 * is anything else, or when a broadcast on the "FirebaseMessagingCards" action arrives. The status
 * is read once from the fragment arguments in onCreate. onResume checks it against the
 * KYC_AWAITING name, and the receiver checks it again. The receiver is registered in onStart and
 * removed in onStop.
 */
package com.galtetia.one.cards.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.android.R
import dagger.android.support.DaggerFragment as BaseFragment
import com.galtetia.one.cards.ui.BririMexCardActivity
import com.galtetia.one.cards.utility.CardEnums
import app.core.ToolbarController
import com.galtetia.one.ui.i18n.Dictionary
import app.core.Logger

class CardsKycAwaitingFragment : BaseFragment() {
    private lateinit var navController: NavController
    private var showBackButton: Boolean = false
    private var rootView: View? = null
    /**
     * Holds an enum name, not an enum value, so the checks below compare strings or parse it back.
     */
    private var status: String = CardEnums.CardStatus.INITIAL.name

    private fun configureTopBar() {
        // The `!!` needs onViewCreated to have stored the view first, which holds here because
        // this is only called from onResume.
        val toolbar = ToolbarController(rootView!!.findViewById(R.id.top_bar), "card", null)
        toolbar.setBackgroundColor(R.color.white)
        toolbar.titleView().setText(Dictionary.translate(R.string.cards_title_label))
        toolbar.titleView().setTextColor(ContextCompat.getColor(GaltetiaOneApp.appContext, R.color.text))
        toolbar.setViewVisible(toolbar.closeButton(), false)
        toolbar.setViewVisible(
            toolbar.backButton(),
            showBackButton
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as BririMexCardActivity).applyStatusBarStyle(true)
        // A missing "status" argument falls back to INITIAL, so onResume then navigates straight
        // back up.
        status = arguments?.getString("status") ?: CardEnums.CardStatus.INITIAL.name
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.cards_kyc_status_fragment,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        navController = findNavController()
        // Only the exact name KYC_AWAITING keeps the screen. For example, "INITIAL" or a
        // differently cased "kyc_awaiting" both trigger navigateUp, and the top bar is then never
        // configured.
        if (status != CardEnums.CardStatus.KYC_AWAITING.name) {
            navController.navigateUp()
        }else {
            configureTopBar()
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairing registration with onStart and onStop means broadcasts only act while the
        // fragment is started.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            statusReceiver, IntentFilter("FirebaseMessagingCards"))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(
            statusReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
    }

    // Leaves this screen when a cards push message arrives while KYC is still awaiting
    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            Logger.debug(
                "A4S  OneMessagingService CARDS", "Success receive " + status)
            // The intent's extras are never read. Any broadcast on this action closes the screen
            // while the stored status parses to KYC_AWAITING.
            if (CardEnums.parseStatus(status) == CardEnums.CardStatus.KYC_AWAITING)
            {
                Logger.debug(
                    "A4S  OneMessagingService CARDS", "Success receive 2 " + status)
                navController.navigateUp()
            }
        }
    }
}
