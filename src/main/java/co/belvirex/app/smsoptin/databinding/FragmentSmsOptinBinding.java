/*
 * Binds the views of the SMS opt-in fragment layout to typed fields. inflate creates the layout
 * and hands its root to bind, and bind can also be called on a root built elsewhere. bind resolves
 * fifteen children by id in a fixed order and throws at the first one that is absent, so a
 * returned instance has every field set. The root itself must be a ConstraintLayout, and it serves
 * as both getRoot and smsOptinContainer.
 */
package co.belvirex.app.smsoptin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belvirex.app.smsoptin.R;

public final class FragmentSmsOptinBinding implements ViewBinding {
  /**
   * This is the same object as smsOptinContainer, because bind stores the view it was given in
   * both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Its type is only View, so a caller must cast it to use any widget-specific methods.
   */
  @NonNull
  public final View shadowBackground;

  @NonNull
  public final TextView smsCountryNotlisted;

  @NonNull
  public final RecyclerView smsCountryRecyclerView;

  @NonNull
  public final ImageView smsOptinClose;

  /**
   * This field is not looked up by id. bind assigns the root view here, so any change made through
   * it also shows up through getRoot.
   */
  @NonNull
  public final ConstraintLayout smsOptinContainer;

  @NonNull
  public final TextView smsOptinCountry;

  @NonNull
  public final TextView smsOptinDescription;

  @NonNull
  public final TextView smsOptinHeader;

  /**
   * Guidelines only position sibling views and draw nothing, but they are looked up and required
   * like the other fields.
   */
  @NonNull
  public final Guideline smsOptinHguideline;

  @NonNull
  public final ImageView smsOptinImage;

  @NonNull
  public final TextView smsOptinPrivacy;

  @NonNull
  public final AppCompatButton smsOptinSignup;

  @NonNull
  public final TextView smsOptinSubheader;

  @NonNull
  public final TextView smsOptinTerms;

  @NonNull
  public final TextView smsOptinTitle;

  @NonNull
  public final Guideline smsOptinheaderHguideline;

  /**
   * Only bind calls this constructor, and only once every lookup has succeeded, so each argument
   * is non-null.
   */
  private FragmentSmsOptinBinding(@NonNull ConstraintLayout rootView, @NonNull View shadowBackground,
      @NonNull TextView smsCountryNotlisted, @NonNull RecyclerView smsCountryRecyclerView,
      @NonNull ImageView smsOptinClose, @NonNull ConstraintLayout smsOptinContainer,
      @NonNull TextView smsOptinCountry, @NonNull TextView smsOptinDescription,
      @NonNull TextView smsOptinHeader, @NonNull Guideline smsOptinHguideline,
      @NonNull ImageView smsOptinImage, @NonNull TextView smsOptinPrivacy,
      @NonNull AppCompatButton smsOptinSignup, @NonNull TextView smsOptinSubheader,
      @NonNull TextView smsOptinTerms, @NonNull TextView smsOptinTitle,
      @NonNull Guideline smsOptinheaderHguideline) {
    this.rootView = rootView;
    this.shadowBackground = shadowBackground;
    this.smsCountryNotlisted = smsCountryNotlisted;
    this.smsCountryRecyclerView = smsCountryRecyclerView;
    this.smsOptinClose = smsOptinClose;
    this.smsOptinContainer = smsOptinContainer;
    this.smsOptinCountry = smsOptinCountry;
    this.smsOptinDescription = smsOptinDescription;
    this.smsOptinHeader = smsOptinHeader;
    this.smsOptinHguideline = smsOptinHguideline;
    this.smsOptinImage = smsOptinImage;
    this.smsOptinPrivacy = smsOptinPrivacy;
    this.smsOptinSignup = smsOptinSignup;
    this.smsOptinSubheader = smsOptinSubheader;
    this.smsOptinTerms = smsOptinTerms;
    this.smsOptinTitle = smsOptinTitle;
    this.smsOptinheaderHguideline = smsOptinheaderHguideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsOptinBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsOptinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false still lets the inflater create layout params from a non-null parent, and the next step
    // does the attaching. Callers must pass a non-null parent whenever attachToParent is true, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_sms_optin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsOptinBinding bind(@NonNull View rootView) {
    // This tracks the id tried last, so the throw after the block reports the first view that was
    // not found.
    int id;
    // Every break jumps past the return to the throw. Only a run in which all fifteen lookups
    // succeed reaches the constructor.
    missingId: {
      id = R.id.shadow_background;
      // findChildViewById returns null when nothing below rootView has this id, and that null
      // triggers the break.
      View shadowBackground = ViewBindings.findChildViewById(rootView, id);
      if (shadowBackground == null) {
        break missingId;
      }

      id = R.id.sms_country_notlisted;
      TextView smsCountryNotlisted = ViewBindings.findChildViewById(rootView, id);
      if (smsCountryNotlisted == null) {
        break missingId;
      }

      id = R.id.smsCountryRecyclerView;
      RecyclerView smsCountryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (smsCountryRecyclerView == null) {
        break missingId;
      }

      id = R.id.sms_optin_close;
      ImageView smsOptinClose = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinClose == null) {
        break missingId;
      }

      // This cast comes after four lookups. For example, a missing sms_optin_close is reported as
      // a missing view, but if the root is not a ConstraintLayout this line throws
      // ClassCastException before sms_optin_country is ever checked.
      ConstraintLayout smsOptinContainer = (ConstraintLayout) rootView;

      id = R.id.sms_optin_country;
      TextView smsOptinCountry = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinCountry == null) {
        break missingId;
      }

