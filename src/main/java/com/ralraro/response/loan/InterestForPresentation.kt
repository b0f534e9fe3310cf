/*
 * Wraps a list of Doubles that defaults to an empty ArrayList, though null is still allowed.
 */
package com.ralraro.response.loan

data class InterestForPresentation(

	val _double: ArrayList<Double>? = ArrayList()
)
