package obbedor.livewallpaper.hotgirls0018;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theAppsResourcesLoadUnderTheCheckedInIds() {
		assertEquals(context.getString(R.string.title), context.getApplicationInfo().loadLabel(context.getPackageManager()));
		assertEquals(1, context.getDrawable(R.drawable.set01_000).getIntrinsicWidth());
	}
}
