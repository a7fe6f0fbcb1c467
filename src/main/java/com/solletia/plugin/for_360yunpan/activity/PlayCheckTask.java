/*
 * Runs PlayCheckUtil.isAllowPlay for the activity's path on a background thread, then acts on the
 * returned code on the main thread. A result of 0 allows playback, and 2 opens a permit/forbid
 * dialog handled by the activity's dialogClickListener. Every other code finishes the player, with
 * a toast first for 1, 3 and 4.
 */
package com.solletia.plugin.for_360yunpan.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solletia.player.utils.Logger;
import com.solletia.plugin.core.playcheck.PlayCheckUtil;
import com.solletia.plugin.widget.DialogHelper;
import com.solletia.plugin.for_360yunpan.R;

final class PlayCheckTask extends AsyncTask<String, Void, Integer> {

    private final PluginPlayerActivity activity;

    PlayCheckTask(PluginPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Only the first argument is read, so execute must be given at least one path; the
        // activity always passes playPath2.
        String playPath = params[0];
        return PlayCheckUtil.isAllowPlay(activity, playPath);
    }

    @Override
    protected void onPostExecute(Integer result) {
        Logger.debug("PluginPlayerActivity", "isAllowPlay begin mPlayPath = "
                + activity.playPath2 + " result: " + result);
        int permission = result;
        String message = null;
        switch (permission) {
        case 1:
            message = activity.getString(R.string.play_error_no_network);
            break;
        case 3:
            message = activity.getString(R.string.error_no_disk_space);
            break;
        case 4:
            message = activity.getString(R.string.play_error);
            break;
        default:
            break;
        }
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        if (permission == 2) {
            // The ids 2 and 3 given beside the permit and forbid labels are the listener's cases
            // for allowing 3G and starting, or for marking a stop and finishing.
            DialogHelper.createDialog(activity, 2,
                    activity.getString(R.string.permit), 3,
                    activity.getString(R.string.forbid),
                    activity.getString(R.string.remind),
                    activity.getString(R.string.is_permit_3g),
                    activity.dialogClickListener, null);
        } else if (permission == 0) {
            // canPlay reports this flag, so it is set before playback is started.
            activity.playAllowed = true;
            activity.startPlayIfReady();
            activity.sendStartStat();
        } else {
            activity.finishPlayer();
        }
    }
}
