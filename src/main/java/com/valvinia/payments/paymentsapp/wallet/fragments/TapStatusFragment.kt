/*
 * Shows the chosen card's art and last digits, then waits 400 ms, slides the card to the top of
 * the screen and starts a Lottie tap animation once that move ends. The fragment observes
 * HceTransactionEventBus for its whole run. Each event other than a completed transaction plays a
 * sound and vibrates. A completed transaction that is not declined switches the model to DONE and
 * plays the done animation once, and the end of that animation exits the flow. A declined
 * transaction hands the event to the next step with CONTINUE. The model must be set through create
 * before the view is built.
 */
package com.valvinia.payments.paymentsapp.wallet.fragments

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.utils.SoundPlayer
import com.valvinia.payments.paymentsapp.utils.WalletUiUtils
import com.valvinia.payments.paymentsapp.utils.setImageWithCorners
import com.valvinia.payments.paymentsapp.wallet.services.HceTransactionEvent
import com.valvinia.payments.paymentsapp.wallet.services.HceTransactionEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager

class TapStatusFragment : FrameFlowFragment(), Observer<HceTransactionEvent?> {
    /**
     * Set only by create; any view callback that reads it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tapStatusModel: TapStatusModel
    private lateinit var lottieAnimation: LottieAnimationView
    private lateinit var tapAgainTxt: BnhpTextView
    /**
     * Plays the per-event sound and is released once a completed transaction arrives.
     */
    private val soundPlayer = SoundPlayer()

    /**
     * Each status carries the Lottie asset name that playTapAnimation passes to setAnimation.
     */
    enum class TapStatus(val animationFile: String) {
        TAP_AGAIN("anim_tap_hold.json"),
        DONE("anim_tap_done.json")
    }

    /**
     * tapStatus is a var because onChanged changes it to DONE, and the transition and animation
     * listeners read the current value when they fire. cardDigitsColor must be a string
     * Color.parseColor accepts, such as "#FFFFFF".
     */
    data class TapStatusModel(val cardArt: Drawable?, val cardLastDigits: String?, val cardDigitsColor: String?, var tapStatus: TapStatus)

    companion object {
        /**
         * Builds the fragment with its model already in place, since the model is not read from
         * arguments.
         */
        fun create(tapStatusModel: TapStatusModel) = TapStatusFragment().apply {
            this.tapStatusModel = tapStatusModel
        }
    }

