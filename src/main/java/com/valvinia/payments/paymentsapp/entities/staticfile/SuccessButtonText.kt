/*
 * Reads one button text from JSON into a private field and exposes it through a getter, adding no
 * other state to its base entity.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SuccessButtonText (

    @SerializedName("bitComText")
    @Expose
    private val bitComText: String

) : DefaultRestEntity() {

    // Public accessor while component1 stays private
    fun getBitComText(): String = bitComText
}
