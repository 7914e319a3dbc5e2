/*
 * Measures text width with one shared TextPaint and caches the result until something marks it
 * dirty. setTextAppearance pushes the appearance's measure state and draw state into the paint,
 * then tells the delegate that both size and state changed. A font that finishes loading later
 * arrives through fontCallback, which marks the width dirty and calls onTextSizeChange again. The
 * delegate is held weakly, so every callback first checks that it still exists.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class TextDrawableHelper {
  /**
   * Passed to every TextAppearance call so that fonts loading asynchronously can report back to
   * this helper.
   */
  private final TextAppearanceFontCallback fontCallback;
  private TextAppearance textAppearance;
  private final TextPaint textPaint;
  private float textWidth;
  private boolean textWidthDirty;
  /**
   * Weak so that the helper does not keep its delegate alive; delegate.get() can return null at
   * any callback.
   */
  private WeakReference<TextDrawableDelegate> delegate;

  public interface TextDrawableDelegate {
    void onTextSizeChange();

    boolean onStateChange(int[] state);

    int[] getState();
  }

  public TextDrawableHelper(TextDrawableDelegate callback) {
    fontCallback = new TextAppearanceFontCallback() {
      @Override
      public void onFontRetrievalFailed(int resId) {
        textWidthDirty = true;
        TextDrawableDelegate callback = delegate.get();
        if (callback != null) {
          callback.onTextSizeChange();
        }
      }

      @Override
      public void onFontRetrieved(Typeface font, boolean fontResolvedSynchronously) {
        // A font resolved synchronously is skipped here, because setTextAppearance sets
        // textWidthDirty itself right after font.updateDrawState returns.
        if (fontResolvedSynchronously) {
          return;
        }

        textWidthDirty = true;
        TextDrawableDelegate callback = delegate.get();
        if (callback != null) {
          callback.onTextSizeChange();
        }
      }
    };
    textWidthDirty = true;
    textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    // Gives delegate a non-null reference before anything can run fontCallback, which dereferences
    // it without a null check.
    delegate = new WeakReference<>(null);
    setDelegate(callback);
  }

  private float calculateTextWidth(CharSequence text) {
    if (text == null) {
      return 0.0f;
    } else {
      return textPaint.measureText(text, 0, text.length());
    }
  }

  /**
   * Returns the cached width unless the dirty flag is set. The cache ignores the text itself, so a
   * different string gets the old width until setTextWidthDirty(true) or a font change marks it
   * dirty. The first call always measures, because textWidthDirty starts true.
   */
  public float getTextWidth(String text) {
    if (!textWidthDirty) {
      return textWidth;
    }
    textWidth = calculateTextWidth(text);
    textWidthDirty = false;
    return textWidth;
  }

  public TextAppearance getTextAppearance() {
    return textAppearance;
  }

  /**
   * Requires setTextAppearance to have stored a non-null appearance first, because textAppearance
   * is used directly here.
   */
  public void updateTextPaintDrawState(Context context) {
    textAppearance.updateDrawState(context, textPaint, fontCallback);
  }

  public void setTextAppearance(TextAppearance font, Context context) {
    // Compares references, so passing the same instance again does nothing and sends no delegate
    // callbacks.
    if (textAppearance != font) {
      textAppearance = font;
      if (font != null) {
        font.updateMeasureState(context, textPaint, fontCallback);

        TextDrawableDelegate callback = delegate.get();
        if (callback != null) {
          // The drawable state is copied into the paint before updateDrawState, so state-dependent
          // text colors resolve against the delegate's current state.
          textPaint.drawableState = callback.getState();
        }

        font.updateDrawState(context, textPaint, fontCallback);
        textWidthDirty = true;
      }

      // Runs even when font is null, so clearing the appearance still tells the delegate to
      // recompute size and state.
      TextDrawableDelegate callback = delegate.get();
      if (callback != null) {
        callback.onTextSizeChange();
        callback.onStateChange(callback.getState());
      }
    }
  }

  public void setDelegate(TextDrawableDelegate callback) {
    delegate = new WeakReference<>(callback);
  }

  public void setTextWidthDirty(boolean dirty) {
    textWidthDirty = dirty;
  }

  public TextPaint getTextPaint() {
    return textPaint;
  }
}
