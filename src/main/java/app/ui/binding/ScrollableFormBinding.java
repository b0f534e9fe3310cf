/*
 * Gives typed access to a scrollable form tree of nineteen views. inflate and inflateWith create
 * the tree from LayoutIds.scrollableForm, while bind can also wrap a root obtained elsewhere. bind
 * resolves each view in field order, stops with a NullPointerException naming the first missing
 * ID, then casts the root and builds the binding. All nineteen fields are plain views found by ID,
 * and none is a nested binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

/**
 * View binding for the scrollable form layout, whose root is a ConstraintLayout.
 */
public final class ScrollableFormBinding {
	/**
	 * The view passed to bind, cast to ConstraintLayout; it is exposed only through getRoot.
	 */
	private final ConstraintLayout root;

	public final BnhpTextView titleText;
	public final LinearLayout contentLayout;
	public final BnhpTextView subtitleText;
	public final BnhpTextView descriptionText;
	public final ImageButton closeButton;
	/**
	 * Found with ResourceIds.actionButton, the same constant EditFormBinding uses for its
	 * confirmButton, so both layouts share this ID.
	 */
	public final BnhpButton actionButton;
	public final BnhpTextView priceText;
	public final BnhpTextView amountText;
	public final FrameLayout overlayLayout;
	/**
	 * A ConstraintLayout helper that applies settings such as visibility to the views it
	 * references; here it is found by ID like any other view.
	 */
	public final Group groupView;
	public final BnhpTextView labelText;
	public final LottieAnimationView animationView;
	/**
	 * A descendant found by formScrollView, distinct from the root, which is a ConstraintLayout.
	 */
	public final ScrollView scrollView;
	public final BnhpTextView valueText;
	public final BnhpTextView noteText;
	public final FrameLayout footerLayout;
	public final BnhpTextView statusText;
	public final BnhpTextView detailText;
	public final FrameLayout bottomLayout;

	/**
	 * Private, so bind is the only creator; bind calls it once every lookup has returned a
	 * non-null view.
	 */
	private ScrollableFormBinding(ConstraintLayout root, BnhpTextView titleText, LinearLayout contentLayout, BnhpTextView subtitleText, BnhpTextView descriptionText, ImageButton closeButton, BnhpButton actionButton, BnhpTextView priceText, BnhpTextView amountText, FrameLayout overlayLayout, Group groupView, BnhpTextView labelText, LottieAnimationView animationView, ScrollView scrollView, BnhpTextView valueText, BnhpTextView noteText, FrameLayout footerLayout, BnhpTextView statusText, BnhpTextView detailText, FrameLayout bottomLayout) {
		this.root = root;
		this.titleText = titleText;
		this.contentLayout = contentLayout;
		this.subtitleText = subtitleText;
		this.descriptionText = descriptionText;
		this.closeButton = closeButton;
		this.actionButton = actionButton;
		this.priceText = priceText;
		this.amountText = amountText;
		this.overlayLayout = overlayLayout;
		this.groupView = groupView;
		this.labelText = labelText;
		this.animationView = animationView;
		this.scrollView = scrollView;
		this.valueText = valueText;
		this.noteText = noteText;
		this.footerLayout = footerLayout;
		this.statusText = statusText;
		this.detailText = detailText;
		this.bottomLayout = bottomLayout;
	}

	public ConstraintLayout getRoot() {
		return root;
	}

	/**
	 * Inflates detached, with no parent, so the caller must add getRoot() to a hierarchy itself.
	 */
	public static ScrollableFormBinding inflate(LayoutInflater inflater) {
		return inflateWith(inflater, null, false);
	}

	/**
	 * When attachToParent is true, parent must be non-null, since addView is called on it.
	 */
	public static ScrollableFormBinding inflateWith(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Always inflates with attach set to false and attaches explicitly afterwards, so bind
		// receives the inflated layout root rather than the parent.
		View rootView = inflater.inflate(LayoutIds.scrollableForm, parent, false);
		if (attachToParent) {
			parent.addView(rootView);
		}
		return bind(rootView);
	}

