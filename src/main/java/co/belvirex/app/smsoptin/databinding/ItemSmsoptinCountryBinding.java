/*
 * Typed view references for one country row of the SMS opt-in list: a flag view and a title under
 * a LinearLayout root. bind looks each child up by id and fails with the missing view's resource
 * name.
 */
package co.belvirex.app.smsoptin.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belvirex.app.smsoptin.R;

public final class ItemSmsoptinCountryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View countryFlag;

  @NonNull
  public final TextView countryTitle;

  private ItemSmsoptinCountryBinding(@NonNull LinearLayout rootView, @NonNull View countryFlag,
      @NonNull TextView countryTitle) {
    this.rootView = rootView;
    this.countryFlag = countryFlag;
    this.countryTitle = countryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmsoptinCountryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup breaks out of the labelled block, id still
    // names the view that was not found.
    missingId: {
      id = R.id.country_flag;
      View countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.country_title;
      TextView countryTitle = ViewBindings.findChildViewById(rootView, id);
      if (countryTitle == null) {
        break missingId;
      }

      // The cast requires the row's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new ItemSmsoptinCountryBinding((LinearLayout) rootView, countryFlag, countryTitle);
    }
    // The resource name, such as its package and id name, makes the error point at the layout that
    // lacks the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
