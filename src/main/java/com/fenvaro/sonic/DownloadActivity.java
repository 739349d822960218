/*
 * Downloads one map's file and hands it to the game. onCreate reads the GameModel extra, shows a
 * bare progress spinner and enqueues one OkHttp call. The response is streamed into a per-game
 * folder under the app's external Downloads directory; on success the UI thread opens the file via
 * myApplication.openInMinecraft and finishes. A network error, a non-2xx status or a write error
 * each end in downloadFailed, which finishes the activity too.
 */
package com.fenvaro.sonic;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.sonic.models.GameModel;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class DownloadActivity extends AppCompatActivity {

    private File gameFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameModel game = (GameModel) getIntent().getSerializableExtra("game");
        if (game == null) {
            Toast.makeText(this, R.string.game_not_loaded, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(new ProgressBar(this));

        // The path that DetailActivity.doesFileExist checks; once the file is there it opens in the game.
        String url = game.file.getUrl();
        File gameIdDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), String.valueOf(game.getId()));
        // The file keeps the URL's last path segment; for example, id 42 and a URL ending in
        // /map.mcworld give Download/42/map.mcworld.
        gameFile = new File(gameIdDir, url.substring(url.lastIndexOf('/') + 1));

        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                downloadFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Runs on OkHttp's worker thread because the per-game folder may not exist yet; on
                // an existing folder mkdirs just returns false.
                gameIdDir.mkdirs();
                // Both resources close before the catch block runs, so downloadFailed deletes a
                // file that is no longer open for writing.
                try (response; BufferedSink sink = Okio.buffer(Okio.sink(gameFile))) {
                    // A non-2xx status is turned into an IOException so that it takes the same
                    // delete-and-toast path as a broken stream.
                    if (!response.isSuccessful()) throw new IOException(response.message());
                    sink.writeAll(response.body().source());
                } catch (IOException e) {
                    downloadFailed();
                    return;
                }
                runOnUiThread(() -> {
                    myApplication.getInstance().openInMinecraft(gameFile.getPath(), DownloadActivity.this);
                    finish();
                });
            }
        });
    }

    /** Leaves no partial file behind. */
    private void downloadFailed() {
        gameFile.delete();
        runOnUiThread(() -> {
            Toast.makeText(this, R.string.download_failed, Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
