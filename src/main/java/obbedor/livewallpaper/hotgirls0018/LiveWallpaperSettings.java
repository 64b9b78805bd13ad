package obbedor.livewallpaper.hotgirls0018;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen: picks the picture set, in the preferences that the engine reads. */
public class LiveWallpaperSettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.rate_settings);
	}
}
