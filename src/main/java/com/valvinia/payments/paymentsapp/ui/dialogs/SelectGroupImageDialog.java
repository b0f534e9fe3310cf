/*
 * Shows a full-screen picker of group images, with a preview of the current image and a
 * three-column grid of every image from StaticFileStore. When GroupImageAdapter reports a choice
 * through onImageSelected, the choice goes to the caller's listener and the dialog then dismisses.
 * A tap on the root view dismisses with no choice. Each dismissal runs the optional
 * dismissListener from onDismiss.
 */
package com.valvinia.payments.paymentsapp.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.FullScreenDialogFragment;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.adapters.GroupImageAdapter;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.entities.staticfile.GroupImageId;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.dynatrace.android.callback.Callback;

public class SelectGroupImageDialog extends FullScreenDialogFragment implements GroupImageAdapter.OnImageSelectedListener {

    public interface GroupImageSelectListener {
        void onImageSelected(GroupImageId groupImageId);
    }

    private CircleImageView groupImageView;
    /**
     * The image that is current when the dialog opens; it sets the preview and marks the selection
     * given to the adapter.
     */
    private GroupImageId groupImageId;
    /**
     * May be null; onImageSelected checks it before use.
     */
    private GroupImageSelectListener callback;
    private Runnable dismissListener;

    /**
     * Arguments are copied from an instance built by newInstanceWithAnimation, so the fade-in
     * setup reaches this subclass; the image and both listeners are kept in fields, not in the
     * arguments.
     */
    public static SelectGroupImageDialog create(@NonNull GroupImageId groupImageId, GroupImageSelectListener callback, Runnable dismissListener) {
        SelectGroupImageDialog dialog = new SelectGroupImageDialog();
        dialog.setArguments(FullScreenDialogFragment.newInstanceWithAnimation(8, 4.0f, false, false, false, R.anim.dialog_alpha_fade_in).requireArguments());
        dialog.groupImageId = groupImageId;
        dialog.callback = callback;
        dialog.dismissListener = dismissListener;
        dialog.setCancelableFlag(true);
        dialog.setDialogHeight(R.drawable.gradient_group_dec_background_alpha);
        dialog.setLayoutResId(R.layout.full_dialog_select_group_image);
        return dialog;
    }

    @Override
    public void onImageSelected(GroupImageId groupImageId) {
        if (callback != null) {
            callback.onImageSelected(groupImageId);
        }

        // The listener is told about the choice before the dialog closes, so onDismiss and
        // dismissListener run after it.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the fragment's own dismissal handling finishes before
        // dismissListener runs.
        super.onDismiss(dialog);

        if (this.dismissListener != null) {
            dismissListener.run();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View dialogView = super.onCreateView(inflater, container, savedInstanceState);

        // rootView is the inherited view set up by super.onCreateView, so it is only used after
        // that call.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Callback.onClick_ENTER(view);
                try {
                    SelectGroupImageDialog.this.dismiss();
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });

        groupImageView = rootView.findViewById(R.id.group_image);
        // groupImageId must be non-null here, as create requires.
        groupImageView.setImageResource(groupImageId.getCircleImage());

        RecyclerView imagesRecycler = rootView.findViewById(R.id.images_recycler);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The count is read from the store on each call, so it matches the array the
                // adapter is given only while the store's images stay the same.
                int size = StaticFileStore.getMutual().getGroupImages().length;
                // When the count leaves a remainder of one, the last image takes all three spans
                // and sits alone on its row. Example: with 7 images, rows hold positions 0-2 and
                // 3-5, then position 6 has span 3; with 6 or 8 images every span is 1.
                return (size % 3 == 1 && position == size-1) ?
                        3 :
                        1;
            }
        });
        imagesRecycler.setLayoutManager(gridLayoutManager);

        GroupImageAdapter groupImageAdapter = new GroupImageAdapter(StaticFileStore.getMutual().getGroupImages(), groupImageId, this);
        imagesRecycler.setAdapter(groupImageAdapter);

        return dialogView;
    }
}
