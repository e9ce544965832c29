// Stand-in for the update library's start-up step: keeps the job parameters it is given.
package org.ralvitix.startup;

import android.content.Context;
import android.os.Bundle;

public final class StartupInitializer {

    public static volatile Bundle params;

    private StartupInitializer() {
    }

    public static void init(Context context, Bundle jobParams) {
        params = jobParams;
    }
}
