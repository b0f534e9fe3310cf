/*
 * Converts an SDK activation method into a delivery channel plus its id, data and description. The
 * init block maps the SDK type to a DeliveryChannel and copies the other fields. With a null
 * method nothing is set, so type stays uninitialized and the strings keep their empty defaults.
 * toString reads type, so it needs a non-null method.
 */
package com.valvinia.payments.paymentsapp.card.model

class VerificationMethod(val method: fr.welvivik.sdk.card.EmvApplicationActivationMethod?) {


    /**
     * submitRequired lives on the shared enum constant, so each set changes it for every holder of
     * that channel; only SMS and EMAIL start as true.
     */
    enum class DeliveryChannel(private var submitRequired: Boolean) {
        // with submit
        SMS(true),
        EMAIL(true),
        ONLINE_BANKING(false),
        CUSTOMER_SERVICE(false),
        APP(false),
        OUT_BOUND_CALL(false),
        IVR(false);

        fun isSubmitRequired() = submitRequired

        fun setSubmitRequired(submitRequired: Boolean) {
            this.submitRequired = submitRequired
        }


    }

    lateinit var type: DeliveryChannel
    var id: String = ""
    var data1: String? = ""
    var data2: String? = ""

    /**
     * brief description of verification method.
     */
    var description: String? = ""

    init {
        method?.let {
            type = when (it.type) {
                fr.welvivik.sdk.card.EmvActivationType.Sms -> DeliveryChannel.SMS
                fr.welvivik.sdk.card.EmvActivationType.Email -> DeliveryChannel.EMAIL
                fr.welvivik.sdk.card.EmvActivationType.OnlineBanking -> DeliveryChannel.ONLINE_BANKING
                fr.welvivik.sdk.card.EmvActivationType.CustomerService -> DeliveryChannel.CUSTOMER_SERVICE
                fr.welvivik.sdk.card.EmvActivationType.App -> DeliveryChannel.APP
                fr.welvivik.sdk.card.EmvActivationType.OutboundCall -> DeliveryChannel.OUT_BOUND_CALL
                fr.welvivik.sdk.card.EmvActivationType.Ivr -> DeliveryChannel.IVR
            }
            this.id = it.id
            this.data1 = it.data1
            this.data2 = it.data2
            this.description = it.description
            // Replaces the channel's default with the SDK type's isEnabled, after all other fields
            // are copied.
            type.setSubmitRequired(it.type.isEnabled)
        }
    }

    /**
     * The inner apply writes to the same buffer, so all parts appear in order.
     */
    override fun toString(): String = StringBuffer().apply {
        append("type: ").append(type)
        append(" id: ").append(id).apply {
            append(" data1: ").append(data1)
            append(" data2: ").append(data2)
            append(" description: ").append(description)
            append(" have to submit code: ")
                .append(type.isSubmitRequired())
        }
    }.toString()


}
