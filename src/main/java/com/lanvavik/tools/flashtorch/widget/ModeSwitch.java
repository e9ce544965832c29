/*
 * Two image toggles that choose between a normal mode and an SOS mode, with a disabled state in
 * which clicks are ignored. setMode only updates the images, while onClick switches to the clicked
 * mode, notifies the listener if the mode changed and vibrates briefly.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvavik.tools.flashtorch.R;

public class ModeSwitch extends LinearLayout implements View.OnClickListener{
	private OnModeChangeListener listener;
	private ImageView normalSwitch;
	private ImageView sosSwitch;
	private int mode = 0;//0：两个开关均关闭（不响应点击），1：普通模式，2:SOS模式
	public ModeSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.mode_switch, this);
		setOrientation(VERTICAL);
		normalSwitch = (ImageView) findViewById(R.id.normal_switch);
		sosSwitch = (ImageView) findViewById(R.id.sos_switch);
		normalSwitch.setOnClickListener(this);
		sosSwitch.setOnClickListener(this);
	}
	/**
	 * Values other than 0, 1 or 2 are stored but leave both images unchanged.
	 */
	public void setMode(int mode){
		this.mode = mode;
		switch (mode) {
		case 0:
			normalSwitch.setImageResource(R.drawable.normally_off);
			sosSwitch.setImageResource(R.drawable.sos_off);
			break;
		case 1:
			normalSwitch.setImageResource(R.drawable.normally_on);
			sosSwitch.setImageResource(R.drawable.sos_off);
			break;
		case 2:
			normalSwitch.setImageResource(R.drawable.normally_off);
			sosSwitch.setImageResource(R.drawable.sos_on);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if(mode == 0){
			return;
		}
		// Clicking the switch of the current mode changes nothing and sends no callback.
		switch (v.getId()) {
		case R.id.normal_switch:
			if(mode != 1){
				setMode(1);
				if(listener != null){
					listener.onModeChanged(mode);
				}
			}
			break;
		case R.id.sos_switch:
			if(mode != 2){
				setMode(2);
				if(listener != null){
					listener.onModeChanged(mode);
				}
			}
			break;
		}
		// Vibration runs for every click while enabled, even when the mode did not change; a
		// missing context or vibrator just skips it.
		Context ctx = getContext();
		if(ctx != null){
			ctx = ctx.getApplicationContext();
			Vibrator vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
			if(vibrator != null){
				vibrator.vibrate(10);
			}
		}
	}
	public static interface OnModeChangeListener{
		public void onModeChanged(int mode);
	}
}
