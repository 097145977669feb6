/*
 * Binds the views of the controller_settings layout to typed fields, so callers can reach each one
 * without their own findViewById calls. The two inflate methods build the layout through a
 * LayoutInflater and pass the root to bind. bind also works on a hierarchy inflated elsewhere.
 * bind looks up every required child by id in a fixed sequence, stops at the first one it cannot
 * find and throws with that id's resource name. Only when all are present does it call the private
 * constructor. The root must be a CoordinatorLayout, and it is exposed both through getRoot and as
 * the settingsCoordinator field.
 */
package com.jalberix.wialon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberix.wialon.R;
import com.jalberix.wialon.presentation.support.views.TitleSubtitleView;

public final class ControllerSettingsBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot. settingsCoordinator holds the same object,
   * because bind takes both from the one rootView argument.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is a child view found by id in bind. All are final and set only through the
   * private constructor, which bind reaches only after every lookup succeeded, so none is null on
   * a built binding.
   */
  @NonNull
  public final TitleSubtitleView activeScreenSection;

  @NonNull
  public final View bottomNotificationsInfoBlockDivider;

  @NonNull
  public final TitleSubtitleView changePassword;

  @NonNull
  public final TitleSubtitleView configureUnitView;

  @NonNull
  public final TitleSubtitleView darkModeSection;

  @NonNull
  public final SwitchCompat displayNotificationsSwitch;

  @NonNull
  public final TitleSubtitleView documentation;

  @NonNull
  public final ImageView expirationAlertBadge;

  /**
   * A ConstraintLayout Group is a helper that applies its visibility to the views it references,
   * so toggling it shows or hides that whole set at once.
   */
  @NonNull
  public final Group expirationAlertGroup;

  @NonNull
  public final TextView expirationMessage;

  @NonNull
  public final TitleSubtitleView feedBack;

  @NonNull
  public final FrameLayout feedbackBottomSpace;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final FrameLayout geofencesAsAddresses;

  @NonNull
  public final SwitchCompat geofencesAsAddressesSwitch;

  @NonNull
  public final TextView helpSettingsBlockTextView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView infoMessageChevron;

  @NonNull
  public final TextView infoMessageTextView;

  @NonNull
  public final FrameLayout infoMessages;

  /**
   * Like expirationAlertGroup, it is not a container: changing its visibility changes that of each
   * view it references.
   */
  @NonNull
  public final Group infoMessagesGroup;

  @NonNull
  public final TitleSubtitleView infoSections;

  @NonNull
  public final TextView interfacesSettingsTextView;

  @NonNull
  public final CardView logoutButton;

  @NonNull
  public final TitleSubtitleView mapSettings;

  @NonNull
  public final TitleSubtitleView navigationBar;

  @NonNull
  public final FrameLayout notificationsBlock;

  @NonNull
  public final TextView notificationsInfoTextView;

  @NonNull
  public final TextView notificationsSettingsTextView;

  @NonNull
  public final SwitchCompat notificationsSwitch;

  @NonNull
  public final TextView otherSettingsBlockTextView;

  @NonNull
  public final TitleSubtitleView ringtonesSection;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Not a separate child: bind sets it to the root cast to CoordinatorLayout, so it is the same
   * object getRoot() returns.
   */
  @NonNull
  public final CoordinatorLayout settingsCoordinator;

  @NonNull
  public final TextView tapToChangeAccountTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View topNotificationsSettingDivider;

  @NonNull
  public final View topOtherBlockDivider;

  @NonNull
  public final FrameLayout unitHistory;

  @NonNull
  public final TextView unreadMessagesCountTextView;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView userNameIcon;

  @NonNull
  public final TextView version;

  /**
   * Private, so every instance comes from bind after all lookups succeeded. It only stores
   * references and performs no checks of its own.
   */
  private ControllerSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TitleSubtitleView activeScreenSection,
      @NonNull View bottomNotificationsInfoBlockDivider, @NonNull TitleSubtitleView changePassword,
      @NonNull TitleSubtitleView configureUnitView, @NonNull TitleSubtitleView darkModeSection,
      @NonNull SwitchCompat displayNotificationsSwitch, @NonNull TitleSubtitleView documentation,
      @NonNull ImageView expirationAlertBadge, @NonNull Group expirationAlertGroup,
      @NonNull TextView expirationMessage, @NonNull TitleSubtitleView feedBack,
      @NonNull FrameLayout feedbackBottomSpace, @NonNull FrameLayout frameLayout,
      @NonNull FrameLayout geofencesAsAddresses,
      @NonNull SwitchCompat geofencesAsAddressesSwitch,
      @NonNull TextView helpSettingsBlockTextView, @NonNull ImageView imageView,
      @NonNull ImageView infoMessageChevron, @NonNull TextView infoMessageTextView,
      @NonNull FrameLayout infoMessages, @NonNull Group infoMessagesGroup,
      @NonNull TitleSubtitleView infoSections, @NonNull TextView interfacesSettingsTextView,
      @NonNull CardView logoutButton, @NonNull TitleSubtitleView mapSettings,
      @NonNull TitleSubtitleView navigationBar, @NonNull FrameLayout notificationsBlock,
      @NonNull TextView notificationsInfoTextView, @NonNull TextView notificationsSettingsTextView,
      @NonNull SwitchCompat notificationsSwitch, @NonNull TextView otherSettingsBlockTextView,
      @NonNull TitleSubtitleView ringtonesSection, @NonNull ScrollView scrollView,
      @NonNull CoordinatorLayout settingsCoordinator,
      @NonNull TextView tapToChangeAccountTextView, @NonNull Toolbar toolbar,
      @NonNull View topNotificationsSettingDivider, @NonNull View topOtherBlockDivider,
      @NonNull FrameLayout unitHistory, @NonNull TextView unreadMessagesCountTextView,
      @NonNull TextView userName, @NonNull ImageView userNameIcon, @NonNull TextView version) {
    this.rootView = rootView;
    this.activeScreenSection = activeScreenSection;
    this.bottomNotificationsInfoBlockDivider = bottomNotificationsInfoBlockDivider;
    this.changePassword = changePassword;
    this.configureUnitView = configureUnitView;
    this.darkModeSection = darkModeSection;
    this.displayNotificationsSwitch = displayNotificationsSwitch;
    this.documentation = documentation;
    this.expirationAlertBadge = expirationAlertBadge;
    this.expirationAlertGroup = expirationAlertGroup;
    this.expirationMessage = expirationMessage;
    this.feedBack = feedBack;
    this.feedbackBottomSpace = feedbackBottomSpace;
    this.frameLayout = frameLayout;
    this.geofencesAsAddresses = geofencesAsAddresses;
    this.geofencesAsAddressesSwitch = geofencesAsAddressesSwitch;
    this.helpSettingsBlockTextView = helpSettingsBlockTextView;
    this.imageView = imageView;
    this.infoMessageChevron = infoMessageChevron;
    this.infoMessageTextView = infoMessageTextView;
    this.infoMessages = infoMessages;
    this.infoMessagesGroup = infoMessagesGroup;
    this.infoSections = infoSections;
    this.interfacesSettingsTextView = interfacesSettingsTextView;
    this.logoutButton = logoutButton;
    this.mapSettings = mapSettings;
    this.navigationBar = navigationBar;
    this.notificationsBlock = notificationsBlock;
    this.notificationsInfoTextView = notificationsInfoTextView;
    this.notificationsSettingsTextView = notificationsSettingsTextView;
    this.notificationsSwitch = notificationsSwitch;
    this.otherSettingsBlockTextView = otherSettingsBlockTextView;
    this.ringtonesSection = ringtonesSection;
    this.scrollView = scrollView;
    this.settingsCoordinator = settingsCoordinator;
    this.tapToChangeAccountTextView = tapToChangeAccountTextView;
    this.toolbar = toolbar;
    this.topNotificationsSettingDivider = topNotificationsSettingDivider;
    this.topOtherBlockDivider = topOtherBlockDivider;
    this.unitHistory = unitHistory;
    this.unreadMessagesCountTextView = unreadMessagesCountTextView;
    this.userName = userName;
    this.userNameIcon = userNameIcon;
    this.version = version;
  }

  /**
   * Returns the root typed as CoordinatorLayout, narrower than the View the ViewBinding interface
   * declares, so callers can use it without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup from which to build LayoutParams for the root.
    // Its layout_ attributes are therefore not applied, and the returned view is detached, ready
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root rather than the
    // parent. parent is still passed so that it can generate the root's LayoutParams.
    View root = inflater.inflate(R.layout.controller_settings, parent, false);
    // Attaching is done by hand after inflation. parent must be non-null whenever attachToParent
    // is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // However the root was produced, bind does the id lookups and throws if the layout lacks a
    // required view.
    return bind(root);
  }

  /**
   * Accepts any view whose hierarchy carries the required ids, not only one created by inflate.
   * The root itself must be a CoordinatorLayout, or the cast further down throws
   * ClassCastException.
   */
  @NonNull
  public static ControllerSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so it can be reported below.
    int id;
    // The block is left either by returning the finished binding or by break, and only the break
    // path reaches the code after it. Lookups run in field order, not layout order, so only the
    // first absent view is reported. For example, if changePassword and version were both missing,
    // the check for changePassword fires first and version is never tried.
    missingId: {
      id = R.id.activeScreenSection;
      // findChildViewById searches below rootView, not rootView itself, and gives null when
      // nothing matches. Its result type is inferred from the variable, so a view of another class
      // carrying this id fails with ClassCastException rather than null.
      TitleSubtitleView activeScreenSection = ViewBindings.findChildViewById(rootView, id);
      if (activeScreenSection == null) {
        break missingId;
      }

      id = R.id.bottomNotificationsInfoBlockDivider;
      View bottomNotificationsInfoBlockDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomNotificationsInfoBlockDivider == null) {
        break missingId;
      }

      id = R.id.changePassword;
      TitleSubtitleView changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.configureUnitView;
      TitleSubtitleView configureUnitView = ViewBindings.findChildViewById(rootView, id);
      if (configureUnitView == null) {
        break missingId;
      }

      id = R.id.darkModeSection;
      TitleSubtitleView darkModeSection = ViewBindings.findChildViewById(rootView, id);
      if (darkModeSection == null) {
        break missingId;
      }

      id = R.id.displayNotificationsSwitch;
      SwitchCompat displayNotificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (displayNotificationsSwitch == null) {
        break missingId;
      }

      id = R.id.documentation;
      TitleSubtitleView documentation = ViewBindings.findChildViewById(rootView, id);
      if (documentation == null) {
        break missingId;
      }

      id = R.id.expirationAlertBadge;
      ImageView expirationAlertBadge = ViewBindings.findChildViewById(rootView, id);
      if (expirationAlertBadge == null) {
        break missingId;
      }

      // Groups are found like any other view because a Group is itself a View inside the
      // ConstraintLayout's child list.
      id = R.id.expirationAlertGroup;
      Group expirationAlertGroup = ViewBindings.findChildViewById(rootView, id);
      if (expirationAlertGroup == null) {
        break missingId;
      }

      id = R.id.expirationMessage;
      TextView expirationMessage = ViewBindings.findChildViewById(rootView, id);
      if (expirationMessage == null) {
        break missingId;
      }

      id = R.id.feedBack;
      TitleSubtitleView feedBack = ViewBindings.findChildViewById(rootView, id);
      if (feedBack == null) {
        break missingId;
      }

      id = R.id.feedbackBottomSpace;
      FrameLayout feedbackBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBottomSpace == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.geofencesAsAddresses;
      FrameLayout geofencesAsAddresses = ViewBindings.findChildViewById(rootView, id);
      if (geofencesAsAddresses == null) {
        break missingId;
      }

      id = R.id.geofencesAsAddressesSwitch;
      SwitchCompat geofencesAsAddressesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (geofencesAsAddressesSwitch == null) {
        break missingId;
      }

      id = R.id.helpSettingsBlockTextView;
      TextView helpSettingsBlockTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpSettingsBlockTextView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.infoMessageChevron;
      ImageView infoMessageChevron = ViewBindings.findChildViewById(rootView, id);
      if (infoMessageChevron == null) {
        break missingId;
      }

      id = R.id.infoMessageTextView;
      TextView infoMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoMessageTextView == null) {
        break missingId;
      }

      id = R.id.infoMessages;
      FrameLayout infoMessages = ViewBindings.findChildViewById(rootView, id);
      if (infoMessages == null) {
        break missingId;
      }

      id = R.id.infoMessagesGroup;
      Group infoMessagesGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoMessagesGroup == null) {
        break missingId;
      }

      id = R.id.infoSections;
      TitleSubtitleView infoSections = ViewBindings.findChildViewById(rootView, id);
      if (infoSections == null) {
        break missingId;
      }

      id = R.id.interfacesSettingsTextView;
      TextView interfacesSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (interfacesSettingsTextView == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      CardView logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.mapSettings;
      TitleSubtitleView mapSettings = ViewBindings.findChildViewById(rootView, id);
      if (mapSettings == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      TitleSubtitleView navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.notificationsBlock;
      FrameLayout notificationsBlock = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBlock == null) {
        break missingId;
      }

      id = R.id.notificationsInfoTextView;
      TextView notificationsInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsInfoTextView == null) {
        break missingId;
      }

      id = R.id.notificationsSettingsTextView;
      TextView notificationsSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSettingsTextView == null) {
        break missingId;
      }

      id = R.id.notificationsSwitch;
      SwitchCompat notificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSwitch == null) {
        break missingId;
      }

      id = R.id.otherSettingsBlockTextView;
      TextView otherSettingsBlockTextView = ViewBindings.findChildViewById(rootView, id);
      if (otherSettingsBlockTextView == null) {
        break missingId;
      }

      id = R.id.ringtonesSection;
      TitleSubtitleView ringtonesSection = ViewBindings.findChildViewById(rootView, id);
      if (ringtonesSection == null) {
        break missingId;
      }

      // scrollView is the last lookup before the root is used directly. The later views are still
      // searched from the root, so the lookup would find them whether or not they sit inside the
      // ScrollView.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // settingsCoordinator is the root itself, which findChildViewById would not return since it
      // searches only below the root. It therefore gets no null check, and the cast throws
      // ClassCastException if the root is some other ViewGroup.
      CoordinatorLayout settingsCoordinator = (CoordinatorLayout) rootView;

      id = R.id.tapToChangeAccountTextView;
      TextView tapToChangeAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (tapToChangeAccountTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topNotificationsSettingDivider;
      View topNotificationsSettingDivider = ViewBindings.findChildViewById(rootView, id);
      if (topNotificationsSettingDivider == null) {
        break missingId;
      }

      id = R.id.topOtherBlockDivider;
      View topOtherBlockDivider = ViewBindings.findChildViewById(rootView, id);
      if (topOtherBlockDivider == null) {
        break missingId;
      }

      id = R.id.unitHistory;
      FrameLayout unitHistory = ViewBindings.findChildViewById(rootView, id);
      if (unitHistory == null) {
        break missingId;
      }

      id = R.id.unreadMessagesCountTextView;
      TextView unreadMessagesCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessagesCountTextView == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userNameIcon;
      ImageView userNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (userNameIcon == null) {
        break missingId;
      }

      // version is the final required view, and passing this check means every lookup above
      // returned non-null.
      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
      // type, such as the runs of TitleSubtitleView, TextView and FrameLayout parameters, so
      // swapping two of them would still compile and bind the wrong views to the fields.
      return new ControllerSettingsBinding((CoordinatorLayout) rootView, activeScreenSection,
          bottomNotificationsInfoBlockDivider, changePassword, configureUnitView, darkModeSection,
          displayNotificationsSwitch, documentation, expirationAlertBadge, expirationAlertGroup,
          expirationMessage, feedBack, feedbackBottomSpace, frameLayout, geofencesAsAddresses,
          geofencesAsAddressesSwitch, helpSettingsBlockTextView, imageView, infoMessageChevron,
          infoMessageTextView, infoMessages, infoMessagesGroup, infoSections,
          interfacesSettingsTextView, logoutButton, mapSettings, navigationBar, notificationsBlock,
          notificationsInfoTextView, notificationsSettingsTextView, notificationsSwitch,
          otherSettingsBlockTextView, ringtonesSection, scrollView, settingsCoordinator,
          tapToChangeAccountTextView, toolbar, topNotificationsSettingDivider,
          topOtherBlockDivider, unitHistory, unreadMessagesCountTextView, userName, userNameIcon,
          version);
    }
    // Reached only through a break, with id holding the id that failed. getResourceName turns that
    // number into its package:type/entry name so the message names the view, and it throws
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull promise of bind: a caller never receives a binding with a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
