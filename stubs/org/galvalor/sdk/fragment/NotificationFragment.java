// Stand-in for the locker SDK's notification page: lists NotificationCache's entries by title,
// refreshed on each NotificationChangedEvent; a tap posts the entry on the default bus, which has
// NotificationMonitor cancel it. While shown, it registers a NotificationCompleteBroadCast for
// ACTION_CHANGED and hands itself to it.
package org.galvalor.sdk.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galvalor.sdk.R;
import org.galvalor.sdk.notification.NotificationCache;
import org.galvalor.sdk.notification.event.HookNotification;
import org.galvalor.sdk.notification.event.NotificationChangedEvent;
import org.galvalor.sdk.notification.receiver.NotificationCompleteBroadCast;

public class NotificationFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String ACTION_CHANGED = "org.galvalor.sdk.action.NOTIFICATION_CHANGED";

    private final NotificationCompleteBroadCast receiver = new NotificationCompleteBroadCast();
    private final List<HookNotification> shown = new ArrayList<>();
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        listView = (ListView) inflater.inflate(R.layout.charginglocker_fragment_notification,
                container, false);
        listView.setOnItemClickListener(this);
        onNotificationChanged(null);
        EventBus.getDefault().register(this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        receiver.fragment = this;
        getActivity().registerReceiver(receiver, new IntentFilter(ACTION_CHANGED));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(receiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationChanged(NotificationChangedEvent event) {
        shown.clear();
        shown.addAll(NotificationCache.getInstance().notifications);
        List<String> titles = new ArrayList<>();
        for (HookNotification notification : shown) {
            titles.add(notification.title);
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                titles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventBus.getDefault().post(shown.get(position));
    }

    public Activity getHostActivity() {
        return getActivity();
    }
}