	/**
	 * Each lookup runs only if the previous one succeeded, and resForId always holds the ID of the
	 * lookup that ran last.
	 */
	public static ScrollableFormBinding bind(View rootView) {
		int resForId = ResourceIds.formTitleText;
		BnhpTextView titleText = rootView.findViewById(resForId);
		if (titleText != null) {
			resForId = ResourceIds.formContentLayout;
			LinearLayout contentLayout = rootView.findViewById(resForId);
			if (contentLayout != null) {
				resForId = ResourceIds.formSubtitleText;
				BnhpTextView subtitleText = rootView.findViewById(resForId);
				if (subtitleText != null) {
					resForId = ResourceIds.formDescriptionText;
					BnhpTextView descriptionText = rootView.findViewById(resForId);
					if (descriptionText != null) {
						resForId = ResourceIds.formCloseButton;
						ImageButton closeButton = rootView.findViewById(resForId);
						if (closeButton != null) {
							resForId = ResourceIds.actionButton;
							BnhpButton actionButton = rootView.findViewById(resForId);
							if (actionButton != null) {
								resForId = ResourceIds.formPriceText;
								BnhpTextView priceText = rootView.findViewById(resForId);
								if (priceText != null) {
									resForId = ResourceIds.formAmountText;
									BnhpTextView amountText = rootView.findViewById(resForId);
									if (amountText != null) {
										resForId = ResourceIds.formOverlayLayout;
										FrameLayout overlayLayout = rootView.findViewById(resForId);
										if (overlayLayout != null) {
											// A missing Group stops the chain here just as a
											// missing view would, leaving resForId at
											// ResourceIds.formGroup.
											resForId = ResourceIds.formGroup;
											Group groupView = rootView.findViewById(resForId);
											if (groupView != null) {
												resForId = ResourceIds.formLabelText;
												BnhpTextView labelText = rootView.findViewById(resForId);
												if (labelText != null) {
													resForId = ResourceIds.formAnimationView;
													LottieAnimationView animationView = rootView.findViewById(resForId);
													if (animationView != null) {
														resForId = ResourceIds.formScrollView;
														ScrollView scrollView = rootView.findViewById(resForId);
														if (scrollView != null) {
															resForId = ResourceIds.formValueText;
															BnhpTextView valueText = rootView.findViewById(resForId);
															if (valueText != null) {
																resForId = ResourceIds.formNoteText;
																BnhpTextView noteText = rootView.findViewById(resForId);
																if (noteText != null) {
																	resForId = ResourceIds.formFooterLayout;
																	FrameLayout footerLayout = rootView.findViewById(resForId);
																	if (footerLayout != null) {
																		resForId = ResourceIds.formStatusText;
																		BnhpTextView statusText = rootView.findViewById(resForId);
																		if (statusText != null) {
																			resForId = ResourceIds.formDetailText;
																			BnhpTextView detailText = rootView.findViewById(resForId);
																			if (detailText != null) {
																				resForId = ResourceIds.formBottomLayout;
																				FrameLayout bottomLayout = rootView.findViewById(resForId);
																				if (bottomLayout != null) {
																					// Reached only after all nineteen lookups succeed;
																					// the cast throws ClassCastException if the root is
																					// not a ConstraintLayout.
																					return new ScrollableFormBinding((ConstraintLayout) rootView, titleText, contentLayout, subtitleText, descriptionText, closeButton, actionButton, priceText, amountText, overlayLayout, groupView, labelText, animationView, scrollView, valueText, noteText, footerLayout, statusText, detailText, bottomLayout);
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached from the first failed check. For example, if bottomLayout is missing, resForId
		// still holds ResourceIds.formBottomLayout, and its full resource name is fetched for the
		// message.
		String missingId = rootView.getResources().getResourceName(resForId);
		// Throws instead of returning a partial binding, so callers never receive null fields.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
