/*
 * Producer function that returns the fragment it was constructed with on every call, for use where
 * a lambda supplying a Fragment is expected.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(
    private val thisViewModels: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
