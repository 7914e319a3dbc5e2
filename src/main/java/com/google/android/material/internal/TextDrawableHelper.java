package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class TextDrawableHelper {
  private final TextAppearanceFontCallback b;
  private TextAppearance f;
  private final TextPaint a;
  private float c;
  private boolean d;
  /**
   * Weak, so this helper does not keep its callback alive. Every use checks get() for null.
   */
  private WeakReference<TextDrawableDelegate> e;

  public interface TextDrawableDelegate {
    void a();

    boolean onStateChange(int[] state);

    int[] getState();
  }

  public TextDrawableHelper(TextDrawableDelegate callback) {
    b = new TextAppearanceFontCallback() {
      @Override
      public void onFontRetrievalFailed(int resId) {
        TextDrawableHelper.this.d = true;
        TextDrawableDelegate callback = TextDrawableHelper.this.e.get();
        if (callback != null) {
          callback.a();
        }
      }

      @Override
      public void onFontRetrieved(Typeface font, boolean fontResolvedSynchronously) {
        // A font resolved synchronously is skipped here, because a(font, context) sets d itself
        // right after font.updateDrawState returns.
        if (fontResolvedSynchronously) {
          return;
        }

        TextDrawableHelper.this.d = true;
        TextDrawableDelegate callback = TextDrawableHelper.this.e.get();
        if (callback != null) {
          callback.a();
        }
      }
    };
    d = true;
    a = new TextPaint(1);
    e = new WeakReference<>(null);
    a(callback);
  }

  private float a(CharSequence text) {
    if (text == null) {
      return 0.0f;
    } else {
      return a.measureText(text, 0, text.length());
    }
  }

  /**
   * Returns the cached width unless the dirty flag is set. The cache ignores the text itself, so a
   * different string gets the old width until a(true) or a font change marks it dirty. The first
   * call always measures, because d starts true.
   */
  public float a(String text) {
    if (!d) {
      return c;
    }
    c = a((CharSequence) text);
    d = false;
    return c;
  }

  public TextAppearance a() {
    return f;
  }

  public void a(Context context) {
    f.updateDrawState(context, a, b);
  }

  /**
   * Passing the current font again does nothing. Passing null still clears the field and notifies
   * the callback.
   */
  public void a(TextAppearance font, Context context) {
    if (f != font) {
      f = font;
      if (font != null) {
        font.updateMeasureState(context, a, b);

        TextDrawableDelegate callback = e.get();
        if (callback != null) {
          a.drawableState = callback.getState();
        }

        font.updateDrawState(context, a, b);
        d = true;
      }

      TextDrawableDelegate callback = e.get();
      if (callback != null) {
        callback.a();
        callback.onStateChange(callback.getState());
      }
    }
  }

  public void a(TextDrawableDelegate callback) {
    e = new WeakReference<>(callback);
  }

  public void a(boolean dirty) {
    d = dirty;
  }

  public TextPaint b() {
    return a;
  }
}
