/*
 * Gives typed access to a small list layout. inflate or inflateWith builds it from
 * LayoutIds.recyclerList, and bind finds a divider, two text views and a RecyclerView under the
 * root, throwing with the missing ID's name if any of them is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

/**
 * View binding for the recycler list layout, whose root is a LinearLayout.
 */
public final class RecyclerListBinding {
	private final LinearLayout root;

	/**
	 * Typed only as View, so any view class carrying the listDivider ID is accepted.
	 */
	public final View divider;
	public final BnhpTextView titleText;
	public final BnhpTextView subtitleText;
	public final RecyclerView itemList;

	private RecyclerListBinding(LinearLayout root, View divider, BnhpTextView titleText, BnhpTextView subtitleText, RecyclerView itemList) {
		this.root = root;
		this.divider = divider;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.itemList = itemList;
	}

	public LinearLayout getRoot() {
		return root;
	}

	public static RecyclerListBinding inflate(LayoutInflater inflater) {
		return inflateWith(inflater, null, false);
	}

	/**
	 * When attachToParent is true, parent must be non-null, since addView is called on it after
	 * inflating detached.
	 */
	public static RecyclerListBinding inflateWith(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View rootView = inflater.inflate(LayoutIds.recyclerList, parent, false);
		if (attachToParent) {
			parent.addView(rootView);
		}
		return bind(rootView);
	}

	/**
	 * Checks run in the order divider, title, subtitle, list; a missing RecyclerView, for example,
	 * leaves resForId at ResourceIds.listItems for the error message.
	 */
	public static RecyclerListBinding bind(View rootView) {
		int resForId = ResourceIds.listDivider;
		View divider = rootView.findViewById(resForId);
		if (divider != null) {
			resForId = ResourceIds.listTitleText;
			BnhpTextView titleText = rootView.findViewById(resForId);
			if (titleText != null) {
				resForId = ResourceIds.listSubtitleText;
				BnhpTextView subtitleText = rootView.findViewById(resForId);
				if (subtitleText != null) {
					resForId = ResourceIds.listItems;
					RecyclerView itemList = rootView.findViewById(resForId);
					if (itemList != null) {
						// The cast requires the layout root to be a LinearLayout and throws
						// ClassCastException otherwise.
						return new RecyclerListBinding((LinearLayout) rootView, divider, titleText, subtitleText, itemList);
					}
				}
			}
		}
		String missingId = rootView.getResources().getResourceName(resForId);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
