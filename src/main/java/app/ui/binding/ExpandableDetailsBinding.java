/*
 * Gives typed access to the expandable-details view tree. inflate and inflateWith create the tree
 * from LayoutIds.expandableDetails and hand its root to bind, which also accepts a tree inflated
 * elsewhere. bind searches one after another for twenty-four child views and two nested-binding
 * roots, building ItemListBinding and HeaderSectionBinding from those roots as it goes, and it
 * throws at the first missing ID. The root is stored twice, as the private root and as the public
 * scrollView field, and every field is final and non-null once an instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.branotec.utils.widgets.ExpandableLayoutContainer;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

/**
 * View binding for the expandable details layout, whose root is a NestedScrollView.
 */
public final class ExpandableDetailsBinding {
	/**
	 * The view passed to bind, cast to NestedScrollView; it is the same instance as scrollView.
	 */
	private final NestedScrollView root;

	public final BnhpButton confirmButton;
	public final BnhpTextView titleText;
	public final BnhpTextView subtitleText;
	public final LinearLayout contentLayout;
	public final BnhpTextView footerText;
	public final BnhpTextView priceText;
	public final BnhpTextView dateText;
	public final BnhpTextView amountText;
	public final BnhpTextView balanceText;
	/**
	 * A binding rather than a view, created by ItemListBinding.bind from the view whose ID is
	 * detailsSectionPanel.
	 */
	public final ItemListBinding sectionPanel;
	public final ExpandableLayoutContainer expandableContainer;
	public final BnhpTextView labelText;
	public final BnhpTextView valueText;
	public final BnhpTextView noteText;
	public final LottieAnimationView animationView;
	/**
	 * A binding rather than a view, created by HeaderSectionBinding.bind from the view whose ID is
	 * detailsInfoPanel.
	 */
	public final HeaderSectionBinding infoPanel;
	public final BnhpTextView statusText;
	public final BnhpTextView detailText;
	public final BnhpTextView extraText;
	public final FrameLayout bannerLayout;
	public final BnhpTextView actionText;
	public final BnhpButton secondaryButton;
	public final BnhpTextView hintText;
	public final BnhpTextView errorText;
	public final BnhpTextView captionText;
	/**
	 * Not found by ID: bind stores the root itself here, so scrollView and getRoot() refer to the
	 * same object.
	 */
	public final NestedScrollView scrollView;
	public final Space spacer;

	/**
	 * Private, so bind is the only way to get an instance; it receives the root followed by the
	 * twenty-seven field values in declaration order.
	 */
	private ExpandableDetailsBinding(NestedScrollView root, BnhpButton confirmButton, BnhpTextView titleText, BnhpTextView subtitleText, LinearLayout contentLayout, BnhpTextView footerText, BnhpTextView priceText, BnhpTextView dateText, BnhpTextView amountText, BnhpTextView balanceText, ItemListBinding sectionPanel, ExpandableLayoutContainer expandableContainer, BnhpTextView labelText, BnhpTextView valueText, BnhpTextView noteText, LottieAnimationView animationView, HeaderSectionBinding infoPanel, BnhpTextView statusText, BnhpTextView detailText, BnhpTextView extraText, FrameLayout bannerLayout, BnhpTextView actionText, BnhpButton secondaryButton, BnhpTextView hintText, BnhpTextView errorText, BnhpTextView captionText, NestedScrollView scrollView, Space spacer) {
		this.root = root;
		this.confirmButton = confirmButton;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.contentLayout = contentLayout;
		this.footerText = footerText;
		this.priceText = priceText;
		this.dateText = dateText;
		this.amountText = amountText;
		this.balanceText = balanceText;
		this.sectionPanel = sectionPanel;
		this.expandableContainer = expandableContainer;
		this.labelText = labelText;
		this.valueText = valueText;
		this.noteText = noteText;
		this.animationView = animationView;
		this.infoPanel = infoPanel;
		this.statusText = statusText;
		this.detailText = detailText;
		this.extraText = extraText;
		this.bannerLayout = bannerLayout;
		this.actionText = actionText;
		this.secondaryButton = secondaryButton;
		this.hintText = hintText;
		this.errorText = errorText;
		this.captionText = captionText;
		this.scrollView = scrollView;
		this.spacer = spacer;
	}

	/**
	 * Returns the same object as the public scrollView field.
	 */
	public NestedScrollView getRoot() {
		return root;
	}

	/**
	 * Inflates without a parent and without attaching, so the caller must add the returned root to
	 * a hierarchy itself.
	 */
	public static ExpandableDetailsBinding inflate(LayoutInflater inflater) {
		return inflateWith(inflater, null, false);
	}

	/**
	 * When attachToParent is true, parent must be non-null, because addView is then called on it.
	 */
	public static ExpandableDetailsBinding inflateWith(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Always inflates with attach set to false and attaches explicitly afterwards, so the view
		// handed to bind is the inflated layout root and never the parent.
		View rootView = inflater.inflate(LayoutIds.expandableDetails, parent, false);
		if (attachToParent) {
			parent.addView(rootView);
		}
		return bind(rootView);
	}

