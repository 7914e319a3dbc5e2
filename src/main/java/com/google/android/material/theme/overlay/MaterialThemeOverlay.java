/*
 * Wraps a context with the theme overlay taken from the materialThemeOverlay attribute, then
 * layers any android:theme or app theme from the same attribute set on top. wrap reads the overlay
 * first and checks it against an existing wrapper, and only then reads the theme attributes.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {

  /**
   * Index 0 is android:theme and index 1 is the app theme attribute; obtainAndroidThemeOverlayId
   * reads them in that order.
   */
  private static final int[] ANDROID_THEME_OVERLAY_ATTRS =
      new int[]{android.R.attr.theme, R.attr.theme};

  private static final int[] MATERIAL_THEME_OVERLAY_ATTR = new int[]{R.attr.materialThemeOverlay};

  private static int obtainAndroidThemeOverlayId(Context context, AttributeSet set) {
    TypedArray attrs = context.obtainStyledAttributes(set, ANDROID_THEME_OVERLAY_ATTRS);
    int androidTheme = attrs.getResourceId(0, 0);
    int materialTheme = attrs.getResourceId(1, 0);
    attrs.recycle();

    // The platform attribute wins: for example, androidTheme 0 and materialTheme X gives X, while
    // both nonzero gives androidTheme.
    return androidTheme == 0 ? materialTheme : androidTheme;
  }

  private static int obtainMaterialThemeOverlayId(Context context, AttributeSet set,
                                                  int defStyleAttr, int defStyleRes) {
    // defStyleAttr and defStyleRes are passed along so the overlay can come from a default style
    // as well as from the XML attributes.
    TypedArray attrs = context.obtainStyledAttributes(set, MATERIAL_THEME_OVERLAY_ATTR,
        defStyleAttr, defStyleRes);
    int themeOverlay = attrs.getResourceId(0, 0);
    attrs.recycle();

    return themeOverlay;
  }

  /**
   * Wraps only when a nonzero overlay is found and the context is not already a
   * ContextThemeWrapper carrying that same overlay id. Otherwise the given context is returned
   * unchanged.
   */
  public static Context wrap(
      Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    int themeOverlay = obtainMaterialThemeOverlayId(context, set, defStyleAttr, defStyleRes);

    boolean alreadyWrapped = context instanceof ContextThemeWrapper
        && ((ContextThemeWrapper) context).getThemeResId() == themeOverlay;

    if (themeOverlay != 0 && !alreadyWrapped) {
      ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeOverlay);
      // the theme attribute is read from the original context
      int theme = obtainAndroidThemeOverlayId(context, set);
      if (theme != 0) {
        // force is true, so the view's own theme values replace any overlay values that clash with
        // them.
        themedContext.getTheme().applyStyle(theme, true);
      }
      return themedContext;
    }
    return context;
  }
}
