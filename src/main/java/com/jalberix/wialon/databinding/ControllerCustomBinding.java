/*
 * Gives typed access to the controller_custom layout. inflate builds the view tree and passes its
 * root to bind, which finds each required child by id and throws a NullPointerException naming the
 * first one that is absent.
 */
package com.jalberix.wialon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberix.wialon.R;

/**
 * Holds the views of the controller_custom layout: the toolbar and the web page below it.
 */
public final class ControllerCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView customWebView;

  @NonNull
  public final Toolbar toolbar;

  private ControllerCustomBinding(@NonNull LinearLayout rootView, @NonNull WebView customWebView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.customWebView = customWebView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the returned view is the layout's own root; a
    // parent still supplies the layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.controller_custom, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCustomBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so the error after the block names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.customWebView;
      WebView customWebView = ViewBindings.findChildViewById(rootView, id);
      if (customWebView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root view throws ClassCastException here.
      return new ControllerCustomBinding((LinearLayout) rootView, customWebView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
