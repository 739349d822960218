/*
 * Sets up the process and holds helpers shared by the screens. onCreate stores the singleton,
 * activates Yandex metrics and starts the config fetch in the background. adManager is set only
 * after a successful response, and only on the main looper, so getAdManager returns null until
 * then, and for good if the fetch fails. The class also builds JSON requests, formats byte counts
 * and opens a downloaded file in the game through a FileProvider URI.
 */
package com.fenvaro.sonic;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.fenvaro.sonic.models.ApplicationConfig;
import com.google.gson.Gson;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class myApplication extends Application {

    private static myApplication instance;
    public AdManager adManager;

    public static myApplication getInstance() {
        return instance;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(getString(R.string.metrica_api_key)).build());
        loadConfig(getString(R.string.config_url));
    }

    /** Without the config there is no AdManager, and so no ads. */
    void loadConfig(String url) {
        new OkHttpClient().newCall(createRequestToAPI(url)).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    ApplicationConfig config = new Gson().fromJson(response.body().string(), ApplicationConfig.class);
                    // Posted to the main looper so that adManager is written on the thread that
                    // reads it, not on OkHttp's callback thread.
                    new Handler(Looper.getMainLooper()).post(() -> adManager = new AdManager(myApplication.this, config));
                }
                // Runs on both paths; body().string() already closes a successful body, but a
                // failed response would otherwise keep its connection.
                response.close();
            }
        });
    }

    public Request createRequestToAPI(String url) {
        return new Request.Builder().url(url).header("Accept", "application/json").build();
    }

    public String fileSizeInMb(int bytes) {
        // Converts to binary megabytes with two decimals; for example, 1572864 / 1048576 = 1.5,
        // shown as "1.50 MB".
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
    }

    public void openInMinecraft(String filePath, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", new File(filePath)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setPackage("com.mojang.minecraftpe");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_game_app, Toast.LENGTH_SHORT).show();
        }
    }
}
