/*
 * Holds one shared, package-level string callback that stays null until some caller assigns it.
 */
package com.branotec.utils.widgets

var textListener: ((String) -> Unit)? = null
