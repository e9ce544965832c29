// Stand-in for the stark ad SDK's binding of an ad to the notify screens' views: the container
// and the ids of the parts the ad fills (the dialog and the clean screen name some differently).
package org.galvalor.stark.nativeads;

import android.view.View;

public class NativeViewBinder {

    public final Builder builder;

    NativeViewBinder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        public final View mainView;
        public int titleId;
        public int summaryId;
        public int textId;
        public int bannerId;
        public int mainImageId;
        public int iconId;
        public int iconImageId;
        public int adChoiceId;
        public int ctaId;
        public int callToActionId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
