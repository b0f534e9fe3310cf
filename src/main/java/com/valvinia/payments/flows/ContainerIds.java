/*
 * View id of the container each step fragment is placed in.
 */
package com.valvinia.payments.flows;

/**
 * Android-generated identifiers replacement.
 */
public final class ContainerIds {
    public static final int container = 2131428485;
}
