/*
 * Saves a TokenQueue into a Bundle as one string per token under numbered keys, plus a count, and
 * reads it back in the same order.
 */
package com.valvinia.payments.paymentsapp.wallet.managers

import android.os.Bundle

fun Bundle.readTokens(): TokenQueue {
    val tokensCount = getInt("ToParseTokensCount")
    val tokens: TokenQueue = TokenQueue()

    // Keys run from 1 up to the count, so a count of 0 or a missing count returns an empty queue;
    // a missing string becomes empty, and addToken discards it.
    for (i in 1..tokensCount) {
        val key = "thisIsKeyToParseTokens$i"
        val token = getString(key)
        tokens.pushToken(token.orEmpty())
    }

    return tokens
}

fun Bundle.writeTokens(tokens: TokenQueue) {
    var index = 0
    // The queue passed in is drained, so it is empty afterward; three tokens are written under
    // keys 1 to 3 with a count of 3.
    while (!tokens.isEmpty()) {
        index++
        putString(
            "thisIsKeyToParseTokens$index",
            tokens.removeFirstToken()
        )
    }
    putInt("ToParseTokensCount", index)
}

/** The token bundle helpers above, under the name the wallet flows call them by. */
object BundleTokenStore {
    @JvmStatic fun readTokens(bundle: Bundle): TokenQueue = bundle.readTokens()
    @JvmStatic fun writeTokens(bundle: Bundle, tokens: TokenQueue) = bundle.writeTokens(tokens)
    /**
     * Drains the read queue into a list in its original order.
     */
    @JvmStatic fun fromBundle(bundle: Bundle): Collection<String> = bundle.readTokens().let { queue ->
        ArrayList<String>().apply { while (!queue.isEmpty()) add(queue.removeFirstToken()) }
    }
}
