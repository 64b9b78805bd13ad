/*
 * Drives the wallpaper engine against a fake surface whose canvas Robolectric records, then reads
 * back the drawable names drawn. start() must run before play() or drawn(), since it creates the
 * engine; each test then advances the main looper by frame steps and compares the drawn names with
 * slices of the Pictures arrays.
 */
package obbedor.livewallpaper.hotgirls0018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Runs the wallpaper as the host does, on a surface over a bitmap whose drawing Robolectric records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LiveWallpaperTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The engine stretches each frame over the whole canvas, so its size does not matter.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
	private final Pictures pictures = new Pictures();
	private LiveWallpaper.PicturesEngine engine;

	/** Binds the wallpaper and shows it, then lets the licence check answer. */
	private void start() {
		// Answers lockCanvas with the recorded canvas and every other call with null, so
		// unlockCanvasAndPost does nothing.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
		engine = (LiveWallpaper.PicturesEngine) Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onVisibilityChanged(true);
		// The checker shown posts dontAllow() on the main looper, so this idle applies a refusal
		// after the promotion frame is drawn.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void startLicensed(String picture_set) {
		choose(picture_set);
		start();
		// allow() only posts setLicensed(true); the next idle applies it.
		engine.allow();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void choose(String picture_set) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LiveWallpaper.PICTURE_SET_KEY, picture_set).commit();
	}

	/** Lets the given number of frames pass and returns the names of the drawables drawn in them. */
	private List<String> play(int frames) {
		int before = drawn().size();
		for (int i = 0; i < frames; i++) {
			// 40 ms equals FRAME_DELAY (1000 / 25), so each step draws exactly one frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		List<String> drawn = drawn();
		// The canvas description holds every drawing since creation, so only the part added by
		// these frames is returned.
		return drawn.subList(before, drawn.size());
	}

	private List<String> drawn() {
		List<String> names = new ArrayList<>();
		// Recorded bitmaps carry their resource name, for example "drawable/set01_000", and the
		// group keeps the part after the slash.
		Matcher matcher = Pattern.compile("drawable/(\\w+)").matcher(shadowOf(canvas).getDescription());
		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		return names;
	}

	private List<String> names(int[] ids, int from, int to) {
		List<String> names = new ArrayList<>();
		for (int i = from; i < to; i++) {
			names.add(context.getResources().getResourceEntryName(ids[i]));
		}
		return names;
	}

	@Test
	public void theAppsResourcesLoadUnderTheCheckedInIds() {
		assertEquals(context.getString(R.string.title), context.getApplicationInfo().loadLabel(context.getPackageManager()));
		assertEquals(1, context.getDrawable(R.drawable.set01_000).getIntrinsicWidth());
	}

	@Test
	public void licenceRefusedShowsTheNoLicenceSplashAfterThePromotion() {
		choose("2");
		start();
		assertEquals(List.of("splash_promotion"), drawn());
		// While refused, chooseFrames ignores the setting and keeps the no-licence set.
		choose("4");
		assertEquals(List.of("apps_splash_error", "apps_splash_error"), play(2));
	}

	@Test
	public void playsTheChosenSequenceInOrderAndWraps() {
		startLicensed("4");
		List<String> expected = names(pictures.drawable_set3_ids, 0, 119);
		expected.addAll(names(pictures.drawable_set3_ids, 0, 2));
		// With 119 pictures in set 3, frames 0 to 118 are drawn, then the index wraps to 0 and 1.
		assertEquals(expected, play(121));
	}

	@Test
	public void aChangeOfTheSettingSwitchesTheSequence() {
		startLicensed("0");
		play(10);
		choose("1");
		// A set and its alt share the index, so after 10 frames the alt continues at 10.
		assertEquals(names(pictures.drawable_alt_ids, 10, 12), play(2));
		choose("2");
		play(120);
		choose("3");
		// After 120 frames of set 2, the index lies past the end of set 2's alt, so chooseFrames
		// resets it to 0.
		assertEquals(names(pictures.drawable_set2_alt_ids, 0, 2), play(2));
	}

	@Test
	public void hiddenOrWithoutSurfaceItDrawsNothingAndGoesOnWhenVisible() {
		startLicensed("0");
		play(3);
		engine.onVisibilityChanged(false);
		assertEquals(List.of(), play(5));
		engine.onVisibilityChanged(true);
		play(2);
		// Entry 0 is the promotion splash; the 3 frames before hiding, the frame drawn on showing
		// and the 2 after give set 0's indices 0 to 5 with no gap.
		assertEquals(names(pictures.drawable_ids, 0, 6), drawn().subList(1, 7));
		engine.onSurfaceDestroyed(null);
		assertEquals(List.of(), play(5));
	}

	@Test
	public void theSettingsScreenOpensFromTheWallpapersDescription() throws Exception {
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
		ResolveInfo service = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
		// Finds the settings class the way the host does, through the service's wallpaper
		// metadata.
		String settings = new WallpaperInfo(context, service).getSettingsActivity();
		PreferenceActivity activity = (PreferenceActivity) Robolectric.buildActivity(Class.forName(settings).asSubclass(Activity.class)).setup().get();
		ListPreference picture_set = (ListPreference) activity.findPreference(LiveWallpaper.PICTURE_SET_KEY);
		assertArrayEquals(context.getResources().getStringArray(R.array.settings_labels), picture_set.getEntries());
		// Six entries match the six picture_sets indexed by the setting.
		assertEquals(6, picture_set.getEntries().length);
	}
}
