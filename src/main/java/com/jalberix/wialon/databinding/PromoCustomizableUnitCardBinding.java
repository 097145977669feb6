/*
 * Binds the views of the promo_customizable_unit_card layout to typed fields. inflate builds the
 * view tree and hands its root to bind, which looks up the close, goToSettings and gotIt children
 * by id and fails on the first one absent. The root itself must be a RelativeLayout and is exposed
 * both through getRoot and the layout field.
 */
package com.jalberix.wialon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jalberix.wialon.R;

public final class PromoCustomizableUnitCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final MaterialButton goToSettings;

  @NonNull
  public final MaterialButton gotIt;

  /**
   * Same object as rootView, cast in bind; it gives public access to the RelativeLayout that
   * getRoot also returns.
   */
  @NonNull
  public final RelativeLayout layout;

  private PromoCustomizableUnitCardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton close, @NonNull MaterialButton goToSettings,
      @NonNull MaterialButton gotIt, @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.close = close;
    this.goToSettings = goToSettings;
    this.gotIt = gotIt;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoCustomizableUnitCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent so the root gets layout params from it, but attaches in a separate step
   * only when attachToParent is true; the one-argument overload passes a null parent and never
   * attaches.
   */
  @NonNull
  public static PromoCustomizableUnitCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.promo_customizable_unit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoCustomizableUnitCardBinding bind(@NonNull View rootView) {
    // Exits the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.goToSettings;
      MaterialButton goToSettings = ViewBindings.findChildViewById(rootView, id);
      if (goToSettings == null) {
        break missingId;
      }

      id = R.id.gotIt;
      MaterialButton gotIt = ViewBindings.findChildViewById(rootView, id);
      if (gotIt == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout; no id lookup is
      // done here because this view is the root itself.
      RelativeLayout layout = (RelativeLayout) rootView;

      return new PromoCustomizableUnitCardBinding((RelativeLayout) rootView, close, goToSettings,
          gotIt, layout);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
