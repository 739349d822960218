/*
 * Shows one game's details, fetched from the API through the self link passed in the launching
 * intent, and keeps a loading overlay up until the page is ready. onCreate builds the dialogs,
 * slider and buttons, then starts the asynchronous getGame request and a five-second
 * CountDownTimer. The timer polls the shared flags gameLoaded and destroyTimer and the ad
 * manager's native ad count to decide when to hide the overlay. Once getGame has filled the game
 * field, the click handlers use it: download either opens an already downloaded file or shows the
 * install popup leading to DownloadActivity, and the report dialog posts text to the game's report
 * link.
 */
package com.fenvaro.sonic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.sonic.models.GameModel;
import com.fenvaro.sonic.models.LinksModel;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.kobakei.ratethisapp.RateThisApp;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DetailActivity extends AppCompatActivity {

    private static final String TAG = "MEOW";

    String lang;
    private String gameSelfLink;
    /**
     * Stays null until getGame parses a successful response, which happens on an OkHttp background
     * thread; sendReport and doesFileExist return early while it is null.
     */
    public GameModel game;
    LinksModel gameLinks;
    public int game_id;
    /**
     * This value and game_rating come from the intent and are written onto the parsed game,
     * replacing whatever the API returned for those two fields.
     */
    public String game_views;
    public String game_rating;


    private Button button;
    private Button rate_btn;
    Button delete_button;
    private Button rate_popup_btn;
    private RatingBar ratingBar;
    public TextView name, description, views, rating, size;
    public ImageView thumbnail;
    private SliderItem app;
    private List<SliderItem> appList = new ArrayList<>();
    /**
     * The list that galleryAdapter is built with; getGame appends the game's logo to it before
     * attaching the adapter to the slider.
     */
    private List<SliderItem> sliderItemList = new ArrayList<>();
    SliderView sliderView;
    private GalleryAdapter galleryAdapter = new GalleryAdapter(this, sliderItemList);
    NativeAdView nativeAdView;
    View maxNativeAdView;
    FrameLayout frameLayout;
    FrameLayout frameLayoutPopUp;
    private Dialog ratePopUp;
    private Dialog installPopUp;
    private RecyclerView similarRecyclerView;
    View maxNativeAdViewPopUp;
    NativeAdView nativeAdViewPopUp;
    private View loadingLayout;
    private AdManager adManager;
    /**
     * Set on the UI thread as the last step of getGame's view update, so the timer only hides the
     * overlay after the views are filled.
     */
    boolean gameLoaded;
    /**
     * Set in onDestroy; the timer checks it on each tick and cancels itself.
     */
    boolean destroyTimer;
    private static final String YANDEX_MOBILE_ADS_TAG = "YandexMobileAds";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // May still be null at this point; startCounter retries on every tick until the
        // application provides one.
        adManager = myApplication.getInstance().getAdManager();

        game_id = getIntent().getExtras().getInt("game_id");
        game_views = getIntent().getExtras().getString("game_views");
        game_rating = getIntent().getExtras().getString("game_rating");
        // The intent must carry a links object with a self link, because getGame requests exactly
        // this URL.
        gameLinks = (LinksModel) getIntent().getSerializableExtra("game_links");
        gameSelfLink = gameLinks.self.href;

        loadingLayout = findViewById(R.id.loading_layout);
        // Nothing in onCreate hides this again; only the timer or its onFinish does.
        showLoading(true);

        name = findViewById(R.id.title);
        description = findViewById(R.id.description);
        views = findViewById(R.id.views);
        rating = findViewById(R.id.rating);
        size = findViewById(R.id.size);
        thumbnail = findViewById(R.id.thumbnail);
        button = findViewById(R.id.button);
        delete_button = findViewById(R.id.delete_button);


        // setInstallPopUp must run before showNativeAds, because it assigns frameLayout and
        // frameLayoutPopUp, which are passed to loadNativeAd.
        setInstallPopUp();
        setRatePopUp();
        setSimilar();
        setImageSlider();
        setInstallButton();


        // getGame returns at once and finishes asynchronously; startCounter is what notices
        // completion through gameLoaded.
        getGame();
        startCounter();

        if (adManager != null) {
            showNativeAds();
            adManager.showInter(this);
        }

        YandexMetrica.reportEvent("Detail activity");


    }

    /**
     * Resets the loaded counter to 0 and then requests two native ads, one for the page
     * placeholder and one for the install popup, so the timer's threshold of 2 means both slots
     * are ready. Each slot gets a NativeAdView layout and a second inflated layout.
     */
    private void showNativeAds() {
        adManager.nativeAdsLoaded = 0;
        LayoutInflater inflater = getLayoutInflater();

        nativeAdView = (NativeAdView) inflater.inflate(R.layout.ad_unified_bold, null);
        maxNativeAdView = inflater.inflate(R.layout.ad_unified_max_bold, null);

        adManager.loadNativeAd(frameLayout, nativeAdView, maxNativeAdView);

        nativeAdViewPopUp = (NativeAdView) inflater.inflate(R.layout.ad_unified, null);
        maxNativeAdViewPopUp = inflater.inflate(R.layout.ad_unified_max, null);

        adManager.loadNativeAd(frameLayoutPopUp, nativeAdViewPopUp, maxNativeAdViewPopUp);
    }

    /**
     * Runs 5000 ms with 500 ms ticks. For example, if ads are active but only one native ad loads,
     * no tick hides the overlay and it stays up until onFinish at five seconds.
     */
    public void startCounter() {
        new CountDownTimer(5000, 500) {

            public void onTick(long millisUntilFinished) {

                if (adManager != null) {
                    Log.e("ADS", "Native ads loaded: " + adManager.nativeAdsLoaded);
                }

                // The ad manager may become available after the activity was created
                if (myApplication.getInstance().adManager != null && adManager == null) {
                    // Once adManager is assigned here, the condition above is false on later
                    // ticks, so the timer requests the ads and the interstitial at most once.
                    adManager = myApplication.getInstance().adManager;
                    showNativeAds();
                    adManager.showInter(DetailActivity.this);
                }

                // With ads switched off in the config, the loaded game is enough; with ads on,
                // both native ads must also be loaded.
                if (gameLoaded && adManager != null) {
                    if (!adManager.applicationConfig.isActive_ad()) {
                        showLoading(false);
                        cancel();
                    } else {
                        if (adManager.nativeAdsLoaded >= 2) {
                            showLoading(false);
                            cancel();
                        }
                    }
                }

                if (destroyTimer) {
                    cancel();
                }
            }

            // Runs only if the timer was not cancelled, so the overlay never stays past five
            // seconds, even when getGame failed and gameLoaded stayed false.
            public void onFinish() {
                showLoading(false);
            }

        }.start();
    }



    /**
     * Only sets a horizontal, non-reversed layout for the similar list; no adapter is set here.
     */
    private void setSimilar() {

        similarRecyclerView = findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        similarRecyclerView.setLayoutManager(mLayoutManager);

    }

    private void setInstallButton () {

        // The text starts with two spaces, and the image span replaces index 0 only. For "
        // Install" the icon sits at index 0, and the space at index 1 separates it from the word.
        SpannableString spannableString = new SpannableString("  " + getString(R.string.install_map));
        ImageSpan imageSpan = new ImageSpan(this, R.drawable.plus, DynamicDrawableSpan.ALIGN_CENTER);
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setText(spannableString);
    }


    /**
     * Built once and reused by download_click. The same placeholder id is looked up in two
     * different view trees: the activity layout and the dialog's content.
     */
    private void setInstallPopUp() {
        installPopUp = new Dialog(this);
        installPopUp.setContentView(R.layout.popup_window);
        installPopUp.setCanceledOnTouchOutside(true);

        installPopUp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        installPopUp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        frameLayout = findViewById(R.id.fl_adplaceholder);
        frameLayoutPopUp = installPopUp.findViewById(R.id.fl_adplaceholder);

    }
    
    /**
     * The slider starts auto-cycling every three seconds, but it has nothing to show until getGame
     * attaches galleryAdapter.
     */
    private void setImageSlider () {
        sliderView = findViewById(R.id.imageSlider);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation by using IndicatorAnimationType. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(3); //set scroll delay in seconds :
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();


    }

    /**
     * Builds the rating dialog shown by onRateButtonClick and hides the page's rate button. It
     * also configures RateThisApp; init must receive the config before onCreate and
     * showRateDialogIfNeeded run.
     */
    private void setRatePopUp () {

        ratePopUp = new Dialog(this);
        ratePopUp.setContentView(R.layout.rate_popup_window);


        ratePopUp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rate_btn = findViewById(R.id.rate_btn);
        rate_btn.setVisibility(View.GONE);
        rate_popup_btn = ratePopUp.findViewById(R.id.rate_popup_btn);

        ratingBar = ratePopUp.findViewById(R.id.ratingBar);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });

        RateThisApp.Config config = new RateThisApp.Config(1, 1);
        config.setTitle(R.string.rate_title);
        config.setMessage(R.string.rate_message);
        config.setYesButtonText(R.string.rate_rate);
        config.setNoButtonText(R.string.rate_thanks);
        config.setCancelButtonText(R.string.rate_cancel);

        RateThisApp.init(config);

        RateThisApp.onCreate(this);

        RateThisApp.showRateDialogIfNeeded(this);
    }



    public void report_button_click (View view) {
        showReportDialog ();
    }

    /**
     * The EditText is wrapped in a padded LinearLayout so it gets side margins inside the dialog.
     * Send validates the trimmed text: input of only spaces, such as "   ", trims to empty, shows
     * the empty_report toast and sends nothing.
     */
    public void showReportDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.report_title);

