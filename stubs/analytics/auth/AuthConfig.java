// Stand-in for the analytics SDK's user-experience consent: "not agreed" until set, kept in memory.
package analytics.auth;

public final class AuthConfig {

    private static volatile boolean authorized;

    private AuthConfig() {
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static void setAuthorized(boolean agreed) {
        authorized = agreed;
    }
}
