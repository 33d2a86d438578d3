package com.TORTEVIO.missedcallsonmail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the home and SMS screens: a two-state switch that toggles when tapped and
 * shows its state.
 */
public class MySwitch extends Switch {

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