// Set up the input
        final EditText input = new EditText(this);
        input.setHint(R.string.type_text_here);

        input.setBackground(ContextCompat.getDrawable(this, R.drawable.native_border));
        input.setPadding(15, 15, 15, 15);
        input.setLines(3);

        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(50, 16, 50, 16);
        linearLayout.addView(input);
        builder.setView(linearLayout);

// Set up the buttons
        builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String report_text = input.getText().toString().trim();
                if (report_text.isEmpty()) {
                    Toast.makeText(DetailActivity.this.getApplicationContext(),
                            R.string.empty_report, Toast.LENGTH_SHORT).show();
                } else {
                    sendReport(report_text);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Returns without sending if the game has not loaded yet. Posts the text and a fixed version
     * field as a form to the game's report link. A failure is ignored; a success shows a toast.
     */
    public void sendReport (String reportText) {
        if (game == null) return;
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("report_text", reportText)
                .add("minecraft_version", "v1.12")
                .build();
        Request request = new Request.Builder()
                .url(game.links.report.href)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    // OkHttp callbacks run off the main thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(() -> Toast.makeText(DetailActivity.this.getApplicationContext(),
                            R.string.report_success, Toast.LENGTH_SHORT).show());
                }
                // Runs on both the success and non-success paths, so the response is released
                // either way.
                response.close();
            }
        });
    }