      id = R.id.sms_optin_description;
      TextView smsOptinDescription = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinDescription == null) {
        break missingId;
      }

      id = R.id.sms_optin_header;
      TextView smsOptinHeader = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinHeader == null) {
        break missingId;
      }

      id = R.id.sms_optin_hguideline;
      Guideline smsOptinHguideline = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinHguideline == null) {
        break missingId;
      }

      id = R.id.sms_optin_image;
      ImageView smsOptinImage = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinImage == null) {
        break missingId;
      }

      id = R.id.sms_optin_privacy;
      TextView smsOptinPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinPrivacy == null) {
        break missingId;
      }

      id = R.id.sms_optin_signup;
      AppCompatButton smsOptinSignup = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinSignup == null) {
        break missingId;
      }

      id = R.id.sms_optin_subheader;
      TextView smsOptinSubheader = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinSubheader == null) {
        break missingId;
      }

      id = R.id.sms_optin_terms;
      TextView smsOptinTerms = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinTerms == null) {
        break missingId;
      }

      id = R.id.sms_optin_title;
      TextView smsOptinTitle = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinTitle == null) {
        break missingId;
      }

      id = R.id.sms_optinheader_hguideline;
      Guideline smsOptinheaderHguideline = ViewBindings.findChildViewById(rootView, id);
      if (smsOptinheaderHguideline == null) {
        break missingId;
      }

      // The cast was already checked when smsOptinContainer was assigned, so it cannot fail here.
      return new FragmentSmsOptinBinding((ConstraintLayout) rootView, shadowBackground,
          smsCountryNotlisted, smsCountryRecyclerView, smsOptinClose, smsOptinContainer,
          smsOptinCountry, smsOptinDescription, smsOptinHeader, smsOptinHguideline, smsOptinImage,
          smsOptinPrivacy, smsOptinSignup, smsOptinSubheader, smsOptinTerms, smsOptinTitle,
          smsOptinheaderHguideline);
    }
    // The numeric id becomes a name in package:type/entry form, for example one ending in
    // sms_optin_signup when that button is missing. If the id has no name in the root's resources,
    // Resources.NotFoundException is thrown instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
