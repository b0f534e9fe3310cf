package shared.network.utils

object TimeUtils {

    private const val CACHE_WINDOW_MILLIS = 15 * 60 * 1000L

    /**
     * The cache key sent with static-file requests: it changes every 15 minutes, so a file is
     * fetched again at most once per window.
     */
    fun getCalculatedCache(): Long = System.currentTimeMillis() / CACHE_WINDOW_MILLIS
}
