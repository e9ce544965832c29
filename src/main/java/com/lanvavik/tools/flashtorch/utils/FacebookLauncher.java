package com.lanvavik.tools.flashtorch.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lanvavik.tools.flashtorch.R;

/**
 * Opens the app's Facebook page: in the Facebook app when it is installed, else in the browser.
 */
public final class FacebookLauncher {

    private static final String PAGE_URL = "https://www.facebook.com/ExampleTorch";

    public static void launch(final Activity activity) {
        Uri uri = Uri.parse(PAGE_URL);
        try {
            // getPackageInfo throws when the package is not installed, which leaves the web
            // address in place.
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + PAGE_URL);
        } catch (Exception e) {
            // No Facebook app: the browser opens the page.
        }
        try {
            // With no handler for either URI, the toast is shown instead of the exception
            // escaping.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_browser_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
