// Stand-in for the locker SDK's charging page: an ArcProgressBar that shows the battery level of
// the last ChargingEvent handed to eventHandler.
package org.galvalor.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.fw.event.ChargingEvent;

import org.galvalor.sdk.R;
import org.galvalor.sdk.view.ArcProgressBar;

public class ChargingStatusFragment extends Fragment {

    public final EventHandler eventHandler = new EventHandler();
    private ArcProgressBar progressBar;
    private int level;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.charginglocker_fragment_charging, container, false);
        progressBar = (ArcProgressBar) view.findViewById(R.id.charging_progress);
        progressBar.setProgress(level).refresh();
        return view;
    }

    public class EventHandler {
        public void onDispatchEventBus(ChargingEvent event) {
            level = event.level;
            if (progressBar != null) {
                progressBar.setProgress(level).refresh();
            }
        }
    }
}
