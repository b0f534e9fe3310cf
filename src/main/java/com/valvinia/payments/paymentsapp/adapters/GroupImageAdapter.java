/*
 * Displays a fixed array of group images as a list with one image marked as the current choice.
 * The selected entry is dimmed, shows an indicator and ignores taps, while every other entry
 * reports taps to OnImageSelectedListener. The adapter never changes its selected image after
 * construction, so the marked entry stays the constructor's choice for this adapter's lifetime.
 */
package com.valvinia.payments.paymentsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.entities.staticfile.GroupImageId;

/**
 * Adapter to handle group image selection.
 */
public class GroupImageAdapter extends RecyclerView.Adapter<GroupImageAdapter.ImageViewHolder> {

    public interface OnImageSelectedListener {
        /**
         * The user has selected an image.
         *
         * @param image The selected image.
         */
        void onImageSelected(GroupImageId image);
    }

    private GroupImageId[] images;
    private GroupImageId selectedImage;
    private OnImageSelectedListener listener;


    /**
     * Constructor
     * @param images The array of images that can be selected.
     * @param selected The initial selected image.
     * @param listener Click handler for image.
     */
    public GroupImageAdapter(GroupImageId[] images, GroupImageId selected, GroupImageAdapter.OnImageSelectedListener listener) {
        this.images = images;
        // A null selection is replaced by an empty GroupImageId, so bind can compare image codes
        // without dereferencing null.
        this.selectedImage = selected == null ? new GroupImageId() : selected;
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.group_image_recycler_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        holder.title.setText(images[position].getTitle());
        holder.image.setImageResource(images[position].getCircleImage());

        // The selected entry is found by comparing the image code of each array element with the
        // image code of the stored selection.
        if (selectedImage != null && images[position].getImageCode() == selectedImage.getImageCode()) {
            holder.title.setAlpha(.3f);
            holder.image.setAlpha(.3f);
            // The accessibility label is the localized selected-item prefix followed by the title,
            // so screen readers announce that this entry is the current choice.
            holder.title.setContentDescription(holder.itemView.getContext().getString(R.string.accessibility_selected_item) + holder.title.getText());

            holder.selectionIndicator.setVisibility(View.VISIBLE);
            // Clearing the listener makes a tap on the already selected image do nothing. Without
            // this, a recycled view would keep a listener from an earlier bind.
            holder.image.setOnClickListener(null);
        } else {
            holder.title.setAlpha(1f);
            holder.image.setAlpha(1f);
            holder.image.setAlpha(1f);
            // The indicator is hidden explicitly because this view may have been the selected
            // entry in an earlier bind.
            holder.selectionIndicator.setVisibility(View.GONE);

            holder.title.setContentDescription(holder.itemView.getContext().getString(R.string.accessibility_image_group) + holder.title.getText());

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the reported image follows the
                    // row's current position rather than the position it was bound at.
                    if (listener != null) {
                        listener.onImageSelected(images[holder.getAdapterPosition()]);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    protected static class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private CircleImageView image;
        private View selectionIndicator;

        public ImageViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.description);
            image = (CircleImageView)itemView.findViewById(R.id.image);
            selectionIndicator = itemView.findViewById(R.id.selection_indicator);
        }
    }
}
