package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class LiveDataScopeImpl<T>(
    internal var target: e<T>,
    context: CoroutineContext
) : LiveDataScope<T> {
    // Emissions run on the main thread within the given context
    private val context: CoroutineContext = context.plus(Dispatchers.Main.immediate)

    /**
     * Each emission is wrapped in the stored context, so it resumes on the main dispatcher before
     * touching target; the call runs immediately if already on main.
     */
    override suspend fun emit(t: T): Unit = withContext(context) {
        target.r()
        target.o(t)
    }
}
