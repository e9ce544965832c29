/*
 * Serves as a per-app content provider that starts RedirectService, hands out one shared cursor
 * for stepping through redirect results, stores rows in the "r" table of a RedirectDatabase, and
 * lets a caller ask the process to exit once no tasks remain. Work enters through
 * ProviderBinder.loadPage, which creates one RedirectTask per trackId, records it in tasks and
 * runs it on the executor. All tasks share the provider's lazily created RedirectState, the block
 * patterns and the handler. Query URI "r" reads results back through state.result, "e" reads
 * stored rows, and update on "r" writes a row and prunes old ones.
 */
package com.lanvavik.libzurich.redirect;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;

import com.lanvavik.libzurich.RedirectCallback;
import com.lanvavik.libzurich.RedirectIpcContract;
import com.lanvavik.libzurich.utils.TaskQueue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.interlaken.common.utils.StreamUtils;

public class RedirectProvider extends ContentProvider {

    /**
     * Maps the two paths registered in onCreate to codes 1 ("r") and 2 ("e"); an unmatched URI
     * gives NO_MATCH, so query returns null and update returns 0.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Running tasks keyed by trackId; the map is handed to every RedirectTask, and its size
     * decides in delete whether the process may exit.
     */
    final ConcurrentHashMap<String, RedirectTask> tasks = new ConcurrentHashMap<>();

