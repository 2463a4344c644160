/*
 * Base service class that supplies the SMS note text from a string resource.
 */
package com.norlanex;

import android.app.Service;

import com.zennorex.silentmode.R;

public abstract class AbstractSilentService extends Service {
	protected String getPromoMessageInSMS() {
		return getString(R.string.note_this_is_auto_generated_msg);
	}
}
