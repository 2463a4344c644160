/*
 * Base preference activity with three handlers, for instant start, instant stop and auto SMS. Each
 * one shows the pro-feature alert through UtilityMethods and returns false, whatever settings
 * object or flag it is given.
 */
package com.zennorex.silentmode;

import com.dto.SettingsDTO;
import com.util.baseactivities.BaseThemePreferenceActivity;
import com.evnodor.UtilityMethods;

public class AbstractSettingsEditActivity extends BaseThemePreferenceActivity {

	public boolean handleStartISProClick(SettingsDTO dd,Boolean startInstantly) {
		UtilityMethods.showAlertIfProFeature(AbstractSettingsEditActivity.this);
		return false;
	}

	public boolean handleStopISProClick(SettingsDTO dd,Boolean stopInstantly) {
		UtilityMethods.showAlertIfProFeature(AbstractSettingsEditActivity.this);
		return false;
	}

	public boolean handleIsAutoSMSClick(SettingsDTO dd,Boolean autoSMSEnabled) {
		UtilityMethods.showAlertIfProFeature(AbstractSettingsEditActivity.this);
		return false;
	}
}
