/*
 * Fragment base class whose startActivity and startActivityForResult launch as usual and then
 * apply the AnimIds enter and exit transition on the host activity.
 */
package com.solletia.player.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solletia.player.res.AnimIds;

public abstract class BaseEventFragment extends Fragment {
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		Activity activity = getActivity();
		// Skipped when the fragment is not attached, since there is then no activity to animate.
		if (activity != null)
			activity.overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		Activity activity = getActivity();
		if (activity != null)
			activity.overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
	}
}
