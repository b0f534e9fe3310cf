/*
 * Holds three mutable footer text values, with data-class equality and copy.
 */
package com.valvinia.payments.base.ui.models

data class FooterItemDataModel(
    var facebookTitle: String,
    var bitWebsiteTitle: String,
    var versionNumber: String
)
