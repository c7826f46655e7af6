/*
 * Binds the views of the product list screen layout to typed fields, so callers reach them without
 * repeated lookups. Callers can call inflate, which builds the layout and passes the new root to
 * bind, or they can pass an already inflated root to bind directly. bind looks up each required
 * child by id in a fixed order and stops at the first one that is absent. A returned instance
 * therefore has every field set. The root is a CoordinatorLayout exposed through getRoot, and
 * every other field is a view found below it.
 */
package co.belvirex.app.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belvirex.app.search.R;
import co.belvirex.app.utils.customviews.CartIconView;
import co.belvirex.app.utils.customviews.EmptyStateView;
import co.belvirex.commonui.customviews.InlineSelectorPillView;
import co.belvirex.commonui.customviews.SearchBar;

public final class ActivityProductsListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout actionsCard;

  @NonNull
  public final InlineSelectorPillView activeFilters;

  @NonNull
  public final CartIconView cartIconView;

  @NonNull
  public final EmptyStateView errorState;

  @NonNull
  public final EmptyStateView errorStateSearch;

  @NonNull
  public final TextView filterBy;

  @NonNull
  public final Toolbar productListToolbar;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is a ConstraintLayout found by id inside the root, and it is a different object from the
   * CoordinatorLayout that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final TextView sortByTextView;

  /**
   * Only bind calls this constructor, and only after every lookup has found a view, so no argument
   * reaches it as null.
   */
  private ActivityProductsListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout actionsCard, @NonNull InlineSelectorPillView activeFilters,
      @NonNull CartIconView cartIconView, @NonNull EmptyStateView errorState,
      @NonNull EmptyStateView errorStateSearch, @NonNull TextView filterBy,
      @NonNull Toolbar productListToolbar, @NonNull ProgressBar progressIndicator,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout rootLayout,
      @NonNull SearchBar searchBar, @NonNull TextView sortByTextView) {
    this.rootView = rootView;
    this.actionsCard = actionsCard;
    this.activeFilters = activeFilters;
    this.cartIconView = cartIconView;
    this.errorState = errorState;
    this.errorStateSearch = errorStateSearch;
    this.filterBy = filterBy;
    this.productListToolbar = productListToolbar;
    this.progressIndicator = progressIndicator;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.searchBar = searchBar;
    this.sortByTextView = sortByTextView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * This holds the view passed to bind, cast to CoordinatorLayout. A root of any other type throws
   * ClassCastException when the instance is built.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public static ActivityProductsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the inflater create layout params from parent when parent is
    // non-null, and the step below handles attaching. When attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_products_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductsListBinding bind(@NonNull View rootView) {
    // This always holds the id tried last, so after a failed lookup breaks out of the block it
    // names the missing view.
    int id;
    // Each break skips the return and lands on the throw after the block. Reaching the return
    // means all twelve lookups found a view.
    missingId: {
      id = R.id.actionsCard;
      // findChildViewById searches below rootView and returns null when no view has the id. A view
      // of an incompatible type would instead fail on assignment with ClassCastException.
      ConstraintLayout actionsCard = ViewBindings.findChildViewById(rootView, id);
      if (actionsCard == null) {
        break missingId;
      }

      id = R.id.activeFilters;
      InlineSelectorPillView activeFilters = ViewBindings.findChildViewById(rootView, id);
      if (activeFilters == null) {
        break missingId;
      }

      id = R.id.cartIconView;
      CartIconView cartIconView = ViewBindings.findChildViewById(rootView, id);
      if (cartIconView == null) {
        break missingId;
      }

      id = R.id.errorState;
      EmptyStateView errorState = ViewBindings.findChildViewById(rootView, id);
      if (errorState == null) {
        break missingId;
      }

      id = R.id.errorStateSearch;
      EmptyStateView errorStateSearch = ViewBindings.findChildViewById(rootView, id);
      if (errorStateSearch == null) {
        break missingId;
      }

      id = R.id.filterBy;
      TextView filterBy = ViewBindings.findChildViewById(rootView, id);
      if (filterBy == null) {
        break missingId;
      }

      id = R.id.productListToolbar;
      Toolbar productListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (productListToolbar == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.searchBar;
      SearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.sortByTextView;
      TextView sortByTextView = ViewBindings.findChildViewById(rootView, id);
      if (sortByTextView == null) {
        break missingId;
      }

      // The cast happens only after every lookup has succeeded, so a missing view is reported
      // before a wrong root type.
      return new ActivityProductsListBinding((CoordinatorLayout) rootView, actionsCard,
          activeFilters, cartIconView, errorState, errorStateSearch, filterBy, productListToolbar,
          progressIndicator, recyclerView, rootLayout, searchBar, sortByTextView);
    }
    // getResourceName turns the numeric id into its name in package:type/entry form, so the
    // message names the view, for example actionsCard when that lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
