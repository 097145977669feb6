/*
 * Gives typed access to the units list screen. inflate builds controller_units and hands its root
 * to bind, which finds four children by id and throws a NullPointerException naming the first one
 * missing. Unlike the groups screen binding, this layout has no controller child, and its list is
 * named unitsRecyclerView.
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
 * Holds the views of the controller_units layout; every field is set once in the constructor and
 * only bind() builds one.
 */
public final class ControllerUnitsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView noUnitsHint;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as plain View, so any view class under this id binds.
   */
  @NonNull
  public final View scrollDisabler;

  @NonNull
  public final RecyclerView unitsRecyclerView;

  /**
   * Private, so instances come only from bind, with all four views present.
   */
  private ControllerUnitsBinding(@NonNull FrameLayout rootView, @NonNull TextView noUnitsHint,
      @NonNull ProgressBar progressBar, @NonNull View scrollDisabler,
      @NonNull RecyclerView unitsRecyclerView) {
    this.rootView = rootView;
    this.noUnitsHint = noUnitsHint;
    this.progressBar = progressBar;
    this.scrollDisabler = scrollDisabler;
    this.unitsRecyclerView = unitsRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerUnitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerUnitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the layout root is what gets bound and returned; a parent, if given,
    // only shapes the layout params.
    View root = inflater.inflate(R.layout.controller_units, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerUnitsBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and is reported by its id below.
    int id;
    // Checked in the order noUnitsHint, progressBar, scrollDisabler, unitsRecyclerView; when
    // several are missing, only the first is reported.
    missingId: {
      id = R.id.noUnitsHint;
      TextView noUnitsHint = ViewBindings.findChildViewById(rootView, id);
      if (noUnitsHint == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollDisabler;
      View scrollDisabler = ViewBindings.findChildViewById(rootView, id);
      if (scrollDisabler == null) {
        break missingId;
      }

      id = R.id.unitsRecyclerView;
      RecyclerView unitsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (unitsRecyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ControllerUnitsBinding((FrameLayout) rootView, noUnitsHint, progressBar,
          scrollDisabler, unitsRecyclerView);
    }
    // The message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
