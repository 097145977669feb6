/*
 * Binds the views of the controller_main_content layout into typed fields: a content container,
 * search view, tab layout and monitoring menu button under a coordinator root. inflate builds the
 * layout and hands its root to bind. bind finds each child, stops at the first missing one, and
 * throws a NullPointerException naming its id.
 */
package com.jalberix.wialon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.jalberix.wialon.R;
import com.jalberix.wialon.presentation.support.views.SearchView;

public final class ControllerMainContentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * The root coordinator itself, so it is the same instance that getRoot() returns.
   */
  @NonNull
  public final CoordinatorLayout mainContentCoordinator;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ImageButton showMonitoringMenu;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private so that bind, which rejects any null view first, is the only way to build the binding.
   */
  private ControllerMainContentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull CoordinatorLayout mainContentCoordinator,
      @NonNull SearchView searchView, @NonNull ImageButton showMonitoringMenu,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.mainContentCoordinator = mainContentCoordinator;
    this.searchView = searchView;
    this.showMonitoringMenu = showMonitoringMenu;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMainContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind sees the layout root rather than the parent; with
    // attachToParent true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.controller_main_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerMainContentBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and is reported by its id below.
    int id;
    missingId: {
      // id is assigned before each lookup so a break leaves it at the failing child; with
      // searchView and tabLayout both absent, contentContainer is found first and the error names
      // searchView.
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // A cast rather than a lookup, and id is left unchanged, so a root of another type throws
      // ClassCastException.
      CoordinatorLayout mainContentCoordinator = (CoordinatorLayout) rootView;

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.showMonitoringMenu;
      ImageButton showMonitoringMenu = ViewBindings.findChildViewById(rootView, id);
      if (showMonitoringMenu == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new ControllerMainContentBinding((CoordinatorLayout) rootView, contentContainer,
          mainContentCoordinator, searchView, showMonitoringMenu, tabLayout);
    }
    // Converts the numeric id held at the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
