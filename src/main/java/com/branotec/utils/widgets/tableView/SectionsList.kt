/*
 * Declares a FrameLayout that also observes lifecycles, with no members.
 */
package com.branotec.utils.widgets.tableView

import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver

class SectionsList protected constructor() : FrameLayout(null), LifecycleObserver