private void showLoading(boolean show) {
    loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, arrives as android.R.id.home and simply
        // finishes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); // close this activity and return to the previous activity (if there is any)
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the same existence check as delete_file_button_click, so the button's "open" state and
     * this action agree. The metrics event is reported on both paths.
     */
    public void download_click(View view) {

    String filePath = doesFileExist(game);

    if (filePath == null) {
        installPopUp.show();
    } else {
        myApplication.getInstance().openInMinecraft(filePath, this);
    }

        YandexMetrica.reportEvent("Popup with native");
    }

    public void delete_file_button_click (View view) {
        String filePath = doesFileExist(game);

        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                // The button and delete control are reset only when deletion actually succeeds; a
                // failed delete leaves the "open" state shown.
                if (file.delete()) {
                    button.setText(R.string.install);
                    delete_button.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the expected path as the app-specific external Downloads directory, then the game id,
     * then the last segment of the file URL. For id 42 and a URL ending in /files/map.mcworld it
     * checks Download/42/map.mcworld. A URL without '/' gives lastIndexOf -1, so the whole URL
     * becomes the name.
     */
    public String doesFileExist(GameModel game) {
        if (game == null) return null;

        String gameId = String.valueOf(game.getId());

        String fileName = game.file.getUrl().substring(game.file.getUrl().lastIndexOf('/') + 1);

        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File gameIdDir = new File(downloadDir, gameId);
        File gameFile = new File(gameIdDir, fileName);

        if (gameFile.exists()) {
            return gameFile.getPath();

        }

        return null;
    }


    private void changeInstallButton () {

    }


    /**
     * The popup is dismissed first so it is not left open behind the next screen; the current game
     * object is handed to DownloadActivity as an extra.
     */
    public void onPopupButtonClick(View v) {

        if (installPopUp.isShowing()) {
            installPopUp.dismiss();
        }

        Intent intent = new Intent(this, DownloadActivity.class);
        intent.putExtra("game", game);
        startActivity(intent);

    }

    public void onRateButtonClick(View v) {

        // The width is set to fill the screen each time the dialog is shown.
        ratePopUp.show();
        ratePopUp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

    }


    /**
     * Requests the game through the application's request builder. A non-success response is
     * closed and nothing else happens, so gameLoaded stays false and only the timer's onFinish
     * removes the overlay. On success the JSON is parsed into game, the intent's rating and views
     * are applied, and the views are updated on the UI thread.
     */
    public void getGame() {

        OkHttpClient client = new OkHttpClient();
        Request request = myApplication.getInstance().createRequestToAPI(gameSelfLink);

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                YandexMetrica.reportEvent("Detail Activity API request failure");

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                if (!response.isSuccessful()) {
                    response.close();
                }else {
                    // string() reads the whole body and closes it, so this branch needs no
                    // separate close call.
                    String jsonData = response.body().string();
                    Gson gson = new Gson();
                    game = gson.fromJson(jsonData, GameModel.class);
                    game.setRating(game_rating);
                    game.setInstallAmount(game_views);

                    DetailActivity.this.runOnUiThread(() -> {
                        name.setText(game.getTitle());
                        views.setText(game.getInstallAmount());
                        // The rating arrives from the intent as text, so a missing rating can be
                        // the literal string "null"; in that case the no_rating text is shown
                        // instead.
                        if ("null".equals(game.getRating())) {
                            rating.setText(getString(R.string.no_rating));
                        } else {
                            rating.setText(game.getRating());
                        }

                        size.setText(" " + myApplication.getInstance().fileSizeInMb(game.file.getSize()));
                        if (game.getDescription() != null) {
                            // Android N and newer use the flag overload, which separates
                            // paragraphs with single line breaks; older versions use the
                            // one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                description.setText(Html.fromHtml(game.getDescription(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                            } else {
                                description.setText(Html.fromHtml(game.getDescription()));
                            }
                        }
                        // The slider shows only the game's logo: one item is appended, and then
                        // the adapter is attached.
                        SliderItem app = new SliderItem();
                        app.setImageUrl(game.getLogo());
                        sliderItemList.add(app);
                        sliderView.setSliderAdapter(galleryAdapter);

                        // If a downloaded file already exists, the main button changes to "open"
                        // and the delete button appears, matching what download_click will do.
                        if (doesFileExist(game) != null) {
                            button.setText(R.string.open);
                            Log.e("DetailActivity", "File exist: " + doesFileExist(game));
                            delete_button.setVisibility(View.VISIBLE);
                        }

                        gameLoaded = true;

                    });
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer notices this on its next tick, up to 500 ms later, and cancels itself.
        destroyTimer = true;

    }
}
