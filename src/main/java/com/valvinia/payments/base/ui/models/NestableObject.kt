/*
 * Describes a tree node that carries a value plus child nodes of the same type.
 */
package com.valvinia.payments.base.ui.models

interface NestableObject<T> {
    val objectChildren: Array<NestableObject<T>>
    val objectData: T
}
