/*
 * Navigation drawer fragment that always reports the pro version as available.
 */
package com.zennorex.silentmode;

import com.util.baseactivities.NavigationDrawerFragment;

public class DNDSlidingListFragment extends NavigationDrawerFragment {
	@Override
	public boolean isProVersionAvailable() {
		return true;
	}
}
