/*
 * Passes every broadcast it receives to the one listener set through setOnPlayerStateReceiver.
 * getIntentFilter builds the filter to register it with, which matches only the RECEIVE_ACTION
 * action.
 */
package sgw.seegoatworks.android.app.floattube.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PlayerStateReceiver extends BroadcastReceiver {
    private static final String RECEIVE_ACTION = "RECEIVE_ACTION";
    
    private OnPlayerStateReceiver mReceiver;

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listener set, received broadcasts are dropped.
		if (mReceiver != null) {
			mReceiver.OnPlayerStateReceive(context, intent);
		}
	}
	
	public IntentFilter getIntentFilter() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(RECEIVE_ACTION);
        
        return mIntentFilter;
    }
    
    public void setOnPlayerStateReceiver(OnPlayerStateReceiver receiver) {
    	// Replaces any earlier listener; passing null stops forwarding.
    	mReceiver = receiver;
    }
    
    public interface OnPlayerStateReceiver {
    	public void OnPlayerStateReceive(Context context, Intent intent);
    }

}
