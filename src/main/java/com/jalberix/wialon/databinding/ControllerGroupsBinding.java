/*
 * Gives typed access to the groups list screen. inflate builds controller_groups and passes its
 * root to bind, which finds five children by id and throws a NullPointerException naming the first
 * one missing. The root must be a FrameLayout, or the cast at the end throws ClassCastException.
 */
package com.jalberix.wialon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberix.wialon.R;

/**
 * Holds the views of the controller_groups layout; every field is set once in the constructor and
 * only bind() builds one.
 */
public final class ControllerGroupsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so any view class under the controller id binds.
   */
  @NonNull
  public final View controller;

  @NonNull
  public final TextView noGroupsHint;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Also a plain View, so no cast of its own can fail.
   */
  @NonNull
  public final View scrollDisabler;

  /**
   * Private, so every instance comes from bind with all five children found.
   */
  private ControllerGroupsBinding(@NonNull FrameLayout rootView, @NonNull View controller,
      @NonNull TextView noGroupsHint, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull View scrollDisabler) {
    this.rootView = rootView;
    this.controller = controller;
    this.noGroupsHint = noGroupsHint;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.scrollDisabler = scrollDisabler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the method returns the layout root and not the parent; the
    // parent only informs the layout params.
    View root = inflater.inflate(R.layout.controller_groups, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent; with null, this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerGroupsBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and is reported by its id below.
    int id;
    // The children are checked in the order controller, noGroupsHint, progressBar, recyclerView,
    // scrollDisabler; when several are missing, only the first is named.
    missingId: {
      id = R.id.controller;
      View controller = ViewBindings.findChildViewById(rootView, id);
      if (controller == null) {
        break missingId;
      }

      id = R.id.noGroupsHint;
      TextView noGroupsHint = ViewBindings.findChildViewById(rootView, id);
      if (noGroupsHint == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollDisabler;
      View scrollDisabler = ViewBindings.findChildViewById(rootView, id);
      if (scrollDisabler == null) {
        break missingId;
      }

      return new ControllerGroupsBinding((FrameLayout) rootView, controller, noGroupsHint,
          progressBar, recyclerView, scrollDisabler);
    }
    // getResourceName turns the int id into its package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
