/*
 * Robolectric tests, with native graphics so text measuring returns real widths, for two library
 * helpers. They check TextDrawableHelper's width cache and its callback notices, and which overlay
 * MaterialThemeOverlay.wrap applies, judged by the colorBackground each wrapped theme resolves.
 */
package com.google.android.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.resources.TextAppearance;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialHelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void textWidthIsCachedUntilDirtyAndAppearanceTellsTheCallback() {
        // A one-element array lets the anonymous delegate count its calls, since a captured local
        // must be effectively final.
        int[] calls = {0};
        // TextDrawableHelper holds its callback weakly: the test keeps it alive.
        TextDrawableHelper.TextDrawableDelegate callback = new TextDrawableHelper.TextDrawableDelegate() {
            @Override
            public void onTextSizeChange() {
                calls[0]++;
            }

            @Override
            public boolean onStateChange(int[] state) {
                return false;
            }

            @Override
            public int[] getState() {
                return new int[0];
            }
        };
        TextDrawableHelper helper = new TextDrawableHelper(callback);
        helper.getTextPaint().setTextSize(20f);
        float width = helper.getTextWidth("ab");
        assertEquals(helper.getTextPaint().measureText("ab"), width, 0.01f);
        // The cache ignores the string, so "abcdef" still gets the width measured for "ab" until
        // the helper is marked dirty.
        assertEquals(width, helper.getTextWidth("abcdef"), 0f);
        helper.setTextWidthDirty(true);
        float longer = helper.getTextWidth("abcdef");
        assertTrue(longer > width);

        // Display1 must have a text size above the 20 set earlier, or the wider width asserted
        // below would fail.
        TextAppearance appearance = new TextAppearance(app, R.style.TextAppearance_AppCompat_Display1);
        helper.setTextAppearance(appearance, app);
        assertSame(appearance, helper.getTextAppearance());
        assertTrue(calls[0] > 0);
        assertEquals(appearance.textSize, helper.getTextPaint().getTextSize(), 0.01f);
        assertTrue(helper.getTextWidth("abcdef") > longer);
        int seen = calls[0];
        // Passing the same instance again is a no-op, so the call counter must not move.
        helper.setTextAppearance(appearance, app);
        assertEquals(seen, calls[0]);
        assertEquals(0, callback.getState().length);
    }

    /**
     * Resolves colorBackground through the theme, following references, and returns the color
     * value, so two themes can be compared by number.
     */
    private static int background(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    @Test
    public void themeOverlayWrapsAndAppliesTheViewTheme() {
        // An empty attribute set yields overlay id 0, so wrap must hand back the very same
        // application object.
        assertSame(app, MaterialThemeOverlay.wrap(app, Robolectric.buildAttributeSet().build(), 0, 0));

        int darkBackground = background(new ContextThemeWrapper(app, R.style.ThemeOverlay_MaterialComponents_Dark));
        int lightBackground = background(new ContextThemeWrapper(app, R.style.ThemeOverlay_MaterialComponents_Light));
        // The two overlays must differ here; otherwise the background checks below could not tell
        // which one was applied.
        assertTrue(darkBackground != lightBackground);

        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        Context dark = MaterialThemeOverlay.wrap(app, overlay, 0, 0);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) dark).getThemeResId());
        assertEquals(darkBackground, background(dark));
        // A wrapper whose theme id already equals the overlay is returned as is, not wrapped a
        // second time.
        assertSame(dark, MaterialThemeOverlay.wrap(dark, overlay, 0, 0));

        AttributeSet both = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.MaterialComponents.Light").build();
        // android:theme is applied over the dark overlay with force, so the light background wins.
        assertEquals(lightBackground, background(MaterialThemeOverlay.wrap(app, both, 0, 0)));
    }
}
