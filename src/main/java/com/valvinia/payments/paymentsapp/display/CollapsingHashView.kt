package com.valvinia.payments.paymentsapp.display

/** A "name: value" detail row that folds away under the list's header. */
open class CollapsingHashView(val key: String, val value: String, val visible: Boolean?) : ViewItem() {
    override fun equals(other: Any?): Boolean =
        other is CollapsingHashView && key == other.key && value == other.value && visible == other.visible

    override fun hashCode(): Int = (key.hashCode() * 31 + value.hashCode()) * 31 + (visible?.hashCode() ?: 0)
}
