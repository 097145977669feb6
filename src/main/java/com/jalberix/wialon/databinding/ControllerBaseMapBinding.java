/*
 * Binds the views of the controller_base_map layout into typed fields, so callers reach the map
 * container, its top and bottom control bars, the zoom, compass, centring, target and layer
 * buttons, the scale line and the address view without lookups of their own. Callers either call
 * inflate, which builds the layout and hands its root to bind, or pass an already inflated root
 * straight to bind. bind finds every child before the private constructor runs. A returned binding
 * therefore has no null field, and a missing child ends in a NullPointerException naming the first
 * id not found.
 */
package com.jalberix.wialon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalberix.wialon.R;
import com.jalberix.wialon.presentation.map.base.ScaleLine;
import com.jalberix.wialon.presentation.support.views.AddressTextView;
import com.jalberix.wialon.presentation.support.views.CatchTouchFrameLayout;

public final class ControllerBaseMapBinding implements ViewBinding {
  @NonNull
  private final CatchTouchFrameLayout rootView;

  @NonNull
  public final AddressTextView address;

  @NonNull
  public final CatchTouchFrameLayout baseMap;

  @NonNull
  public final RelativeLayout bottomControls;

  @NonNull
  public final FloatingActionButton centerOnMultipleUnits;

  @NonNull
  public final FloatingActionButton centerOnOneUnit;

  @NonNull
  public final FloatingActionButton compassImageView;

  @NonNull
  public final FrameLayout map;

  @NonNull
  public final FloatingActionButton mapLayersButton;

  @NonNull
  public final ScaleLine scaleLine;

  @NonNull
  public final FloatingActionButton targetImageView;

  @NonNull
  public final RelativeLayout topControls;

  @NonNull
  public final LinearLayout zoomControl;

  @NonNull
  public final ImageButton zoomMinus;

  @NonNull
  public final ImageButton zoomPlus;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor just stores the references.
   */
  private ControllerBaseMapBinding(@NonNull CatchTouchFrameLayout rootView,
      @NonNull AddressTextView address, @NonNull CatchTouchFrameLayout baseMap,
      @NonNull RelativeLayout bottomControls, @NonNull FloatingActionButton centerOnMultipleUnits,
      @NonNull FloatingActionButton centerOnOneUnit, @NonNull FloatingActionButton compassImageView,
      @NonNull FrameLayout map, @NonNull FloatingActionButton mapLayersButton,
      @NonNull ScaleLine scaleLine, @NonNull FloatingActionButton targetImageView,
      @NonNull RelativeLayout topControls, @NonNull LinearLayout zoomControl,
      @NonNull ImageButton zoomMinus, @NonNull ImageButton zoomPlus) {
    this.rootView = rootView;
    this.address = address;
    this.baseMap = baseMap;
    this.bottomControls = bottomControls;
    this.centerOnMultipleUnits = centerOnMultipleUnits;
    this.centerOnOneUnit = centerOnOneUnit;
    this.compassImageView = compassImageView;
    this.map = map;
    this.mapLayersButton = mapLayersButton;
    this.scaleLine = scaleLine;
    this.targetImageView = targetImageView;
    this.topControls = topControls;
    this.zoomControl = zoomControl;
    this.zoomMinus = zoomMinus;
    this.zoomPlus = zoomPlus;
  }

  @Override
  @NonNull
  public CatchTouchFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBaseMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to build layout params from, so the
    // root's layout_ attributes in the XML are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerBaseMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so bind gets the layout's own root
    // rather than the parent, and the parent only supplies layout params; addView then attaches
    // it. If attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.controller_base_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerBaseMapBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and is reported by its id below.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the failing id; for
      // example, if only scaleLine is absent, the lookups through mapLayersButton succeed, the
      // block exits with id equal to R.id.scaleLine, and targetImageView through zoomPlus are
      // never searched.
      id = R.id.address;
      AddressTextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      // The root is cast rather than searched for, and id is not updated here, so a root of
      // another type throws ClassCastException instead of the missing-view message.
      CatchTouchFrameLayout baseMap = (CatchTouchFrameLayout) rootView;

      id = R.id.bottomControls;
      RelativeLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.centerOnMultipleUnits;
      FloatingActionButton centerOnMultipleUnits = ViewBindings.findChildViewById(rootView, id);
      if (centerOnMultipleUnits == null) {
        break missingId;
      }

      id = R.id.centerOnOneUnit;
      FloatingActionButton centerOnOneUnit = ViewBindings.findChildViewById(rootView, id);
      if (centerOnOneUnit == null) {
        break missingId;
      }

      id = R.id.compassImageView;
      FloatingActionButton compassImageView = ViewBindings.findChildViewById(rootView, id);
      if (compassImageView == null) {
        break missingId;
      }

      id = R.id.map;
      FrameLayout map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.mapLayersButton;
      FloatingActionButton mapLayersButton = ViewBindings.findChildViewById(rootView, id);
      if (mapLayersButton == null) {
        break missingId;
      }

      id = R.id.scaleLine;
      ScaleLine scaleLine = ViewBindings.findChildViewById(rootView, id);
      if (scaleLine == null) {
        break missingId;
      }

      id = R.id.targetImageView;
      FloatingActionButton targetImageView = ViewBindings.findChildViewById(rootView, id);
      if (targetImageView == null) {
        break missingId;
      }

      id = R.id.top_controls;
      RelativeLayout topControls = ViewBindings.findChildViewById(rootView, id);
      if (topControls == null) {
        break missingId;
      }

      id = R.id.zoomControl;
      LinearLayout zoomControl = ViewBindings.findChildViewById(rootView, id);
      if (zoomControl == null) {
        break missingId;
      }

      id = R.id.zoomMinus;
      ImageButton zoomMinus = ViewBindings.findChildViewById(rootView, id);
      if (zoomMinus == null) {
        break missingId;
      }

      id = R.id.zoomPlus;
      ImageButton zoomPlus = ViewBindings.findChildViewById(rootView, id);
      if (zoomPlus == null) {
        break missingId;
      }

      // rootView is passed twice, once as the binding root and once as baseMap.
      return new ControllerBaseMapBinding((CatchTouchFrameLayout) rootView, address,
          (CatchTouchFrameLayout) rootView, bottomControls, centerOnMultipleUnits, centerOnOneUnit,
          compassImageView, map, mapLayersButton, scaleLine, targetImageView, topControls,
          zoomControl, zoomMinus, zoomPlus);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
