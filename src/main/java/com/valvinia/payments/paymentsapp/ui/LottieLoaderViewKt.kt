/*
 * Extension wrappers: startLoader unpacks a LoaderPreset's file name and three segments into
 * startAnimation.
 */
package com.valvinia.payments.paymentsapp.ui

fun LottieLoaderView.startLoader(loader: LoaderPreset) {
    startAnimation(
        loader.fileName,
        loader.preLoader,
        loader.repeatingLoader,
        loader.completionLoader
    )
}

fun LottieLoaderView.setLoaderSpeed(speed: Float) {
    setSpeed(speed)
}
