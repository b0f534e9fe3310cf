/*
 * Gives typed access to the edit-form view tree. It exposes fifteen child views and one nested
 * binding as public final fields, so callers reach them without repeated findViewById calls.
 * inflate and inflateWith create the tree from LayoutIds.editForm and hand its root to bind, and
 * bind can also be called directly on a tree inflated elsewhere. bind looks up every view in a
 * fixed order and either builds the binding or throws with the name of the first missing ID, so a
 * constructed binding never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpEditText;
import com.bit.bitui.component.BnhpTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

/**
 * View binding for the edit form layout, whose root is a ConstraintLayout.
 */
public final class EditFormBinding {
	/**
	 * Same object that bind received, cast to ConstraintLayout; it is private, so callers reach it
	 * only through getRoot.
	 */
	private final ConstraintLayout root;

	public final BnhpTextView titleText;
	public final ImageView imageView;
	public final BnhpButton confirmButton;
	public final FrameLayout cardLayout;
	public final BnhpEditText inputField;
	public final TextView helperText;
	public final BnhpTextView subtitleText;
	public final BnhpTextView detailText;
	public final ConstraintLayout formLayout;
	public final BnhpTextView nameText;
	public final BnhpTextView cancelText;
	/**
	 * Not a view but a second binding, built by DividerSectionsBinding.bind from the view whose ID
	 * is editHeaderPanel.
	 */
	public final DividerSectionsBinding headerPanel;
	public final BnhpTextView valueText;
	public final BnhpTextView noteText;
	public final Space spacer;
	public final BnhpTextView submitText;

	/**
	 * Private, so bind is the only path that creates an instance, and bind calls this only after
	 * every lookup has succeeded.
	 */
	private EditFormBinding(ConstraintLayout root, BnhpTextView titleText, ImageView imageView, BnhpButton confirmButton, FrameLayout cardLayout, BnhpEditText inputField, TextView helperText, BnhpTextView subtitleText, BnhpTextView detailText, ConstraintLayout formLayout, BnhpTextView nameText, BnhpTextView cancelText, DividerSectionsBinding headerPanel, BnhpTextView valueText, BnhpTextView noteText, Space spacer, BnhpTextView submitText) {
		this.root = root;
		this.titleText = titleText;
		this.imageView = imageView;
		this.confirmButton = confirmButton;
		this.cardLayout = cardLayout;
		this.inputField = inputField;
		this.helperText = helperText;
		this.subtitleText = subtitleText;
		this.detailText = detailText;
		this.formLayout = formLayout;
		this.nameText = nameText;
		this.cancelText = cancelText;
		this.headerPanel = headerPanel;
		this.valueText = valueText;
		this.noteText = noteText;
		this.spacer = spacer;
		this.submitText = submitText;
	}

	public ConstraintLayout getRoot() {
		return root;
	}

	/**
	 * Passes no parent and no attach request, so the returned root has no parent until the caller
	 * adds it somewhere.
	 */
	public static EditFormBinding inflate(LayoutInflater inflater) {
		return inflateWith(inflater, null, false);
	}

	/**
	 * Precondition: parent must be non-null whenever attachToParent is true, because addView is
	 * called on it; with a null parent and a false flag this behaves exactly like inflate.
	 */
	public static EditFormBinding inflateWith(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflates with attach set to false even when attaching is wanted; passing the parent
		// still lets LayoutInflater build layout params for it, and the explicit addView below
		// does the attaching.
		View rootView = inflater.inflate(LayoutIds.editForm, parent, false);
		if (attachToParent) {
			parent.addView(rootView);
		}
		return bind(rootView);
	}

	/**
	 * Each lookup searches rootView and its descendants, and the next lookup runs only after the
	 * previous one returned a non-null view.
	 */
	public static EditFormBinding bind(View rootView) {
		// Holds the ID of the lookup in progress, so the code after the nested checks knows which
		// ID failed.
		int resForId = ResourceIds.editTitleText;
		BnhpTextView titleText = rootView.findViewById(resForId);
		if (titleText != null) {
			resForId = ResourceIds.editImage;
			ImageView imageView = rootView.findViewById(resForId);
			if (imageView != null) {
				resForId = ResourceIds.actionButton;
				BnhpButton confirmButton = rootView.findViewById(resForId);
				if (confirmButton != null) {
					resForId = ResourceIds.editCardLayout;
					FrameLayout cardLayout = rootView.findViewById(resForId);
					if (cardLayout != null) {
						resForId = ResourceIds.editInputField;
						BnhpEditText inputField = rootView.findViewById(resForId);
						if (inputField != null) {
							resForId = ResourceIds.editHelperText;
							TextView helperText = rootView.findViewById(resForId);
							if (helperText != null) {
								resForId = ResourceIds.editSubtitleText;
								BnhpTextView subtitleText = rootView.findViewById(resForId);
								if (subtitleText != null) {
									resForId = ResourceIds.editDetailText;
									BnhpTextView detailText = rootView.findViewById(resForId);
									if (detailText != null) {
										resForId = ResourceIds.editFormLayout;
										ConstraintLayout formLayout = rootView.findViewById(resForId);
										if (formLayout != null) {
											resForId = ResourceIds.editNameText;
											BnhpTextView nameText = rootView.findViewById(resForId);
											if (nameText != null) {
												resForId = ResourceIds.editCancelText;
												BnhpTextView cancelText = rootView.findViewById(resForId);
												if (cancelText != null) {
													resForId = ResourceIds.editHeaderPanel;
													View headerPanelView = rootView.findViewById(resForId);
													if (headerPanelView != null) {
														// The nested binding is built as soon as its view is
														// found and before valueText is searched, so
														// anything that call throws is not caught here and
														// ends this method before the remaining lookups.
														DividerSectionsBinding headerPanel = DividerSectionsBinding.bind(headerPanelView);
														resForId = ResourceIds.editValueText;
														BnhpTextView valueText = rootView.findViewById(resForId);
														if (valueText != null) {
															resForId = ResourceIds.editNoteText;
															BnhpTextView noteText = rootView.findViewById(resForId);
															if (noteText != null) {
																resForId = ResourceIds.editSpacer;
																Space spacer = rootView.findViewById(resForId);
																if (spacer != null) {
																	resForId = ResourceIds.editSubmitText;
																	BnhpTextView submitText = rootView.findViewById(resForId);
																	if (submitText != null) {
																		// Reached only when all lookups succeeded; the cast
																		// assumes the root is a ConstraintLayout and throws
																		// ClassCastException otherwise.
																		return new EditFormBinding((ConstraintLayout) rootView, titleText, imageView, confirmButton, cardLayout, inputField, helperText, subtitleText, detailText, formLayout, nameText, cancelText, headerPanel, valueText, noteText, spacer, submitText);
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
		// Control falls through to here from the first failed check. For example, if nameText is
		// missing, resForId still holds ResourceIds.editNameText, and the full resource name for
		// that ID goes into the message.
		String missingId = rootView.getResources().getResourceName(resForId);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
