/*
 * Binds the embedded popup layout to typed view fields. inflate builds the layout and passes its
 * root to bind. bind looks up each required child by id and, if one is missing, throws with the
 * resource name of the first one it could not find. The root view is returned by getRoot() and is
 * also the container field.
 */
package co.belvirex.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belvirex.commonui.R;

/**
 * Holds typed references to the views of the embedded popup: the arrows sit in the root
 * RelativeLayout, above and below the content container.
 */
public final class ViewEmbeddedPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View arrowDown;

  @NonNull
  public final View arrowTop;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final FrameLayout contentContainer;

  private ViewEmbeddedPopupBinding(@NonNull RelativeLayout rootView, @NonNull View arrowDown,
      @NonNull View arrowTop, @NonNull RelativeLayout container,
      @NonNull FrameLayout contentContainer) {
    this.rootView = rootView;
    this.arrowDown = arrowDown;
    this.arrowTop = arrowTop;
    this.container = container;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmbeddedPopupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root afterwards means the returned view
    // is the layout root, which bind needs, and not the parent.
    View root = inflater.inflate(R.layout.view_embedded_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmbeddedPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so breaking out of this block leaves id naming the
    // view that was not found. For example, if arrowDown is found and arrowTop is missing, the
    // message names arrowTop.
    missingId: {
      id = R.id.arrowDown;
      View arrowDown = ViewBindings.findChildViewById(rootView, id);
      if (arrowDown == null) {
        break missingId;
      }

      id = R.id.arrowTop;
      View arrowTop = ViewBindings.findChildViewById(rootView, id);
      if (arrowTop == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The root RelativeLayout is the container that show() makes visible.
      RelativeLayout container = (RelativeLayout) rootView;
      // The same root is passed twice, so getRoot() and container return one view.
      return new ViewEmbeddedPopupBinding(container, arrowDown, arrowTop, container,
          contentContainer);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
