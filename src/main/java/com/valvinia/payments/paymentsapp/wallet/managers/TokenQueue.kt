/*
 * A first-in, first-out queue of strings backed by an ArrayDeque, in which empty strings are
 * silently dropped by pushToken and addToken. addAllTokens copies the other queue's contents
 * first, so that queue keeps its tokens.
 */
package com.valvinia.payments.paymentsapp.wallet.managers

import java.util.ArrayDeque

class TokenQueue {

    private val tokensQueue: ArrayDeque<String> = ArrayDeque()

    private fun copyTokens(): ArrayList<String> {
        return ArrayList(tokensQueue)
    }

    fun clear() {
        tokensQueue.clear()
    }

    fun size(): Int {
        return tokensQueue.size
    }

    fun isEmpty(): Boolean {
        return tokensQueue.isEmpty()
    }

    fun pushToken(token: String) {
        addToken(token)
    }

    fun addToken(token: String) {
        if (token.isNotEmpty())
            tokensQueue.add(token)
    }

    fun addTokens(tokens: Collection<String>) {
        for (token in tokens)
            addToken(token)
    }

    fun addAllTokens(tokens: TokenQueue) {
        addTokens(tokens.copyTokens())
    }


    /**
     * Throws NoSuchElementException when the queue is empty, so callers check isEmpty first.
     */
    fun removeFirstToken(): String {
        return tokensQueue.removeFirst()
    }

}
