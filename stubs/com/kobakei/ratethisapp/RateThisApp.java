// Stand-in for the RateThisApp library (not served): a small working replacement.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

    /**
     * In this stub the Config stays null until init is called, so showRateDialogIfNeeded throws
     * unless opt_out is set; RateThisApp itself starts from a default Config.
     */
    private static Config sConfig;

    public static void init(Config config) {
        sConfig = config;
    }

    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putLong("install_date", prefs.getLong("install_date", System.currentTimeMillis()))
                .putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
    }

    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean("opt_out", false) || prefs.getInt("launch_times", 0) < sConfig.launchTimes
                || System.currentTimeMillis() - prefs.getLong("install_date", 0) < sConfig.installDays * 86_400_000L) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(sConfig.title)
                .setMessage(sConfig.message)
                .setPositiveButton(sConfig.yesButtonText, (dialog, which) -> {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                    prefs.edit().putBoolean("opt_out", true).apply();
                })
                .setNegativeButton(sConfig.noButtonText, (dialog, which) -> prefs.edit().putBoolean("opt_out", true).apply())
                // Later: the count starts again.
                .setNeutralButton(sConfig.cancelButtonText, (dialog, which) -> prefs.edit().clear().apply())
                .show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }

    public static class Config {
        private final int installDays;
        private final int launchTimes;
        private int title;
        private int message;
        private int yesButtonText;
        private int noButtonText;
        private int cancelButtonText;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setTitle(int stringId) {
            title = stringId;
        }

        public void setMessage(int stringId) {
            message = stringId;
        }

        public void setYesButtonText(int stringId) {
            yesButtonText = stringId;
        }

        public void setNoButtonText(int stringId) {
            noButtonText = stringId;
        }

        public void setCancelButtonText(int stringId) {
            cancelButtonText = stringId;
        }
    }
}
