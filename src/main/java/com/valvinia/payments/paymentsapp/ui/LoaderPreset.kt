package com.valvinia.payments.paymentsapp.ui

/**
 * Predefined loader configurations for use with [LottieLoaderView].
 *
 * Each preset binds a Lottie JSON file to its preload, repeat-loop, and
 * optional completion frame segments so callers can launch a loader
 * with a single call to [startLoader].
 *
 * @param fileName        Name of the Lottie JSON file under `assets/`.
 * @param preLoader       Frame range played once at the beginning.
 * @param repeatingLoader Frame range that loops endlessly until stopped.
 * @param completionLoader Optional frame range played once when the
 *                         loop is stopped via
 *                         [LottieLoaderView.requestStopRepeat].
 */
enum class LoaderPreset(
    val fileName: String,
    val preLoader: LottieLoaderView.LoadingSegment,
    val repeatingLoader: LottieLoaderView.LoadingSegment,
    val completionLoader: LottieLoaderView.LoadingSegment?
) {
    /**
     * No completion segment is set, so after requestStopRepeat the loop ends without
     * onLoadingFinished.
     */
    BIT_MAIN_LOADER(
        fileName = "new_bit_logo.json",
        preLoader = LottieLoaderView.LoadingSegment(0, 73),
        repeatingLoader = LottieLoaderView.LoadingSegment(74, 175),
        completionLoader = null
    ),
    /**
     * The repeat segment starts on frame 50, where the preload segment ends, so that frame is
     * shown at both edges.
     */
    GENERAL_SUCCESS_LOADER(
        fileName = "Loader.json",
        preLoader = LottieLoaderView.LoadingSegment(0, 50),
        repeatingLoader = LottieLoaderView.LoadingSegment(50, 71),
        completionLoader = LottieLoaderView.LoadingSegment(72, 130)
    ), 
    TAP_PAY_SUCCESS_LOADER(
        fileName = "EMV_Loader_130F.json",
        preLoader = LottieLoaderView.LoadingSegment(0, 50),
        repeatingLoader = LottieLoaderView.LoadingSegment(50, 71),
        completionLoader = LottieLoaderView.LoadingSegment(72, 130)
    ),
    /**
     * Like BIT_MAIN_LOADER, this ends with no completion callback.
     */
    WALLET_CREATION_LOADER(
        fileName = "bit_wallet_loader.json",
        preLoader = LottieLoaderView.LoadingSegment(0, 102),
        repeatingLoader = LottieLoaderView.LoadingSegment(103, 468),
        completionLoader = null
    )
}
