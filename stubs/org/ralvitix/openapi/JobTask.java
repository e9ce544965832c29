// Stand-in for the update library's job description: its parameters.
package org.ralvitix.openapi;

import android.os.Bundle;

public class JobTask {

    public final Bundle params = new Bundle();
}
