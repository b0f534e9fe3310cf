/*
 * Full-screen dialog built on the dialog_static_list layout, holding a title, a Lottie animation
 * view and a bullet list. getLayoutResId supplies that layout id. populateContent looks up the
 * three views in the given view group and then attaches a new BulletListAdapter to the list with a
 * linear layout manager.
 */
package com.branotec.utils.dialog

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.branotec.utils.R
import com.branotec.utils.dialog.base.BaseFullScreenDialog
import com.branotec.utils.dialog.bullets.BulletListAdapter

class DialogBulletList(context: Context) : BaseFullScreenDialog(context) {
    override fun getLayoutResId(): Int {
        return R.layout.dialog_static_list
    }

    private lateinit var listView: RecyclerView
    private lateinit var lottieView: LottieAnimationView
    private lateinit var titleView: AppCompatTextView
    private lateinit var adapter: BulletListAdapter

    override fun populateContent(view: ViewGroup) {
        listView = view.findViewById(R.id.dialog_bullet_list)
        titleView = view.findViewById(R.id.dialog_bullet_list_title)
        lottieView = view.findViewById(R.id.dialog_bullet_list_lottie_anim)

        // setupList must run after the lookups because it reads listView.context; calling it
        // earlier throws on the uninitialised lateinit property.
        setupList()
    }

    private fun setupList() {
        adapter = BulletListAdapter()
        // With no orientation argument, LinearLayoutManager lays items out vertically.
        val layoutManager = LinearLayoutManager(listView.context)
        listView.layoutManager = layoutManager
        listView.adapter = adapter
    }


}
