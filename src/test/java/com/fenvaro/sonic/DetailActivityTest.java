/*
 * Robolectric tests of DetailActivity against a MockWebServer whose dispatcher serves the config,
 * map, file and report endpoints. Each test opens the screen through DetailScreenRunner and waits
 * for the map or config to arrive. It then clicks through the UI and checks views, toasts,
 * dialogs, started intents and the downloaded file. The fields adsOn, downloads and report are
 * shared between the test thread and the dispatcher, which reads or sets them on each request.
 */
package com.fenvaro.sonic;

import static com.fenvaro.sonic.DetailScreenRunner.startDetail;
import static com.fenvaro.sonic.DetailScreenRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/** What the detail screen does; analytics in each, as reportEvent throws unless myApplication activated it. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private final myApplication app = (myApplication) RuntimeEnvironment.getApplication();
    /**
     * Where DownloadActivity writes game 42's map.mcworld; the tests check whether it exists and
     * how long it is.
     */
    private final File downloaded = new File(app.getExternalFilesDir("Download"), "42/map.mcworld");
    private boolean adsOn;
    /**
     * Counts file requests: the first gets a dropped connection and each later one gets the whole
     * body.
     */
    private int downloads;
    /**
     * Holds the body of the last report POST; it stays null until one arrives.
     */
    private String report;

    @Rule
    public final MockWebServer api = new MockWebServer();
    {
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/config":
                        // Reads adsOn when the request comes in, which is why configure sets it
                        // before loading.
                        return new MockResponse().setBody("{\"active_ad\": " + adsOn + "}");
                    case "/games/42":
                        // Points the file URL and report href back at this server; the size of
                        // 1572864 bytes should show as 1.50 MB.
                        return new MockResponse().setBody("{\"id\": 42, \"title\": \"Sky\", \"description\": \"<b>Isle</b>\", \"file\": {\"url\": \""
                                + api.url("map.mcworld") + "\", \"size\": 1572864}, \"_links\": {\"report\": {\"href\": \"" + api.url("report") + "\"}}}");
                    case "/map.mcworld": // the first download breaks off
                        return new MockResponse().setBody(new Buffer().write(new byte[3000])).setSocketPolicy(
                                downloads++ == 0 ? SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY : SocketPolicy.KEEP_OPEN);
                    case "/report":
                        report = request.getBody().readUtf8();
                        return new MockResponse();
                }
                // Any other path gets a 404; the tests use /missing to land here.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    private DetailActivity open(String rating) throws InterruptedException {
        DetailActivity activity = startDetail(rating, api.url("games/42").toString());
        // Returns once the map response has set the screen's gameLoaded flag.
        waitFor(() -> activity.gameLoaded);
        return activity;
    }

    private void configure(boolean active) throws InterruptedException {
        adsOn = active;
        app.loadConfig(api.url("config").toString());
        // Returns once the posted AdManager exists; if the config request failed, waitFor would
        // instead run out its time.
        waitFor(() -> app.adManager != null);
    }

    private static boolean overlayShownAfter(DetailActivity activity, long millis) {
        // Moves the paused main looper's clock forward so that delayed posts, such as the
        // overlay's timeout, get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return activity.findViewById(R.id.loading_layout).isShown();
    }

    private static DownloadActivity install(DetailActivity activity) {
        activity.findViewById(R.id.button).performClick();
        ((ViewGroup) activity.frameLayoutPopUp.getParent()).getChildAt(1).performClick();
        // Builds the started activity by hand, because Robolectric records startActivity intents
        // instead of launching them.
        return Robolectric.buildActivity(DownloadActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static void report(DetailActivity activity, String text) {
        activity.findViewById(R.id.report_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so that the report is sent, or the toast shown, before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheMapHidesTheOverlayOnceLoadedWithAdsOffAndCloses() throws InterruptedException {
        configure(false);
        DetailActivity activity = open("4.5");
        // 1200 is the runner's default view count, 1.50 MB comes from 1572864 bytes, and "Isle"
        // shows that the <b> tags were rendered rather than printed.
        assertEquals("Sky 1200 4.5  1.50 MB Isle", activity.name.getText() + " " + activity.views.getText() + " "
                + activity.rating.getText() + " " + activity.size.getText() + " " + activity.description.getText());
        assertEquals(1, ((ViewPager) activity.sliderView.getChildAt(0)).getAdapter().getCount());
        // With no file downloaded yet there is no delete button, and with ads off the overlay is
        // gone 500 ms after loading.
        assertFalse(activity.delete_button.isShown() || overlayShownAfter(activity, 500));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beforeTheMapLoadsTheOverlayStaysFiveSecondsAndNothingDownloadsOrReports() {
        // /missing returns a 404, so the map never loads.
        DetailActivity activity = startDetail("1", api.url("missing").toString());
        report(activity, "Early");
        // The overlay is still up at 4.5 s and gone by 5.5 s, which brackets a five-second limit.
        assertTrue(overlayShownAfter(activity, 4500));
        assertFalse(overlayShownAfter(activity, 1000));
        // Without a map, the download screen finishes at once and the early report never reached
        // the server.
        assertTrue(install(activity).isFinishing() && report == null);
    }

    @Test
    public void aBrokenDownloadLeavesNoFileThenTheMapDownloadsOpensInTheGameAndIsDeleted() throws InterruptedException {
        // A rating of the string "null" must show the no_rating text.
        DetailActivity activity = open("null");
        assertEquals(app.getString(R.string.no_rating), activity.rating.getText().toString());
        install(activity);
        // The first install hits the dropped connection, so the toast shows and the partial file
        // is deleted.
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.download_failed)));
        assertFalse(downloaded.exists());

        DownloadActivity download = install(activity);
        waitFor(download::isFinishing);
        // The second attempt gets the whole 3000-byte body.
        assertEquals(3000, downloaded.length());
        Intent intent = shadowOf(download).getNextStartedActivity();
        assertEquals("com.mojang.minecraftpe", intent.getPackage());
        assertEquals("content", intent.getData().getScheme());
        // The flags must equal the read grant exactly, so no other flag may be added.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());

        // Reopening finds the file, so the button opens it in the game through the same content
        // URI instead of downloading again.
        activity = open("1");
        Button button = activity.findViewById(R.id.button);
        button.performClick();
        assertEquals(intent.getData(), shadowOf(activity).getNextStartedActivity().getData());
        activity.delete_button.performClick();
        assertFalse(downloaded.exists() || activity.delete_button.isShown());
        assertEquals(app.getString(R.string.install), button.getText());
    }

    @Test
    public void aReportIsSentOnlyWithText() throws InterruptedException {
        DetailActivity activity = open("4.5");
        // A blank report is refused with the empty_report toast and sends nothing; only the second
        // text sets report.
        for (String text : new String[] {" ", "Broken bridge"}) {
            report(activity, text);
            assertTrue(report != null || ShadowToast.showedToast(app.getString(R.string.empty_report)));
        }
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.report_success)));
        // The body is form-encoded, with %20 for the space and a fixed minecraft_version field.
        assertEquals("report_text=Broken%20bridge&minecraft_version=v1.12", report);
    }

    @Test
    public void theRateDialogShowsOnceADayHasPassed() {
        startDetail("1", api.url("missing").toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first start recorded the install time as now, so no dialog appeared; an install_date
        // of 0 makes more than a day pass by the next start.
        app.getSharedPreferences("RateThisApp", 0).edit().putLong("install_date", 0).apply();
        DetailActivity activity = startDetail("1", api.url("missing").toString());
        assertEquals(app.getString(R.string.rate_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        activity.findViewById(R.id.rate_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar).isShown());
    }

    @Test
    public void aLateConfigWithAdsOnShowsBothNativeAdsAndAnInterstitial() throws InterruptedException {
        DetailActivity activity = open("4.5");
        // The config arrives after the map, so ads that are switched on late must still appear.
        configure(true);
        // With ads on, the overlay is still up 500 ms after the config arrives but gone 500 ms
        // later.
        assertTrue(overlayShownAfter(activity, 500));
        assertEquals(activity.nativeAdView, activity.frameLayout.getChildAt(0));
        assertEquals(activity.nativeAdViewPopUp, activity.frameLayoutPopUp.getChildAt(0));
        // The stub interstitial shows as a plain AlertDialog, so a showing dialog here means
        // showInter ran.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(overlayShownAfter(activity, 500));
    }
}
