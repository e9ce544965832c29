package com.lanvavik.launcher.snsshare;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.utils.UiUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.interlaken.common.utils.StorageUtils;

public final class SnsShareHelper {
    /**
     * Packages accepted in the text-share list. Matching is on the exact package name, so every
     * ACTION_SEND activity of a listed package qualifies.
     */
    private static final String[] textSharePackages = {
        "com.facebook.katana",
        "com.tencent.mm",
        "com.sina.weibo",
        "com.google.android.apps.plus",
        "com.twitter.android",
        "com.android.email", "com.google.android.gm"
    };

    /**
     * Packages accepted when sharing an image. The default SMS app is not added in this mode.
     */
    private static final String[] imageSharePackages = {
            "com.facebook.katana", "com.pinterest", "com.path",
            "com.instagram.android", "com.twitter.android"
    };

    /**
     * Fallback SMS packages, matched by isDefaultSmsPackage only when no default SMS package name
     * could be determined.
     */
    private static final String[] smsPackages = {"com.google.android.talk", "com.android.mms"};


    public static List<ResolveInfo> queryShareTargets(final Context context,
            boolean isShareWallpaper) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType(isShareWallpaper ? "image/*" : "text/plain");
        PackageManager manager = context.getPackageManager();
        // With flags 0 the result is not limited to activities declaring CATEGORY_DEFAULT.
        List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
        // Returns null rather than an empty list when nothing handles the intent; the dialog
        // treats null as nothing to share. A nonempty query can still yield an empty filtered
        // list.
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            List<ResolveInfo> validList = new ArrayList<ResolveInfo>();
            int count = list.size();
            ResolveInfo info;
            String pkgName;
            // Ensures that only the first activity found from the default SMS package is added,
            // even if that package exposes several.
            boolean isDefaultSmsAdded = false;
            for (int i = 0; i < count; ++i) {
                info = list.get(i);
                if (info == null) {
                    continue;
                }
                pkgName = info.activityInfo.packageName;
                // 微信第一个分享到的位置为分享到收藏
                if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(info.activityInfo.name)) {
                    continue;
                }
                if (isShareWallpaper) {
                    for (String s : imageSharePackages) {
                        if (s.equals(pkgName)) {
                            validList.add(info);
                            break;
                        }
                    }
                } else {
                    // The SMS check runs before the package list and then skips it with continue,
                    // so a default SMS package that is also listed is not added twice for the same
                    // activity.
                    if (!isDefaultSmsAdded && isDefaultSmsPackage(context, pkgName)) {
                        isDefaultSmsAdded = true;
                        validList.add(info);
                        continue;
                    }

                    for (String s : textSharePackages) {
                        if (s.equals(pkgName)) {
                            validList.add(info);
                            break;
                        }
                    }
                }
            }

            // Sorting by the label the PackageManager resolves makes the grid order follow display
            // names rather than query order.
            Collections.sort(validList, new ResolveInfo.DisplayNameComparator(manager));
            return validList;
        }
    }

    /**
     * Decides whether pkgName is the default SMS app. On KitKat and later it asks UiUtils. Earlier
     * versions take the first smsto-capable package that has preferred activities registered. It
     * queries the PackageManager on each call, and queryShareTargets may call it once per
     * candidate activity.
     */
    private static boolean isDefaultSmsPackage(Context context, String pkgName) {
        String defaultPkg = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defaultPkg = UiUtils.getDefaultSmsPackage(context);
        } else {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", "", null));
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> applicationsInfo =
                    packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (applicationsInfo != null && applicationsInfo.size() > 0) {
                for (ResolveInfo resolveInfo : applicationsInfo) {
                    if (resolveInfo != null) {
                        List<ComponentName> preferredActivities = new ArrayList<ComponentName>();
                        // getPreferredActivities fills preferredActivities for the given package;
                        // a nonempty result is taken to mean that package is the user's chosen
                        // default.
                        packageManager.getPreferredActivities(new ArrayList<IntentFilter>(),
                                preferredActivities, resolveInfo.activityInfo.packageName);
                        if (preferredActivities.size() > 0) {
                            defaultPkg = resolveInfo.activityInfo.packageName;
                            break;
                        }
                    }
                }
            }
        }
        // With no default name found, the smsPackages list decides. Otherwise only an exact match
        // with the default counts, and the list is ignored.
        if (TextUtils.isEmpty(defaultPkg)) {
            for (String s : smsPackages) {
                if (s.equals(pkgName)) {
                    return true;
                }
            }
        } else {
            if (pkgName.equals(defaultPkg)) {
                return true;
            }
        }
        return false;
    }

    public static void sendImageToPackage(final Context context, final String targetPackage,
            final String text, final String subject, Uri uri) {
        // Without a target package nothing is sent and no exception is raised.
        if (TextUtils.isEmpty(targetPackage)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            // A null uri is replaced by the bundled share_image written to storage. If saving
            // fails, the intent is still sent, just without a stream.
            if (uri == null) {
                Bitmap shareBitmap =
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.share_image);
                File file = saveShareImage(shareBitmap);
                if (file != null) {
                    uri = Uri.fromFile(file);
                }
            }
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            // setPackage restricts resolution to the chosen app, so the system chooser is not
            // shown.
            intent.setPackage(targetPackage);
            // NEW_TASK is needed because callers pass the application context, and starting an
            // activity from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    public static void sendTextToPackage(final Context context, final String targetPackage,
            final String text, final String subject, Uri uri) {
        if (TextUtils.isEmpty(targetPackage)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            if (uri == null) {
                Bitmap shareBitmap =
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.share_image);
                File file = saveShareImage(shareBitmap);
                if (file != null) {
                    uri = Uri.fromFile(file);
                }
            }
            if (uri != null) {
                if (!"com.facebook.katana".equals(targetPackage)
                        && !"com.twitter.android".equals(targetPackage)
                        && !isDefaultSmsPackage(context, targetPackage)) {
                    if (!"com.google.android.apps.plus".equals(targetPackage)) {
                        intent.setType("image/*");
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }
            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The text is also placed under the sms_body and content keys besides EXTRA_TEXT,
                // so a receiver reading any of the three finds it.
                intent.putExtra("sms_body", text);
                intent.putExtra("content", text);
            }

            intent.setPackage(targetPackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Writes the bitmap to share.jpg in the directory StorageUtils returns for "torch", replacing
     * any earlier file. Returns the file only when saveBitmapToFile reports success, and null
     * otherwise or when the directory is empty.
     */
    private static File saveShareImage(Bitmap bitmap) {
        String saveDir = StorageUtils.getStorageDir("torch");
        if (!TextUtils.isEmpty(saveDir)) {
            File file = new File(saveDir, "share.jpg");
            try {
                boolean isSuccess = saveBitmapToFile(bitmap, file.getAbsolutePath());
                if (isSuccess) {
                    return file;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Compresses the bitmap to imagePath as a JPEG at quality 100. The outer finally recycles any
     * non-null bitmap whatever the outcome, so callers must not use the bitmap after this call.
     */
    private static boolean saveBitmapToFile(Bitmap bitmap, String imagePath) {
        if (bitmap == null) {
            return false;
        }

        boolean result = false;
        try {
            BufferedOutputStream outputStream = null;
            FileOutputStream fos = null;
            try {
                File imageFile = new File(imagePath);
                fos = null;
                try {
                    fos = new FileOutputStream(imageFile);
                } catch (Exception e) {
                }
                // The 16 KB buffer batches the compressor's writes before they reach the file.
                outputStream = new BufferedOutputStream(fos, 16 * 1024);

                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (Exception e) {
                result = false;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    // A failure while closing turns the result false even if compress succeeded;
                    // the file is still closed when the flush fails.
                    result = false;
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return result;
    }

    public static void shareWithChooser(Context context, String text,
            String subject, Uri uri) {
        boolean hasText = !TextUtils.isEmpty(text);
        boolean hasSubject = !TextUtils.isEmpty(subject);

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (hasText) {
                intent.putExtra("sms_body", text);
                intent.putExtra("content", text);
            }
        } else {
            intent.setType("text/plain");
        }
        if (hasSubject) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (hasText) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // Required for the same reason as in the send methods: the dialog passes its application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
