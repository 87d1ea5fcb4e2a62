/*
 * Robolectric tests that start MainActivity and drive it the way a user would: through the
 * drawer's menu, the toolbar's buttons, back presses, the page's download listener and system
 * broadcasts. Nothing is drawn on a screen, so each test reads its result from Robolectric shadows
 * of the WebView, dialogs, toasts, started intents and the DownloadManager. The fields give each
 * test a freshly started activity. Any test that checks the drawer after changing it must call
 * settle() first.
 */
package com.branolia.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.util.Pair;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** MainActivity's jobs, reached as a user reaches them once the app has started it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets its own activity, taken
     * through the whole start-up by setup() before any test code runs.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Field initializers run top to bottom, so these lookups must stay below activity or they
     * would run against a null field.
     */
    private final WebView wv = activity.findViewById(R.id.wv1);
    private final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    private final Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();

    /** Runs the drawer's animation: Robolectric draws no frames by itself. */
    private void settle() {
        // Twenty rounds of 50 ms advance the main looper by one second in all, and the drawer
        // checks after settle() rely on that being enough for a slide to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // Drawing the window runs the views' draw pass, which is where the drawer's slide
            // moves on; a 1×1 bitmap is enough because no pixels are read.
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void mainScreenHasToolbarActionBarDrawerToggleAndPage() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        // Setting the title through the support action bar and reading it back from the toolbar
        // shows that the toolbar is the one acting as action bar.
        actionBar.setTitle("Title");
        assertEquals("Title", toolbar.getTitle());
        // The home-as-up bit and the arrow drawable as navigation icon together show that the
        // drawer toggle is installed on the toolbar.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        assertTrue(wv.getSettings().supportZoom());
        assertTrue(shadowOf(wv).getWebViewClient() instanceof MainActivity.PageWebViewClient);
        // The default shadow network is connected, so the start page is the 2019 address and no
        // error dialog was raised.
        assertEquals("https://2019.results.example", shadowOf(wv).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNetworkShowsErrorDialogWhoseOkFinishes() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network must be removed before the activity is built, because the check runs during
        // start-up, as the dialog found right after setup() shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = offline.findViewById(R.id.wv1);
        // The page is still loaded while offline; only the dialog differs.
        assertEquals("https://2019.results.example", shadowOf(page).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Please connect to internet", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it and OK is the
        // only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper must run
        // before the effect of OK can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void drawerSiteItemsLoadTheirAddressesAndCloseTheDrawer() {
        int[] items = {R.id.menu_main, R.id.menu_web, R.id.menu_general, R.id.menu_other, R.id.menu_other1, R.id.menu_other2};
        String[] hosts = {"www", "2020", "2019", "2018", "2017", "2016"};
        for (int i = 0; i < items.length; i++) {
            // The drawer opens without animation, so each round starts fully open and the item's
            // handler is what must close it.
            drawer.openDrawer(GravityCompat.START, false);
            menu.performIdentifierAction(items[i], 0);
            // The close is animated, so settle() must run before isDrawerOpen can report false.
            settle();
            assertEquals("https://" + hosts[i] + ".results.example", shadowOf(wv).getLastLoadedUrl());
            assertTrue(menu.findItem(items[i]).isChecked());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void emailItemStartsSendEmailChooser() {
        // menu_facebook is the item that sends email; the first activity it starts must be a
        // chooser wrapping the send intent.
        menu.performIdentifierAction(R.id.menu_facebook, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Email", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The send intent itself sits in EXTRA_INTENT and must carry both recipients in this
        // order, a subject and a body.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[] {"first.contact@mail.example", "second.contact@mail.example"},
                send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello Friend!", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("could you help me a little...", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void infoItemOpensWebActivityWithTheInfoPage() throws Exception {
        menu.performIdentifierAction(R.id.menu_info, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only the target class is checked here; building webActivity from that same intent then
        // shows which page it loads.
        assertEquals(webActivity.class.getName(), intent.getComponent().getClassName());
        webActivity info = Robolectric.buildActivity(webActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/info.html", shadowOf((WebView) info.findViewById(R.id.web)).getLastLoadedUrl());
        // Opening the asset throws if info.html is not packaged, hence the throws clause; the
        // stream is closed at once because only its presence matters.
        info.getAssets().open("info.html").close();
    }

    @Test
    public void homeButtonOpensDrawerAndOtherItemsGoToSuperclass() {
        // An id other than home must go to the superclass, which returns false and leaves the
        // drawer shut.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_main)));
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, and one of them is the navigation
        // button that opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        // The open is animated, so settle() runs before the check.
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backStepsThroughWebHistoryThenLeaves() {
        // Two history entries make canGoBack true, so the first back press goes back instead of
        // leaving.
        shadowOf(wv).pushEntryToHistory("https://2019.results.example");
        shadowOf(wv).pushEntryToHistory("https://2018.results.example");
        activity.onBackPressed();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // After one goBack the shadow history holds a single entry, so this press finishes the
        // activity and the goBack count stays at 1.
        activity.onBackPressed();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerAdIsAddedAndItsErrorToasted() {
        LinearLayout container = activity.findViewById(R.id.banner_container);
        // AdView.loadAd always calls the listener's onError, so the app's error callback has
        // already shown its toast by the time setup() returns.
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void downloadIsEnqueuedAndItsCompletionToastedOnce() {
        DownloadListener listener = shadowOf(wv).getDownloadListener();
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        // The arguments are URL, user agent, content disposition, MIME type and length; with no
        // content disposition the title must be report.pdf, the last part of the URL's path.
        listener.onDownloadStart("https://2019.results.example/files/report.pdf", "Agent", null, "application/pdf", 10);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("report.pdf", request.getTitle());
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "Agent")));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/report.pdf",
                request.getDestination().getPath());
        assertEquals("Downloading File....", ShadowToast.getTextOfLatestToast());

        // The broadcast carries the enqueued request's id, so it matches the download just
        // started.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId());
        activity.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download Complete!", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // Sending the same completion a second time must not toast again, so the app acts on a
        // finished id only once.
        activity.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowToast.shownToastCount());

        // DownloadManager.Request rejects any scheme other than http or https in its constructor,
        // so nothing is enqueued and the app toasts the exception's toString.
        listener.onDownloadStart("ftp://2019.results.example/report.pdf", "Agent", null, "application/pdf", 10);
        assertEquals(1, downloads.getRequestCount());
        assertEquals("java.lang.IllegalArgumentException: Can only download HTTP/HTTPS URIs: ftp://2019.results.example/report.pdf",
                ShadowToast.getTextOfLatestToast());
    }
}