	/**
	 * Lookups run in field order, and each one is attempted only after the previous one returned
	 * non-null; the first null ends the chain.
	 */
	public static ExpandableDetailsBinding bind(View rootView) {
		// Tracks the ID currently being searched, so that the error path after the nested checks
		// can name it.
		int resForId = ResourceIds.detailsConfirmButton;
		BnhpButton confirmButton = rootView.findViewById(resForId);
		if (confirmButton != null) {
			resForId = ResourceIds.detailsTitleText;
			BnhpTextView titleText = rootView.findViewById(resForId);
			if (titleText != null) {
				resForId = ResourceIds.detailsSubtitleText;
				BnhpTextView subtitleText = rootView.findViewById(resForId);
				if (subtitleText != null) {
					resForId = ResourceIds.detailsContentLayout;
					LinearLayout contentLayout = rootView.findViewById(resForId);
					if (contentLayout != null) {
						resForId = ResourceIds.detailsFooterText;
						BnhpTextView footerText = rootView.findViewById(resForId);
						if (footerText != null) {
							resForId = ResourceIds.detailsPriceText;
							BnhpTextView priceText = rootView.findViewById(resForId);
							if (priceText != null) {
								resForId = ResourceIds.detailsDateText;
								BnhpTextView dateText = rootView.findViewById(resForId);
								if (dateText != null) {
									resForId = ResourceIds.detailsAmountText;
									BnhpTextView amountText = rootView.findViewById(resForId);
									if (amountText != null) {
										resForId = ResourceIds.detailsBalanceText;
										BnhpTextView balanceText = rootView.findViewById(resForId);
										if (balanceText != null) {
											resForId = ResourceIds.detailsSectionPanel;
											View sectionPanelView = rootView.findViewById(resForId);
											if (sectionPanelView != null) {
												// The section panel is bound here, before the later
												// lookups run; an exception from
												// ItemListBinding.bind is not caught and leaves this
												// method at this point.
												ItemListBinding sectionPanel = ItemListBinding.bind(sectionPanelView);
												resForId = ResourceIds.detailsExpandableContainer;
												ExpandableLayoutContainer expandableContainer = rootView.findViewById(resForId);
												if (expandableContainer != null) {
													resForId = ResourceIds.detailsLabelText;
													BnhpTextView labelText = rootView.findViewById(resForId);
													if (labelText != null) {
														resForId = ResourceIds.detailsValueText;
														BnhpTextView valueText = rootView.findViewById(resForId);
														if (valueText != null) {
															resForId = ResourceIds.detailsNoteText;
															BnhpTextView noteText = rootView.findViewById(resForId);
															if (noteText != null) {
																resForId = ResourceIds.detailsAnimationView;
																LottieAnimationView animationView = rootView.findViewById(resForId);
																if (animationView != null) {
																	resForId = ResourceIds.detailsInfoPanel;
																	View infoPanelView = rootView.findViewById(resForId);
																	if (infoPanelView != null) {
																		// The info panel is bound in the same way,
																		// mid-chain, so any failure inside
																		// HeaderSectionBinding.bind stops the remaining
																		// lookups.
																		HeaderSectionBinding infoPanel = HeaderSectionBinding.bind(infoPanelView);
																		resForId = ResourceIds.detailsStatusText;
																		BnhpTextView statusText = rootView.findViewById(resForId);
																		if (statusText != null) {
																			resForId = ResourceIds.detailsDetailText;
																			BnhpTextView detailText = rootView.findViewById(resForId);
																			if (detailText != null) {
																				resForId = ResourceIds.detailsExtraText;
																				BnhpTextView extraText = rootView.findViewById(resForId);
																				if (extraText != null) {
																					resForId = ResourceIds.detailsBannerLayout;
																					FrameLayout bannerLayout = rootView.findViewById(resForId);
																					if (bannerLayout != null) {
																						resForId = ResourceIds.detailsActionText;
																						BnhpTextView actionText = rootView.findViewById(resForId);
																						if (actionText != null) {
																							resForId = ResourceIds.detailsSecondaryButton;
																							BnhpButton secondaryButton = rootView.findViewById(resForId);
																							if (secondaryButton != null) {
																								resForId = ResourceIds.detailsHintText;
																								BnhpTextView hintText = rootView.findViewById(resForId);
																								if (hintText != null) {
																									resForId = ResourceIds.detailsErrorText;
																									BnhpTextView errorText = rootView.findViewById(resForId);
																									if (errorText != null) {
																										resForId = ResourceIds.detailsCaptionText;
																										BnhpTextView captionText = rootView.findViewById(resForId);
																										if (captionText != null) {
																											// This cast runs before the spacer lookup, so a root
																											// that is not a NestedScrollView throws
																											// ClassCastException here, even when the spacer is
																											// also missing, and the missing-ID message is never
																											// produced.
																											NestedScrollView scrollView = (NestedScrollView) rootView;
																											resForId = ResourceIds.detailsSpacer;
																											Space spacer = rootView.findViewById(resForId);
																											if (spacer != null) {
																												// rootView is cast a second time for the root; it is
																												// the same object already held in scrollView.
																												return new ExpandableDetailsBinding((NestedScrollView) rootView, confirmButton, titleText, subtitleText, contentLayout, footerText, priceText, dateText, amountText, balanceText, sectionPanel, expandableContainer, labelText, valueText, noteText, animationView, infoPanel, statusText, detailText, extraText, bannerLayout, actionText, secondaryButton, hintText, errorText, captionText, scrollView, spacer);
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
								}
							}
						}
					}
				}
			}
		}
		// Reached from whichever check failed first. For example, a missing errorText leaves
		// resForId at ResourceIds.detailsErrorText, and its full resource name is looked up for
		// the message.
		String missingId = rootView.getResources().getResourceName(resForId);
		// The caller gets a NullPointerException and never a partly filled binding.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
