package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a_2 {

  private static final int[] a = new int[]{android.R.attr.theme, R.attr.theme};

  private static final int[] b = new int[]{R.attr.materialThemeOverlay};

  private static int a(Context context, AttributeSet set) {
    TypedArray attrs = context.obtainStyledAttributes(set, a);
    int androidTheme = attrs.getResourceId(0, 0);
    int materialTheme = attrs.getResourceId(1, 0);
    attrs.recycle();

    // android:theme wins over the library theme attribute. The result is 0 when neither is set.
    return androidTheme == 0 ? materialTheme : androidTheme;
  }

  private static int a(Context context, AttributeSet set, int defStyleAttr,
                       int defStyleRes) {
    TypedArray attrs = context.obtainStyledAttributes(set, b, defStyleAttr, defStyleRes);
    int themeOverlay = attrs.getResourceId(0, 0);
    attrs.recycle();

    return themeOverlay;
  }

  /**
   * Wraps only when a nonzero overlay is found and the context is not already a
   * ContextThemeWrapper carrying that same overlay id. Otherwise the given context is returned
   * unchanged.
   */
  public static Context b(
      Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    int themeOverlay = a(context, set, defStyleAttr, defStyleRes);

    boolean alreadyWrapped = context instanceof ContextThemeWrapper
        && ((ContextThemeWrapper) context).getThemeResId() == themeOverlay;

    if (themeOverlay != 0 && !alreadyWrapped) {
      ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeOverlay);
      // the theme attribute is read from the original context
      int theme = a(context, set);
      if (theme != 0) {
        // force=true lets the view's own theme override values the overlay already set.
        themedContext.getTheme().applyStyle(theme, true);
      }
      return themedContext;
    }
    return context;
  }
}
