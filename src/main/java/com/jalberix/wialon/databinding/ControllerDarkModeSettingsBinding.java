/*
 * Binds the views of the controller_dark_mode_settings layout, a dialog with a title, a scrollable
 * radio group of settings and dismiss and OK buttons, into typed fields. inflate builds the layout
 * and passes its root to bind, which finds each child in a fixed order and builds the binding only
 * when every one is present. Otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package com.jalberix.wialon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberix.wialon.R;

public final class ControllerDarkModeSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnDismiss;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final LinearLayout buttonsSection;

  @NonNull
  public final View dialogBackground;

  @NonNull
  public final ConstraintLayout dialogContainer;

  /**
   * The root view itself, cast in bind rather than found by id.
   */
  @NonNull
  public final FrameLayout dialogWindow;

  @NonNull
  public final View divider;

  @NonNull
  public final RadioGroup settingsRadioGroup;

  @NonNull
  public final ScrollView settingsScrollView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only through bind, after every view has been checked for null.
   */
  private ControllerDarkModeSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnDismiss, @NonNull Button btnOk, @NonNull LinearLayout buttonsSection,
      @NonNull View dialogBackground, @NonNull ConstraintLayout dialogContainer,
      @NonNull FrameLayout dialogWindow, @NonNull View divider,
      @NonNull RadioGroup settingsRadioGroup, @NonNull ScrollView settingsScrollView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDismiss = btnDismiss;
    this.btnOk = btnOk;
    this.buttonsSection = buttonsSection;
    this.dialogBackground = dialogBackground;
    this.dialogContainer = dialogContainer;
    this.dialogWindow = dialogWindow;
    this.divider = divider;
    this.settingsRadioGroup = settingsRadioGroup;
    this.settingsScrollView = settingsScrollView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDarkModeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes from the XML are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDarkModeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the dialog's own root; attaching is then done by
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_dark_mode_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDarkModeSettingsBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and is reported by its id below.
    int id;
    missingId: {
      // id always holds the id of the lookup in progress, so the message names the first child
      // missing; if btn_ok and divider are both absent, btn_dismiss is found first, then the break
      // happens at btn_ok and divider is never searched.
      id = R.id.btn_dismiss;
      Button btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.buttonsSection;
      LinearLayout buttonsSection = ViewBindings.findChildViewById(rootView, id);
      if (buttonsSection == null) {
        break missingId;
      }

      id = R.id.dialog_background;
      // Typed as plain View, so any view class under this id passes; only its absence fails the
      // bind.
      View dialogBackground = ViewBindings.findChildViewById(rootView, id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      ConstraintLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      // Cast without changing id, so a root that is not a FrameLayout throws ClassCastException
      // rather than the missing-view message.
      FrameLayout dialogWindow = (FrameLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.settingsRadioGroup;
      RadioGroup settingsRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingsRadioGroup == null) {
        break missingId;
      }

      id = R.id.settingsScrollView;
      ScrollView settingsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (settingsScrollView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView appears both as the binding root and, through dialogWindow, as a field.
      return new ControllerDarkModeSettingsBinding((FrameLayout) rootView, btnDismiss, btnOk,
          buttonsSection, dialogBackground, dialogContainer, dialogWindow, divider,
          settingsRadioGroup, settingsScrollView, tvTitle);
    }
    // Resolves the failing numeric id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
