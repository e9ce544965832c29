// Stand-in for the consent SDK's core object: holds the app's consent config, the context and the
// consent state that TorchApplication's inline set-up writes and reads.
package com.fantasy.core;

import android.content.Context;
import android.os.Bundle;

import org.interlaken.common.e.y;

public class b_2 {

    /** Set true at the end of TorchApplication's consent block; the launch gate reads it. */
    public static boolean a;

    /** The app's consent config. */
    public a_2 c;
    /** The application context. */
    public Context b;
    /** Whether the user has agreed; "not agreed" on a fresh install. */
    public final ConsentState d = new ConsentState();
    /** The consent SDK's updater, created in the main process. */
    public j_2 e;

    public static b_2 a() {
        return b_3.a;
    }

    /** Whether this is the app's main process (its name is the package name). */
    public boolean m() {
        if (b == null) {
            return false;
        }
        return b.getPackageName().equals(y.a());
    }

    /** Whether the consent reminder style is on: off on a fresh install. */
    public boolean j() {
        return false;
    }

    /** The notification icon config the app gave, or null without a config. */
    public c_2 f() {
        return c != null ? c.c() : null;
    }

    /** The consent mode: 0 waits for the user's choice, 1 would apply the no-consent path at once. */
    public int l() {
        return 0;
    }

    /** Holder of the one core object. */
    public static final class b_3 {
        public static final b_2 a = new b_2();
    }

    /** The consent config the app hands to the core. */
    public abstract static class a_2 {
        /** Class name of the screen the consent flow opens. */
        public abstract String a();

        public abstract String b();

        public abstract c_2 c();

        public abstract boolean d();

        /** Analytics hook. */
        public abstract void a(int scene, Bundle params);

        /** Called with the user's choice: analytics on or off. */
        public abstract void a(boolean agreed);

        /** Drawable id of the consent dialog's button. */
        public abstract int e();

        public abstract int f();

        public abstract int g();
    }

    /** Notification icon config; a is the small icon's resource id (0: none). */
    public static class c_2 {
        public int a;

        public c_2(String iconName) {
        }
    }

    /** The user's consent answer, kept in memory. */
    public static final class ConsentState {
        private volatile boolean agreed;

        public boolean a() {
            return agreed;
        }

        void set(boolean agreed) {
            this.agreed = agreed;
        }
    }
}
