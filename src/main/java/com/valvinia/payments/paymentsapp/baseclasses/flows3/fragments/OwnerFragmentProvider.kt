/*
 * Wraps one fixed fragment as a no-argument function that returns that fragment.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import androidx.fragment.app.Fragment

class OwnerFragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }

}
