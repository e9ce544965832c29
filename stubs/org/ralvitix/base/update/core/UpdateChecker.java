// Stand-in for the update library's checker: keeps the last answer of an upgrade check and counts
// the answers.
package org.ralvitix.base.update.core;

import android.content.Context;

import org.ralvitix.util.UpgradeHelper;

public class UpdateChecker {

    public final Context context;
    public boolean updateAvailable;
    public Object updateInfo;
    public String updateVersion = "";
    public int answers;

    public final UpgradeHelper.Callback updateCallback = new UpgradeHelper.Callback() {
        @Override
        public void onResult(boolean available, Object info) {
            updateAvailable = available;
            updateInfo = info;
            answers++;
        }
    };

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void reset() {
        answers = 0;
    }
}
