package com.branolia.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's jobs, reached as a user reaches them once the app has started it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebView wv = activity.findViewById(R.id.wv1);

    @Test
    public void mainScreenHasToolbarActionBarDrawerToggleAndPage() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Title");
        assertEquals("Title", toolbar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        assertTrue(wv.getSettings().supportZoom());
        assertTrue(shadowOf(wv).getWebViewClient() instanceof MainActivity.PageWebViewClient);
        assertEquals("https://2019.results.example", shadowOf(wv).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
