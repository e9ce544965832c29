/*
 * Process-wide entry point that stamps its channel and a language onto request objects and runs
 * them through TaskRunner, either synchronously with an int result or asynchronously through a
 * ResultCallback. The singleton holds the application context, and channel must be set by callers
 * before requests are made. The language comes from the static appLang override when it is
 * non-empty, otherwise from the device's first configured locale.
 */
package org.welmero;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class PlanetNeptune {

    private static PlanetNeptune instance = null;

    @android.support.annotation.Keep
    public static String appLang = null;

    public String channel;

    public android.content.Context appContext;

    /**
     * Builds an activate request with no extras and starts it on TaskRunner's shared executor with
     * version checking on; the code goes to callback through a ResultHandler tied to the runner's
     * callback handler, and this method returns at once.
     */
    public final void loadAsync(String taskKey, org.welmero.PlanetNeptune.ResultCallback callback) {
        org.welmero.request.ActivateRequest request = new org.welmero.request.ActivateRequest(appContext, taskKey);
        request.extras = null;
        request.channel = channel;
        request.lang = getLang(appContext);
        org.welmero.runner.TaskRunner runner = new org.welmero.runner.TaskRunner(appContext, request, true);
        new org.welmero.runner.TaskRunner.AsyncRunner
                (org.welmero.runner.TaskRunner.executor, runner.buildRequest(), runner.new ResultHandler(callback), runner.callbackHandler)
                .start();
    }

    public final int loadLibrary(String key) {
        // A null or empty key falls back to the "core" module; the request runs synchronously
        // without a version check.
        String name = TextUtils.isEmpty(key) ? "core" : key;
        org.welmero.request.ModuleRequest request = new org.welmero.request.ModuleRequest(appContext, name);
        return runTask(request, false);
    }

    public static org.welmero.PlanetNeptune getInstance(android.content.Context context) {
        // Creates the instance and calls Lausanne.init once, on the first call; later calls return
        // it and ignore the given context.
        if (instance == null) {
            instance = new org.welmero.PlanetNeptune(context);
            org.lausanne.Lausanne.init(context, "lausanne-3.0.0");
        }
        return instance;
    }

    private PlanetNeptune(android.content.Context context) {
        // Keeps the application context so the singleton does not hold an activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Overwrites the task's channel and lang, then blocks on TaskRunner.run and returns its code.
     */
    public final int runTask(org.welmero.request.OneShotTaskRegistry task, boolean checkVersion) {
        task.channel = channel;
        task.lang = getLang(appContext);
        return new org.welmero.runner.TaskRunner(appContext, task, checkVersion).run();
    }

    private static String getLang(android.content.Context context) {
        return !TextUtils.isEmpty(appLang) ?
                appLang : getSystemLang(context);
    }

    private static String getSystemLang(android.content.Context context) {
        String lang;
        try {
            android.content.res.Configuration config = context.getResources().getConfiguration();
            // From API 24 the first entry of the locale list is used, before that the single
            // config.locale; any exception gives "en_US".
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Locale locale = config.getLocales().get(0);
                lang = formatLocale(locale);
            } else {
                lang = formatLocale(config.locale);
            }
        } catch (Exception e) {
            lang = "en_US";
        }
        return lang;
    }

    private static String formatLocale(java.util.Locale locale) {
        // Joins language and country with an underscore, e.g. French in Canada gives "fr_CA" and a
        // locale with no country gives "fr_".
        return TextUtils.join("_", new String[]{locale.getLanguage(), locale.getCountry()});
    }

    public interface ResultCallback {
        void onResult(int code);
    }

    public interface StatusCallback {
        void onStatus(int code);
    }
}
