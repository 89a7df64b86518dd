/*
 * Runs a live wallpaper that draws a clock: a background image or color, a skin bitmap, the time,
 * and optionally the weekday and date. Before creating the engine, the service records the screen
 * size and loads the shared resource and font lists. The engine reads user preferences in
 * updateResources(). Then draw() locks the surface, paints each layer in order and reposts itself
 * every five seconds while visible. drawSkin sets skinY and skinHeight, and the text methods read
 * those fields to place their lines inside the skin.
 */
package com.solvafen.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.solvafen.R;
import com.solvafen.UIApplication;
import com.solvafen.utils.Constants;
import com.solvafen.utils.ImageHelper;
import com.solvafen.utils.PreferencesManager;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class MyWallpaperService extends WallpaperService {

	private int skin;
	private int font;
	private int font_color;
	private boolean useBgImage;
	private boolean showDate;
	private boolean showWeekday;
	private int bg_color;
	private int bg_image;
	private int position;
	// ****** scale factors
	private float scaleF;
	/**
	 * Current surface size; size is the shorter side and gives the skin's width before scaleF is
	 * applied.
	 */
	private int WIDTH, HEIGHT, size;
	/**
	 * Written by drawSkin and read by the text drawers, so drawSkin must run before them in each
	 * frame.
	 */
	private float skinY, skinHeight;

	@Override
	public Engine onCreateEngine() {
		WIDTH = (int) UIApplication.WIDTH;
		HEIGHT = (int) UIApplication.HEIGHT;
		size = Math.min(WIDTH, HEIGHT);
		// Android may start the wallpaper without the app's screens, which load these lists.
		Constants.getInstance().loadResources(getApplicationContext());
		Constants.getInstance().loadFonts(getApplicationContext());
		return new MyWallpaperEngine();
	}

	private class MyWallpaperEngine extends Engine {

		/**
		 * Repaints are scheduled by posting drawRunner to this handler rather than by a separate
		 * thread.
		 */
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};

		private boolean visible = true;
		private float x, y;
		private String weekday, day, month, year, hour, minutes, text;
		private Bitmap bitmap;
		private Matrix matrix = new Matrix();
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint textPaint = new Paint();
		private Calendar calendar;
		private Rect r = new Rect();

		/**
		 * Preferences are loaded and a first draw is queued at once, so the wallpaper appears
		 * without waiting for a visibility change.
		 */
		private MyWallpaperEngine() {
			paint.setFilterBitmap(true);
			updateResources();
			handler.post(drawRunner);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				// Preferences are re-read each time the wallpaper becomes visible, so changes made
				// in settings show on the next frame.
				updateResources();
				handler.post(drawRunner);
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible stops draw() from rescheduling itself once the surface is gone.
			this.visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			// Replaces the sizes taken from UIApplication with the real surface size, for example
			// after rotation.
			WIDTH = width;
			HEIGHT = height;
			size = Math.min(WIDTH, HEIGHT);
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
		}

		private void draw() {
			SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				// lockCanvas may return null when the surface is not ready; the frame is then
				// skipped but still rescheduled below.
				c = holder.lockCanvas();
				if (c != null) {
					// A new Calendar each frame supplies the current time; the layer order puts
					// the background first and the text on top.
					calendar = Calendar.getInstance(Locale.getDefault());
					drawBg(c);
					drawSkin(c);
					drawTime(c);
					if (showWeekday)
						drawWeekday(c);
					if (showDate)
						drawDate(c);
				}
			} finally {
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
			// Dropping other queued runs before posting means overlapping posts collapse into one
			// five-second cycle.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, 5000);
			}
		}

		private void drawBg(Canvas canvas) {
			if (useBgImage) {
				File f = new File(getApplicationContext().getCacheDir()
						.toString() + File.separator + "temp.png");
				// Index 0 stands for the custom picture cached as temp.png. If that file is gone,
				// the preference is reset to 1 and built-in image 1 is drawn instead.
				if (bg_image == 0) {
					if (f.exists()) {
						canvas.drawBitmap(
								ImageHelper.decodeSampledBitmapFromResource(
										f.getPath(), WIDTH, HEIGHT), null,
								new Rect(0, 0, WIDTH, HEIGHT), null);
					} else {
						bg_image = 1;
						PreferencesManager.getInstance(
								getApplicationContext()).setIntValue(
								"clock_bg_image", bg_image);
						canvas.drawBitmap(
								ImageHelper.decodeSampledBitmapFromResource(
										getResources(), Constants
												.getInstance().bgIds
												.get(bg_image), WIDTH, HEIGHT),
								null, new Rect(0, 0, WIDTH, HEIGHT), null);
					}
				} else {
					canvas.drawBitmap(ImageHelper
							.decodeSampledBitmapFromResource(getResources(),
									Constants.getInstance().bgIds
											.get(bg_image), WIDTH, HEIGHT),
							null, new Rect(0, 0, WIDTH, HEIGHT), null);
				}
			} else {
				// With the default Color.TRANSPARENT, nothing visible is painted here.
				canvas.drawColor(bg_color);
			}
		}

		private void drawSkin(Canvas canvas) {
			bitmap = ImageHelper.decodeSampledBitmapFromResource(getResources(),
					Constants.getInstance().skinIds.get(skin), size, size / 2);
			if (bitmap != null && bitmap.getWidth() > 0
					&& bitmap.getHeight() > 0) {
				// Scales to the full shorter side and keeps the aspect ratio in integer math: size
				// 1080 with a 600x300 decode gives 1080x540.
				bitmap = Bitmap.createScaledBitmap(bitmap, size, (size
						* bitmap.getHeight() / bitmap.getWidth()), false);
				// The matrix below scales by scaleF again, so the height actually drawn is the
				// bitmap height times scaleF.
				skinHeight = bitmap.getHeight() * scaleF;

				// Position 0 centers the skin vertically. With HEIGHT 1920 and skinHeight 432,
				// skinY = 1 * 1488 / 2 = 744; position 1 gives 1488, flush with the bottom.
				skinY = (position + 1) * (HEIGHT - skinHeight) / 2;

				matrix.reset();
				// setup scale according skin size
				matrix.postScale(scaleF, scaleF);
				// placing skin horizontaly centered
				matrix.postTranslate((((WIDTH - bitmap.getWidth() * scaleF)) / 2.0f), skinY);
				canvas.drawBitmap(bitmap, matrix, paint);
			}
		}

		private void drawWeekday(Canvas canvas) {

			textPaint.setTextSize(getResources().getDimension(
					R.dimen.clock_weekday_text_size)
					* scaleF);

			weekday = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.LONG, Locale.getDefault());

			canvas.getClipBounds(r);

			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.getTextBounds(weekday, 0, weekday.length(), r);
			// Centers the text horizontally from its measured bounds; subtracting r.left removes
			// the glyph's offset from the draw origin.
			x = (WIDTH / 2.0f) - r.width() / 2.0f - r.left;

			// Puts the weekday's vertical centre at skinHeight / 3.5 inside the skin; subtracting
			// r.bottom after adding half the height turns that centre into a baseline.
			y = skinY + (skinHeight / 3.5f) + r.height() / 2.0f - r.bottom;

			canvas.drawText(weekday, x, y, textPaint);
		}

		private void drawTime(Canvas canvas) {

			textPaint.setTextSize(getResources().getDimension(
					R.dimen.clock_time_text_size)
					* scaleF);

			hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			// Pads to two digits, so hour 9 and minute 5 read 09:05 in 24-hour form.
			hour = (hour.length() == 1 ? "0" + hour : hour);

			minutes = String.valueOf(calendar.get(Calendar.MINUTE));
			minutes = (minutes.length() == 1 ? "0" + minutes : minutes);

			text = hour + ":" + minutes;

			canvas.getClipBounds(r);

			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.getTextBounds(text, 0, text.length(), r);
			x = (WIDTH / 2.0f) - r.width() / 2.0f - r.left;

			// The time is centred on the middle of the skin, between the weekday above and the
			// date below.
			y = skinY + skinHeight / 2.0f + r.height() / 2.0f - r.bottom;

			canvas.drawText(text, x, y, textPaint);
		}

		private void drawDate(Canvas canvas) {

			textPaint.setTextSize(getResources().getDimension(
					R.dimen.clock_date_text_size)
					* scaleF);

			day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			// Calendar months start at 0, hence the +1; day and month are not padded, so day 5 of
			// month index 2 starts 5/3/.
			month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			year = String.valueOf(calendar.get(Calendar.YEAR));

			text = day + "/" + month + "/" + year;

			canvas.getClipBounds(r);

			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.getTextBounds(text, 0, text.length(), r);
			x = (WIDTH / 2.0f) - r.width() / 2.0f - r.left;

			// The date's centre sits at 70% of the skin height.
			y = skinY + (skinHeight * 7.0f / 10.0f) + r.height() / 2.0f
					- r.bottom;

			canvas.drawText(text, x, y, textPaint);
		}

		private void updateResources() {
			useBgImage = PreferencesManager.getInstance(
					getApplicationContext()).getBooleanValue(
					"clock_use_bg_image", true);
			// Index into bgIds; 0 is reserved for the cached custom picture handled in drawBg.
			bg_image = PreferencesManager.getInstance(getApplicationContext())
					.getIntValue("clock_bg_image", 1);
			bg_color = PreferencesManager.getInstance(getApplicationContext())
					.getIntValue("clock_bg_color", Color.TRANSPARENT);
			skin = PreferencesManager.getInstance(getApplicationContext())
					.getIntValue("clock_skin", 0);
			font = PreferencesManager.getInstance(getApplicationContext())
					.getIntValue("clock_font", 0);
			font_color = PreferencesManager
					.getInstance(getApplicationContext()).getIntValue(
							"clock_font_color", Color.WHITE);
			showDate = PreferencesManager.getInstance(getApplicationContext())
					.getBooleanValue("clock_date", true);
			showWeekday = PreferencesManager.getInstance(
					getApplicationContext()).getBooleanValue("clock_week", true);
			// clock_size is stored in tenths, so the default 8 gives scaleF 0.8.
			scaleF = (float) (0.1 * PreferencesManager.getInstance(
					getApplicationContext()).getIntValue("clock_size", 8));

			position = PreferencesManager.getInstance(getApplicationContext())
					.getIntValue("clock_position", 0);

			// The font index points into the list loaded in onCreateEngine; typeface and color are
			// set here once instead of on every frame.
			textPaint.setTypeface(Constants.getInstance().fonts.get(font));
			textPaint.setColor(font_color);
		}

	}
}
