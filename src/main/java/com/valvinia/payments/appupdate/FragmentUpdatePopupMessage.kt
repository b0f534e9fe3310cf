package com.valvinia.payments.appupdate

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.valvinia.payments.paymentsapp.R

class FragmentUpdatePopupMessage : Fragment(), LifecycleObserver {

    var availableVersion = 0

    private var active = true


    private var observedLifecycle: Lifecycle? = null

    /**
     * Callback for Popup later button click
     * Stores the [availableVersion].
     */
    var updateClickListener = View.OnClickListener { v ->
        saveVersionFromClick(v)
    }

    interface UpdateAvailableListener {
        fun onUpdateResult(version: Int, availableUpdate: Boolean)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_update_popup_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // This assumes the fragment was built through newInstance. Missing arguments or views
        // throw here.
        val mainTitle = this.view?.findViewById<TextView>(R.id.tvMainTitle)!!
        mainTitle.text = arguments!!.getString("mainTitle")

        val secondTitle = this.view?.findViewById<TextView>(R.id.tvSecondTitle)!!
        secondTitle.text = arguments!!.getString("secondTitle")

        val logoImage = this.view?.findViewById<ImageView>(R.id.ivLogo)!!
        logoImage.setImageResource(arguments!!.getInt("logoImage"))

        val later = this.view?.findViewById<Button>(R.id.btnLater)!!
        later.setOnClickListener(updateClickListener)
        val update = this.view?.findViewById<Button>(R.id.btnUpdate)!!
        update.setOnClickListener(laterClickListener)
    }

    /**
     * Utility function to check if update is available, unless the user already dismissed this version.
     *
     * [active] is set to false when the observed lifecycle pauses.
     * This flag is used to avoid showing the popup later, and from checking for update.
     *
     * In case of already available version, you can call it from [Fragment.onResume].
     */
    fun checkForUpdate(context: Context,onUpdateAvailable: UpdateAvailableListener) {

       val appUpdateManager = AppUpdateManagerFactory.create(context)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->

            /**
             * first checks for update's availability.
             * Then compares it with the version saved in the preferences.
             */
            if (appUpdateInfo.updateAvailability() == 2
                && appUpdateInfo.isUpdateTypeAllowed(1)
                && active
            ) {

                val availableVersionCheck = appUpdateInfo
                    .availableVersionCode()
                // When nothing is stored yet, the comparison falls back to the current
                // availableVersion field.
                val savedAppVersion = context.getSharedPreferences(
                    AVAILABLE_VERSION, MODE_PRIVATE
                ).getInt(AVAILABLE_VERSION, availableVersion)

                // The result is reported only when the checked value is greater than the stored
                // one. Nothing is reported at all when the condition above fails or after
                // onCancel.
                if (availableVersionCheck > savedAppVersion) {

                    // The value is stored before the listener is called, so the next check
                    // compares against it.
                    availableVersion = appUpdateInfo.availableVersionCode()
                    context.getSharedPreferences(
                        AVAILABLE_VERSION, MODE_PRIVATE
                    )
                        ?.edit()
                        ?.putInt(AVAILABLE_VERSION, availableVersion)
                        ?.apply()
                    onUpdateAvailable.onUpdateResult(availableVersion, true)
                } else {
                    onUpdateAvailable.onUpdateResult(availableVersion, false)
                }
            }
        }
    }

    /**
     * Overrides the default click listener
     * Runs the given listener, then opens the store listing.
     */
    fun setLaterClickListener(value: View.OnClickListener) {
        // The given listener runs first and then the store listing opens. Because the listener is
        // bound in onViewCreated, this must be set before the view is created to take effect.
        laterClickListener = View.OnClickListener { v ->
           openStoreListing(value, v)
        }
    }

    /**
     * Stops the update check from delivering its result once the given lifecycle is paused.
     */
    fun setLifecycle(lifecycle: Lifecycle) {
        // Detaching from the previous lifecycle means only the current one can clear active.
        this.observedLifecycle?.removeObserver(this)
        this.observedLifecycle = lifecycle
        lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onCancel() {
        // active is never set back to true, so later checks on this instance report nothing.
        active = false
    }


    /**
     * fragment instance creator with extra arguments
     */
    companion object {
        /**
         * The same string serves as both the preferences file name and the key.
         */
        private const val AVAILABLE_VERSION = "availableVersionKey"

        fun newInstance(
            mainTitle: String,
            secondTitle: String,
            logoImage: Int
        ): FragmentUpdatePopupMessage? {
            val frag: FragmentUpdatePopupMessage
            frag = FragmentUpdatePopupMessage()

            val args = Bundle()
            args.putString("mainTitle", mainTitle)
            args.putString("secondTitle", secondTitle)
            args.putInt("logoImage", logoImage)
            frag.arguments = args

            return frag
        }

    }

    /**
     * Callback for Popup update button click (setLaterClickListener adds the store listing)
     * store the [availableVersion].
     */
   private var laterClickListener = View.OnClickListener { v ->
       dismissAndSaveVersion(v)
    }

    /**
     * commit writes synchronously, unlike the apply used in checkForUpdate.
     */
    private fun dismissAndSaveVersion(v: View?){
        val editor = context?.getSharedPreferences(
            AVAILABLE_VERSION, MODE_PRIVATE
        )?.edit()
        editor
            ?.putInt(AVAILABLE_VERSION, availableVersion)
            ?.commit()
    }

    private fun saveVersionFromClick(v: View?){
        val editor = context!!.getSharedPreferences(
            AVAILABLE_VERSION, MODE_PRIVATE
        ).edit()

        editor
            ?.putInt(AVAILABLE_VERSION, availableVersion)
            ?.commit()

    }

    private fun openStoreListing(onClickListener: View.OnClickListener, v: View) {

        onClickListener.onClick(v)
        // The store page is addressed by this app's package name.
        val appPackageName = context!!.packageName
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)
            )
        )
    }

}
