package obbedor.livewallpaper.hotgirls0018;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.StrictPolicy;

/**
 * The live wallpaper. Its engine plays the promotion splash while the licence check is pending,
 * then the sequence of Pictures that the settings pick, or the no-licence splash if refused.
 */
public class LiveWallpaper extends WallpaperService {
	/** The key of the ListPreference in res/xml/rate_settings.xml; its values index the sets below. */
	static final String PICTURE_SET_KEY = "picture_set";
	/** Google Play's public key of this app; none is made here. */
	private static final String BASE64_PUBLIC_KEY = "";
	private static final long FRAME_DELAY = 1000 / 25;

	@Override
	public Engine onCreateEngine() {
		return new PicturesEngine();
	}

	class PicturesEngine extends Engine implements LicenseCheckerCallback, SharedPreferences.OnSharedPreferenceChangeListener {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Pictures pictures = new Pictures();
		private final int[][] picture_sets = {
			pictures.drawable_ids,
			pictures.drawable_alt_ids,
			pictures.drawable_set2_ids,
			pictures.drawable_set2_alt_ids,
			pictures.drawable_set3_ids,
			pictures.drawable_set3_alt_ids
		};
		private final Runnable draw_frame = this::drawFrame;
		private SurfaceHolder surface_holder;
		private SharedPreferences preferences;
		private LicenseChecker license_checker;
		/** Null while the licence check is pending. */
		private Boolean licensed;
		private int[] frame_ids = pictures.drawable_set_promo;
		private int frame_index;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			surface_holder = surfaceHolder;
			preferences = PreferenceManager.getDefaultSharedPreferences(LiveWallpaper.this);
			preferences.registerOnSharedPreferenceChangeListener(this);
			license_checker = new LicenseChecker(LiveWallpaper.this, new StrictPolicy(), BASE64_PUBLIC_KEY);
			license_checker.checkAccess(this);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(draw_frame);
			preferences.unregisterOnSharedPreferenceChangeListener(this);
			license_checker.onDestroy();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				drawFrame();
			} else {
				handler.removeCallbacks(draw_frame);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			handler.removeCallbacks(draw_frame);
		}

		/** The licensing library may answer on another thread: the answer is applied on the handler. */
		@Override
		public void allow() {
			handler.post(() -> setLicensed(true));
		}

		@Override
		public void dontAllow() {
			handler.post(() -> setLicensed(false));
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			chooseFrames();
		}

		private void setLicensed(boolean licensed) {
			this.licensed = licensed;
			chooseFrames();
		}

		private void chooseFrames() {
			if (licensed == null) {
				return;
			}
			if (licensed) {
				frame_ids = picture_sets[Integer.parseInt(preferences.getString(PICTURE_SET_KEY, "0"))];
			} else {
				frame_ids = pictures.drawable_set_no_license;
			}
			// a set and its alt keep the same index, but set 2's alt is shorter than set 2
			if (frame_index >= frame_ids.length) {
				frame_index = 0;
			}
		}

		private void drawFrame() {
			Canvas canvas = surface_holder.lockCanvas();
			if (canvas != null) {
				Bitmap frame = BitmapFactory.decodeResource(getResources(), frame_ids[frame_index]);
				canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
				frame.recycle();
				surface_holder.unlockCanvasAndPost(canvas);
			}
			frame_index = (frame_index + 1) % frame_ids.length;
			handler.removeCallbacks(draw_frame);
			handler.postDelayed(draw_frame, FRAME_DELAY);
		}
	}
}
