// Stand-in for the update library's task registry: it holds the update checker.
package org.ralvitix.base.update.core;

import android.content.Context;

public class OneShotTaskRegistry {

    public UpdateChecker updateChecker;

    public static class Builder {
        public OneShotTaskRegistry build(Context context) {
            OneShotTaskRegistry registry = new OneShotTaskRegistry();
            registry.updateChecker = new UpdateChecker(context);
            return registry;
        }
    }
}
