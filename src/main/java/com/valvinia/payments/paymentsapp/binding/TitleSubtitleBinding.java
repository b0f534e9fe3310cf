/*
 * Abstract binding base for a title and subtitle row inside a ConstraintLayout. It holds a
 * CollapsingHashView item and an ItemActionListener for subclasses such as TitleRowBinding to
 * bind.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.CollapsingHashView;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

public abstract class TitleSubtitleBinding extends ViewDataBinding {
  /**
   * Public so that a subclass can show or hide the whole row at once.
   */
  public final ConstraintLayout rootLayout;

  public final BnhpTextView subtitleText;

  public final BnhpTextView titleText;

  protected ItemActionListener mActionHandler;

  protected CollapsingHashView mTitleItem;

  protected TitleSubtitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, BnhpTextView titleText, BnhpTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
}
