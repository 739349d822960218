/*
 * Starts DetailActivity the way the map list would and lets callers wait on it without a real UI
 * thread. The view count and game id come from system properties, with defaults of 1200 and 42,
 * and the tests expect those defaults. DetailActivityTest uses startDetail and waitFor, while show
 * prints the loaded screen's texts.
 */
package com.fenvaro.sonic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenvaro.sonic.models.LinksModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The start: opens the detail screen as the map list would, against the API in stubs/api, and prints it. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenRunner {

    static DetailActivity startDetail(String rating, String selfUrl) {
        LinksModel links = new LinksModel();
        // Only the self link is set; the screen fetches the map from its href, and the tests serve
        // it there.
        links.self = new LinksModel.Link();
        links.self.href = selfUrl;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("game_id", Integer.getInteger("game_id", 42))
                .putExtra("game_views", System.getProperty("game_views", "1200"))
                .putExtra("game_rating", rating)
                .putExtra("game_links", links);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Runs the main looper, its clock standing still, for up to 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make up the limit; each round first runs the main-looper work posted
        // by OkHttp threads. When time runs out it returns without failing, so the caller's next
        // assertion reports the problem.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void show() throws InterruptedException {
        // Points at a server on localhost port 8080 unless the game_url property is set.
        DetailActivity activity = startDetail(System.getProperty("game_rating", "4.7"),
                System.getProperty("game_url", "http://localhost:8080/games/42"));
        waitFor(() -> activity.gameLoaded);
        for (TextView view : new TextView[] {activity.name, activity.views, activity.rating, activity.size,
                activity.description, activity.findViewById(R.id.button)}) {
            System.out.println(view.getText());
        }
    }
}
