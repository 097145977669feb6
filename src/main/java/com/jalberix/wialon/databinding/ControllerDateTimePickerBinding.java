/*
 * Gives typed access to the date and time picker overlay. inflate builds
 * controller_date_time_picker and passes its root to bind, which looks up ten children by id in a
 * fixed order. bind stops at the first absent child and throws a NullPointerException with its
 * resource name. The root FrameLayout fills two fields, rootView and dialogWindow, so both name
 * the same view. A view of the wrong class under one of these ids fails with ClassCastException
 * instead.
 */
package com.jalberix.wialon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberix.wialon.R;

/**
 * Holds the views of the controller_date_time_picker layout, the overlay of the date and time
 * pickers; every field is set once in the constructor and only bind() builds one.
 */
public final class ControllerDateTimePickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnDismiss;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final LinearLayout buttonsSection;

  /**
   * Typed as plain View, so whatever view carries this id binds without a cast failure.
   */
  @NonNull
  public final View dialogBackground;

  @NonNull
  public final LinearLayout dialogContainer;

  /**
   * Not looked up by id: it is the root view itself, the same object that getRoot returns.
   */
  @NonNull
  public final FrameLayout dialogWindow;

  /**
   * The field name differs from its type: it holds a CalendarView.
   */
  @NonNull
  public final CalendarView datePicker;

  @NonNull
  public final View divider;

  @NonNull
  public final Button switchButton;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind after every child was found, and no field is ever
   * null.
   */
  private ControllerDateTimePickerBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnDismiss, @NonNull Button btnOk, @NonNull LinearLayout buttonsSection,
      @NonNull View dialogBackground, @NonNull LinearLayout dialogContainer,
      @NonNull FrameLayout dialogWindow, @NonNull CalendarView datePicker, @NonNull View divider,
      @NonNull Button switchButton, @NonNull TimePicker timePicker, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDismiss = btnDismiss;
    this.btnOk = btnOk;
    this.buttonsSection = buttonsSection;
    this.dialogBackground = dialogBackground;
    this.dialogContainer = dialogContainer;
    this.dialogWindow = dialogWindow;
    this.datePicker = datePicker;
    this.divider = divider;
    this.switchButton = switchButton;
    this.timePicker = timePicker;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. Attaching to the parent, when
    // asked, is done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDateTimePickerBinding bind(@NonNull View rootView) {
    // id holds the id being looked up. When a lookup fails, the block is left and that id is
    // turned into its resource name for the error.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several views are missing: the first in
      // this sequence.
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
      View dialogBackground = ViewBindings.findChildViewById(rootView, id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      // The root view is the backdrop, dialogWindow.
      FrameLayout dialogWindow = (FrameLayout) rootView;

      id = R.id.datePicker;
      CalendarView datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.switchButton;
      Button switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.timePicker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast twice, here and for dialogWindow above, so a root that is not a
      // FrameLayout fails at the earlier cast.
      return new ControllerDateTimePickerBinding((FrameLayout) rootView, btnDismiss, btnOk,
          buttonsSection, dialogBackground, dialogContainer, dialogWindow, datePicker, divider,
          switchButton, timePicker, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