    /**
     * Keeps 4 core threads and grows to at most 8; threads beyond the core end after 5 idle
     * seconds, and queueing is governed by TaskQueue.
     */
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 8, 5, TimeUnit.SECONDS,
            new TaskQueue());

    /**
     * Created on the first loadPage and shared by every later task; requery reads its result and
     * moves it forward.
     */
    RedirectState state;
    /**
     * One cursor for the provider's lifetime; each successful requery appends another row rather
     * than replacing earlier ones.
     */
    MatrixCursor cursor;

    final ArrayList<Pattern> blockPatterns = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructs the provider; used for the delayed exit in
     * delete and passed on to each task.
     */
    final Handler handler = new Handler();

    RedirectDatabase database;

    /**
     * Suffixing the host package name gives each app that embeds this code its own authority, so
     * providers in different apps do not clash.
     */
    public static String getAuthority(Context context) {
        return "com.zurichsdk.redirect.RedirectProvider_" + context.getPackageName();
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // make sure rd service is running
        context.startService(new Intent(context, RedirectService.class));

        // Must match getAuthority exactly, or no URI sent by callers will match.
        String authority = getAuthority(context);
        uriMatcher.addURI(authority, "r", 1);
        uriMatcher.addURI(authority, "e", 2);

        // Runs synchronously here, so the patterns are loaded before any loadPage can hand the
        // list to a task.
        loadBlockPatterns();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        try {
            switch (uriMatcher.match(uri)) {
                case 1:
                    if (cursor == null) {
                        cursor = new MatrixCursor(new String[] {
                            "s"
                        }) {
                            @Override
                            public boolean requery() {
                                // Each requery moves one step: page is one-based, so a result at
                                // page 3 reads steps.get(2), and for any page above 1 state.result
                                // moves to the task stored in tasks under that step's url, or to
                                // null if none is stored. A row with the step's content is added
                                // only when the step has a content stream, and the return value
                                // tells the caller whether a row was added.
                                RedirectTask result = state.result;
                                if (result != null) {
                                    int page = result.page - 1;
                                    RedirectTask.RedirectStep step = result.steps.get(page);
                                    InputStream stream = step.contentStream;
                                    if (page > 0) {
                                        state.result = tasks.get(step.url);
                                    }

                                    if (stream != null) {
                                        addRow(new Object[] { step.content });
                                        return true;
                                    }
                                }

                                return false;
                            }
                        };
                    }

                    // Every caller gets the same instance, so rows added by requery are seen by
                    // all of them.
                    return cursor;
                case 2:
                    // Caller-supplied projection, selection and sort order go straight to table
                    // "r", with no grouping.
                    return getDatabase().getReadableDatabase().query("r", projection, selection,
                            selectionArgs, null, null, sortOrder);
            }
        } catch (Exception e) {

        }

        // Any exception, including one from opening the database, ends here with null, the same as
        // an unmatched URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        try {

            switch (uriMatcher.match(uri)) {
                case 1:
                    // The replace and both prunes run in one transaction, so the new row and the
                    // cleanup commit together or not at all.
                    SQLiteDatabase db = getDatabase().getWritableDatabase();
                    db.beginTransaction();
                    long id = 0;
                    try {
                        // replace removes any row that conflicts on a unique key before inserting;
                        // its row id, or -1 on failure, becomes the return value.
                        id = db.replace("r", null, values);

                        // delete rows stamped more than 1 hour ahead
                        long t = System.currentTimeMillis();
                        // The bound is now plus 3,600,000 ms: with now at 10,000,000, rows stamped
                        // above 13,600,000 are removed.
                        db.delete("r", "t > ?", new String[] {
                            String.valueOf(t + 60 * 60 * 1000)
                        });

                        // delete rows older than 3 hours
                        t -= 3 * 60 * 60 * 1000;
                        // t is now minus 10,800,000 ms: with now at 20,000,000, anything stamped
                        // below 9,200,000 is removed.
                        db.delete("r", "t < ?", new String[] {
                            String.valueOf(t)
                        });
                        // If replace or either delete throws, this is skipped and endTransaction
                        // rolls everything back, though the id already read is still returned.
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                    } finally {
                        db.endTransaction();
                    }

                    // The long row id is narrowed to int, so ids beyond the int range wrap.
                    return (int) id;
            }
        } catch (Exception e) {

        }
        return 0;
    }

    private RedirectDatabase getDatabase() {
        if (database == null) {
            database = new RedirectDatabase(getContext());
        }
        return database;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Acts as a signal rather than a row delete: the URI and selection are ignored, and the
        // result is the number of live tasks.
        int size = tasks.size();
        if (size <= 0) {
            // no pending tasks: stop the service and exit the process 100 ms later
            Context context = getContext();
            context.stopService(new Intent(context, RedirectService.class));
            // The 100 ms delay lets this call return to the caller before the whole process ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 100);
            size = 0;
        }

        return size;
    }

    private void loadBlockPatterns() {
        BufferedReader reader = null;
        try {
            // rd_bl.dat is raw deflate data (the Inflater is created with nowrap, so no zlib
            // header), read as text in the platform default charset with one pattern per line.
            reader = new BufferedReader(
                    new InputStreamReader(new InflaterInputStream(StreamUtils.open(getContext(),
                            "rd_bl.dat"), new Inflater(true))));
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    // Each line is trimmed and compiled on its own, so a line that is not a valid
                    // regex is skipped without stopping the rest.
                    blockPatterns.add(Pattern.compile(line.trim()));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        } finally {
            // Closing the outer reader also closes the inflater and the stream it wraps; if
            // opening or reading fails, the list keeps whatever was loaded so far.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static final class ProviderBinder extends RedirectIpcContract.RedirectStub {

        /**
         * Held weakly so the binder does not keep the provider alive; once the provider is
         * collected, loadPage does nothing.
         */
        WeakReference<RedirectProvider> providerRef;

        ProviderBinder(RedirectProvider provider) {
            providerRef = new WeakReference<>(provider);
        }

        @Override
        public synchronized String loadPage(String url, String trackId, RedirectCallback callback)
                throws RemoteException {
            RedirectProvider provider = providerRef.get();
            if (provider != null) {
                RedirectTask task = provider.tasks.get(trackId);
                if (task == null) {
                    if (provider.state == null) {
                        provider.state = new RedirectState();
                    }

                    task = new RedirectTask(provider.getContext(), provider.state, url, trackId,
                            provider.tasks, provider.blockPatterns, provider.handler, callback);
                    provider.tasks.put(trackId, task);
                    provider.executor.submit(task);
                } else if (callback != null) {
                    task.callbacks.register(callback);
                }
            }

            return null;
        }
    }
}
