/*
 * Binds the views of the controller_unit layout to typed fields. inflate builds the layout with
 * attachToRoot false, optionally adds it to the parent and hands the root to bind. bind resolves
 * thirteen child ids in turn, leaves the labelled block at the first missing one and throws with
 * that id's resource name. The root is cast to CoordinatorLayout and stored both as rootView and
 * as unitCoordinator.
 */
package com.jalberix.wialon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.jalberix.wialon.R;
import com.jalberix.wialon.presentation.support.views.SlidingUpLayoutWithHeader;
import com.jalberix.wialon.presentation.support.views.SwipeViewPager;

public final class ControllerUnitBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot. unitCoordinator refers to the same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backView;

  /**
   * A ComposeView hosts Jetpack Compose content inside this view hierarchy, and bind finds it by
   * id like the other children.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ImageView down;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final SlidingUpLayoutWithHeader slidingUpLayout;

  @NonNull
  public final ConstraintLayout slidingUpPanel;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout unitCard;

  @NonNull
  public final CoordinatorLayout unitCoordinator;

  @NonNull
  public final ImageView up;

  @NonNull
  public final ImageView videoCamButton;

  @NonNull
  public final SwipeViewPager viewPager;

  /**
   * Private: only bind calls it, once every lookup has returned non-null.
   */
  private ControllerUnitBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout backView,
      @NonNull ComposeView composeView, @NonNull ImageView down, @NonNull FrameLayout mapContainer,
      @NonNull FrameLayout progressBar, @NonNull SlidingUpLayoutWithHeader slidingUpLayout,
      @NonNull ConstraintLayout slidingUpPanel, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull ConstraintLayout unitCard,
      @NonNull CoordinatorLayout unitCoordinator, @NonNull ImageView up,
      @NonNull ImageView videoCamButton, @NonNull SwipeViewPager viewPager) {
    this.rootView = rootView;
    this.backView = backView;
    this.composeView = composeView;
    this.down = down;
    this.mapContainer = mapContainer;
    this.progressBar = progressBar;
    this.slidingUpLayout = slidingUpLayout;
    this.slidingUpPanel = slidingUpPanel;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.unitCard = unitCard;
    this.unitCoordinator = unitCoordinator;
    this.up = up;
    this.videoCamButton = videoCamButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerUnitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached and without
    // parent-generated LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root. parent, if given, only supplies
    // LayoutParams until the addView below, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerUnitBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so it can be reported below.
    int id;
    missingId: {
      // This layout id is spelled back_view, unlike the camel-case ids below, and that spelling is
      // what the error message shows if the view is missing.
      id = R.id.back_view;
      FrameLayout backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.down;
      ImageView down = ViewBindings.findChildViewById(rootView, id);
      if (down == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.slidingUpLayout;
      SlidingUpLayoutWithHeader slidingUpLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingUpLayout == null) {
        break missingId;
      }

      id = R.id.slidingUpPanel;
      ConstraintLayout slidingUpPanel = ViewBindings.findChildViewById(rootView, id);
      if (slidingUpPanel == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unitCard;
      ConstraintLayout unitCard = ViewBindings.findChildViewById(rootView, id);
      if (unitCard == null) {
        break missingId;
      }

      // unitCoordinator is the root itself, which findChildViewById never returns since it
      // searches only below the root. The cast throws ClassCastException if the root is not a
      // CoordinatorLayout.
      CoordinatorLayout unitCoordinator = (CoordinatorLayout) rootView;

      id = R.id.up;
      ImageView up = ViewBindings.findChildViewById(rootView, id);
      if (up == null) {
        break missingId;
      }

      id = R.id.videoCamButton;
      ImageView videoCamButton = ViewBindings.findChildViewById(rootView, id);
      if (videoCamButton == null) {
        break missingId;
      }

      id = R.id.viewPager;
      SwipeViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Argument order must match the constructor. down, up and videoCamButton share the ImageView
      // type, and the two ConstraintLayout parameters share theirs, so a swap would still compile.
      return new ControllerUnitBinding((CoordinatorLayout) rootView, backView, composeView, down,
          mapContainer, progressBar, slidingUpLayout, slidingUpPanel, tabLayout, toolbar, unitCard,
          unitCoordinator, up, videoCamButton, viewPager);
    }
    // Only a break reaches here, with id holding the missing view's id, whose resource name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
