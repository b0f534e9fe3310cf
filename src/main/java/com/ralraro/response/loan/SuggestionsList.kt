/*
 * Holds a mutable, nullable list of Suggestion offers, empty by default.
 */
package com.ralraro.response.loan

data class SuggestionsList(var branotecRuleEngineNativLobiKviatMutzarimSuggestionsOutput: ArrayList<Suggestion>? = ArrayList())