    /**
     * Caches the hint text and the animation view because the listeners and onChanged use them
     * after this call returns.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(
            R.layout.fragment_tap_status,
            container,
            false
        )
        tapAgainTxt = view.findViewById(R.id.hold)
        lottieAnimation = view.findViewById(R.id.lottieAnimationView)
        return view
    }

    override fun onRootViewReady(fragmentView: View) {}
    override fun onContentViewReady(view: View) {
        flowActivity.hideKeyboard2()
        ScreenAnalytics.trackScreen(getString(R.string.wallet_digit_how_to_pay), flowActivity)
        // Passes the fragment as both lifecycle owner and observer, so onChanged receives each
        // transaction event from here on.
        HceTransactionEventBus.instance.observe(this, this)
        val creditCardImage = view.findViewById<AppCompatImageView?>(R.id.creditCardImage)
        creditCardImage?.let {
            tapStatusModel.cardArt?.let {
                // 3 dp is converted to pixels for the current screen density before the corners
                // are rounded.
                val radius = DisplayUtils.dpToPx(3F, creditCardImage.context)
                creditCardImage.setImageWithCorners(radius, it)
            }
        }

        val cardLastFourDigits = view.findViewById<BnhpTextView?>(R.id.cardLastFourDigits)
        cardLastFourDigits?.run {
            cardLastFourDigits.text = tapStatusModel.cardLastDigits
            // Color.parseColor throws on a string it cannot parse, so a bad color from the model
            // fails at this point.
            cardLastFourDigits.setTextColor(Color.parseColor(tapStatusModel.cardDigitsColor))
        }

        // After a short delay, move the card to the top and start the tap animation once the move ends
        CoroutineScope(Dispatchers.Main).launch {
            // The card stays in its laid-out position for 400 ms before the move to the top
            // starts.
            delay(400)
            val rootView = view.findViewById<ConstraintLayout>(R.id.root_view)
            val card = view.findViewById<ConstraintLayout>(R.id.card)
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootView)
            // The card's bottom anchor must be cleared first, or it would stay pinned between its
            // old bottom and the new top constraint.
            constraintSet.clear(card.id, ConstraintSet.BOTTOM)
            constraintSet.connect(card.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // ChangeBounds animates the card from its old bounds to the new ones over 300 ms.
            val transition: Transition = ChangeBounds()
            transition.setDuration(300L)
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    // The hint text is shown only while waiting for another tap. It stays hidden
                    // if the transaction already finished during the move.
                    tapAgainTxt.alpha = if (tapStatusModel.tapStatus == TapStatus.TAP_AGAIN) 1f else 0f
                    lottieAnimation.apply {
                        playTapAnimation()
                        addAnimatorListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                // Only DONE leads to exit. TAP_AGAIN loops with INFINITE repeats,
                                // so its end is not reached here, and the listener stays attached
                                // until onChanged plays the one-shot done animation.
                                if (tapStatusModel.tapStatus == TapStatus.DONE) {
                                    HceTransactionEventBus.instance.removeObserver(this@TapStatusFragment)
                                    submitResult(NavigationAction.EXIT, null)
                                }
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                    }
                }

                override fun onTransitionStart(transition: Transition) {}
                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionResume(transition: Transition) {}
            })
            constraintSet.applyTo(rootView)
            TransitionManager.beginDelayedTransition(rootView, transition)
        }
    }

    /**
     * On API 26 and above, the device vibrates once for 200 ms at amplitude 150; older versions
     * use the deprecated 200 ms call. Any failure, such as a missing permission, is swallowed.
     */
    private fun vibrate(context: Context) {
        try {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            val canVibrate: Boolean = vibrator.hasVibrator()
            if (canVibrate) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200, 150))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(200)
                }
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Each event is logged by its class name, and a null event is logged as "null".
     */
    override fun onChanged(event: HceTransactionEvent?) {
        WalletUiUtils.reportWalletEvent("|FragmentTapAndPayInstructions| event - ${event?.javaClass?.simpleName}")
        if (event is HceTransactionEvent.TransactionCompleted) {
            try {
                soundPlayer.release()
            } catch (ignore: Exception) {
            }
            // Stops observing at once so that later events cannot replay the sound or resubmit a
            // result.
            HceTransactionEventBus.instance.removeObserver(this)
            // Any status other than Declined is treated as success.
            if (event.transaction.status != fr.welvivik.sdk.transaction.event.TransactionStatus.Declined) {
                tapStatusModel.tapStatus = TapStatus.DONE
                tapAgainTxt.alpha = 0f
                // If the card move has already ended, the listener added in onTransitionEnd
                // receives the end of this one-shot animation and exits the flow.
                playTapAnimation()
            } else {
                HceTransactionEventBus.instance.removeObserver(this)
                // The event is passed on so the next step can read the declined transaction.
                submitResult(NavigationAction.CONTINUE, event)
            }
        } else {
            try {
                // Any event that is not a completion counts as a tap in progress and gives sound
                // and vibration feedback.
                soundPlayer.play(flowActivity, R.raw.pay_ok1, false)
                vibrate(flowActivity)
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Loads the asset for the current status and restarts it. It loops forever for TAP_AGAIN and
     * plays once for DONE, so only DONE produces an animation end.
     */
    private fun playTapAnimation() {
        lottieAnimation.apply {
            setAnimation(tapStatusModel.tapStatus.animationFile)
            alpha = 1f
            repeatCount = if (tapStatusModel.tapStatus == TapStatus.TAP_AGAIN) LottieDrawable.INFINITE else 0
            playAnimation()
        }
    }

    override fun onBindStep(fragmentView: View, data: Any?) {}
    override fun getDefaultBackground(): Int = R.drawable.bg_gradient
}
