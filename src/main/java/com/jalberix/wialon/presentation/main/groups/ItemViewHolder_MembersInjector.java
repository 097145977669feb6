/*
 * Fills in the two dependencies of an ItemViewHolder that already exists, by assigning its fields
 * rather than passing constructor arguments, so the fields must be reachable from this package.
 * injectMembers takes one value from each provider and writes the view model first, then the unit
 * initialization. The static inject methods set a single field each, so a caller can inject one
 * field without the other.
 */
package com.jalberix.wialon.presentation.main.groups;

import com.jalberix.wialon.domain.interactor.UnitInitialization;
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ItemViewHolder_MembersInjector implements MembersInjector<ItemViewHolder> {
  private final Provider<UnitCardViewModel> unitCardViewModelProvider;

  private final Provider<UnitInitialization> unitInitializationProvider;

  public ItemViewHolder_MembersInjector(Provider<UnitCardViewModel> unitCardViewModelProvider,
      Provider<UnitInitialization> unitInitializationProvider) {
    this.unitCardViewModelProvider = unitCardViewModelProvider;
    this.unitInitializationProvider = unitInitializationProvider;
  }

  public static MembersInjector<ItemViewHolder> create(
      Provider<UnitCardViewModel> unitCardViewModelProvider,
      Provider<UnitInitialization> unitInitializationProvider) {
    return new ItemViewHolder_MembersInjector(unitCardViewModelProvider, unitInitializationProvider);
  }

  @Override
  public void injectMembers(ItemViewHolder instance) {
    // The view model is fetched and assigned before the initialization provider is asked for its
    // value.
    injectUnitCardViewModel(instance, unitCardViewModelProvider.get());
    injectUnitInitialization(instance, unitInitializationProvider.get());
  }

  public static void injectUnitCardViewModel(ItemViewHolder instance,
      UnitCardViewModel unitCardViewModel) {
    // Overwrites any earlier value, so injecting the same holder twice replaces the view model.
    instance.unitCardViewModel = unitCardViewModel;
  }

  public static void injectUnitInitialization(ItemViewHolder instance,
      UnitInitialization unitInitialization) {
    instance.unitInitialization = unitInitialization;
  }
}
