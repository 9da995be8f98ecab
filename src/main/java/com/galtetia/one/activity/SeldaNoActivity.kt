package com.galtetia.one.activity

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.core.FormPresenter
import dagger.android.AndroidInjection
import com.galtetia.one.controller.SessionController
import com.galtetia.one.android.R
import com.galtetia.one.ui.i18n.Dictionary
import com.seldano.chat.SeldaNoClient
import com.seldano.chat.activities.medicalhistory.MedicalHistoryActivity

/**
 * Entry of the medical chat: it introduces the service and opens the user's medical history.
 */
class SeldaNoActivity : BaseActivity() {

    override fun getRootContainer(): ViewGroup? = findViewById(R.id.meeting_doctors_container)

    override fun getTrackingCategory(): String = "medical_chat"

    override fun getTrackingLabel(): String = "medical_chat"

    override fun getActivityName(): String = SeldaNoActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_doctors)
        // The signed-in user is handed on to the medical chat, whose calls need the chat's own session.
        if (SessionController.isLoggedIn()) {
            SeldaNoClient.instance?.authenticate(FormPresenter.getTokenInfo()?.accessToken, null)
        }
        findViewById<TextView>(R.id.meeting_doctors_title).text = Dictionary.translate(R.string.medical_chat_title)
        val historyButton = findViewById<Button>(R.id.meeting_doctors_history_button)
        historyButton.text = Dictionary.translate(R.string.medical_history_button)
        historyButton.setOnClickListener {
            startActivity(Intent(this, MedicalHistoryActivity::class.java))
        }
    }
}
