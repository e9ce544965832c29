// Stand-in for the stark ad SDK's binding of an ad to the interstitial's views: the container
// and the ids of the parts the ad fills.
package org.galvalor.stark.nativeads;

import android.view.View;

public class ViewBinder {

    public final Builder builder;

    ViewBinder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        public final View mainView;
        public int titleId;
        public int summaryId;
        public int bannerId;
        public int iconId;
        public int adChoiceId;
        public int callToActionId;
        public String callToAction;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setCallToAction(int viewId, String text) {
            callToActionId = viewId;
            callToAction = text;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
