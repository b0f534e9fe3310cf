package com.valvinia.payments.paymentsapp.display

/** A "name: value" detail row, shown only when visible. */
open class HashView(val key: String, val value: String, val visible: Boolean?) : ViewItem() {
    override fun equals(other: Any?): Boolean =
        other is HashView && other.javaClass == javaClass && key == other.key && value == other.value && visible == other.visible

    override fun hashCode(): Int = (key.hashCode() * 31 + value.hashCode()) * 31 + (visible?.hashCode() ?: 0)
}
