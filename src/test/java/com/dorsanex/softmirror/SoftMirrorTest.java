/*
 * Drives Mr_Main and Mr_Close under Robolectric and checks what a user would see after each tap or
 * back press. Each test first calls start, which registers fake cameras, brings Mr_Main up and
 * calls the TextureView's surface listener by hand, because no renderer does that here. The tests
 * then click views and read visibility, icon resource ids, the TextureView transform, window
 * brightness, toasts, dialogs and started intents. Some tests set or read the static Inter_V
 * fields directly, so the state they leave matters to anything run after them in the same process.
 */
package com.dorsanex.softmirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorsanex.softmirror.data.Inter_V;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** What Mr_Main and Mr_Close do, on a 3:4 screen, the ratio of the camera's 320x240 preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h480dp")
public class SoftMirrorTest {

	private static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
	/**
	 * The store link that rating is expected to open, checked in assertRated.
	 */
	private static final String STORE = "market://details?id=com.dorsanex.softmirror";

	/**
	 * Kept so that a test can pause, stop and destroy the activity it started.
	 */
	private ActivityController<Mr_Main> controller;
	private Mr_Main main;
	private TextureView view;
	private SurfaceTexture texture;

	/** Registers cameras of these facings, starts Mr_Main and plays the renderer's part. */
	private Camera start(int... facings) {
		// Camera ids follow argument order, so start(FRONT, BACK, FRONT, BACK) makes 0 and 2 the
		// front cameras, and the first test expects id 2 to be the one opened.
		for (int id = 0; id < facings.length; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facings[id];
			ShadowCamera.addCameraInfo(id, info);
		}
		controller = Robolectric.buildActivity(Mr_Main.class).setup();
		main = controller.get();
		view = main.findViewById(R.id.fl);
		texture = new SurfaceTexture(0);
		view.setSurfaceTexture(texture);
		// Passes the view's laid-out size, as a renderer would once the surface exists, before
		// mCamera is read back.
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
		return ReflectionHelpers.getField(main, "mCamera");
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private int visibility(int id) {
		return main.findViewById(id).getVisibility();
	}

	private void assertIcon(int icon, int button) {
		// Compares the resource id the drawable was created from, so the check is on which icon
		// was set, not on pixels.
		assertEquals(icon, shadowOf(((ImageButton) main.findViewById(button)).getDrawable()).getCreatedFromResId());
	}

	/** Asserts the TextureView's transform: x scale and shift, y scale and shift. */
	private void assertTransform(float sx, float tx, float sy, float ty) {
		// The nine values come back in row order, so a mirrored, unzoomed view reads {-1, 0,
		// width, 0, 1, 0, 0, 0, 1}: x is flipped, then shifted by the width to land back on
		// screen.
		float[] values = new float[9];
		view.getTransform(null).getValues(values);
		assertArrayEquals(new float[] {sx, 0, tx, 0, sy, ty, 0, 0, 1}, values, 0.01f);
	}

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs whatever the click posted to the main looper before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertRated() {
		assertTrue(main.getSharedPreferences("MR_SETTING", Context.MODE_PRIVATE).getBoolean("SWITCH_GIVESTAR", false));
		assertTrue(Inter_V.GiveStar);
		assertEquals(main.getString(R.string.msg_star_ok), ShadowToast.getTextOfLatestToast());
		// Takes the intent off the shadow's queue, so a later getNextStartedActivity does not see
		// it again.
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
	}

	@Test
	public void startOpensTheLastFrontCameraMirroredAtLowBrightness() {
		Camera camera = start(FRONT, BACK, FRONT, BACK);

		assertEquals(2, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera).isPreviewing());
		// The preview turned 90 degrees and kept at 320x240 matches the 3:4 screen set in @Config.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		Camera.Size size = camera.getParameters().getPreviewSize();
		assertEquals(320, size.width);
		assertEquals(240, size.height);
		assertTransform(-1, view.getWidth(), 1, 0);
		assertEquals(0.6f, main.getWindow().getAttributes().screenBrightness, 0);
		assertTrue(Inter_V.closeadView != null);
		assertEquals(View.GONE, visibility(R.id.btMenu3));
	}

	@Test
	public void withoutAFrontCameraCamera0Opens() {
		start(BACK, BACK);

		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void captureButtonPausesAndResumesThePreview() {
		Camera camera = start(BACK, FRONT);

		click(R.id.btCapture);
		assertFalse(shadowOf(camera).isPreviewing());
		assertIcon(R.drawable.icon_play, R.id.btCapture);
		assertEquals(View.VISIBLE, visibility(R.id.btsave));
		// The save button only counts as shown if an animation is attached to it as well.
		assertTrue(main.findViewById(R.id.btsave).getAnimation() != null);

		click(R.id.btCapture);
		assertTrue(shadowOf(camera).isPreviewing());
		assertIcon(R.drawable.icon_pause, R.id.btCapture);
		assertEquals(View.GONE, visibility(R.id.btsave));
	}

	/** Stands in for the system's media store, which the media scanner calls. */
	public static class MediaStore extends ContentProvider {
		/**
		 * A blocking queue, so the test can wait up to a timeout for the scanner's call to arrive.
		 */
		final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records calls as, for example, "scan_file /…/mirror123.png"; "scan_file " is ten
			// characters, hence the substring(10) in the save test.
			calls.add(method + " " + arg);
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveWritesOnePictureOnTheNextTickAndScansIt() throws Exception {
		// Registered under the "media" authority so that the scanner's call reaches this provider.
		MediaStore media = Robolectric.setupContentProvider(MediaStore.class, "media");
		start(BACK, FRONT);
		click(R.id.btCapture);

		click(R.id.btsave);
		// A second save while one is pending must only show msg_wait; the empty poll below proves
		// just one file was scanned.
		click(R.id.btsave);
		assertEquals(main.getString(R.string.msg_wait), ShadowToast.getTextOfLatestToast());
		// Waits in real time, then idle runs whatever is queued on the main looper by then.
		Thread.sleep(1600);
		shadowOf(Looper.getMainLooper()).idle();

		String scan = media.calls.poll(10, TimeUnit.SECONDS);
		assertTrue(scan, scan.matches("scan_file .*/sdcard/DCIM/MirrorCamera/mirror\\d{3,6}\\.png"));
		byte[] png = Files.readAllBytes(new File(scan.substring(10)).toPath());
		Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The saved picture must match the TextureView's size.
		assertEquals(view.getWidth(), picture.getWidth());
		assertEquals(view.getHeight(), picture.getHeight());
		assertEquals(main.getString(R.string.msg_save), ShadowToast.getTextOfLatestToast());

		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(media.calls.poll(1, TimeUnit.SECONDS));
		// Three toasts so far, msg_wait and msg_save among them; no further scan happened during
		// the extra wait.
		assertEquals(3, ShadowToast.shownToastCount());

		// A file stands where the folder should be, so the picture cannot be written.
		Inter_V.sc_path = File.createTempFile("mirror", null) + "/";
		// This save must fail: nothing is scanned and msg_save_fail is shown.
		click(R.id.btsave);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(media.calls.poll(1, TimeUnit.SECONDS));
		assertEquals(main.getString(R.string.msg_save_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lightButtonTogglesFullBrightness() {
		start(BACK, FRONT);

		click(R.id.btRight);
		assertEquals(1.0f, main.getWindow().getAttributes().screenBrightness, 0);
		assertIcon(R.drawable.icon_light_on, R.id.btRight);

		click(R.id.btRight);
		assertEquals(0.6f, main.getWindow().getAttributes().screenBrightness, 0);
		assertIcon(R.drawable.icon_light, R.id.btRight);
	}

	@Test
	public void zoomCyclesThroughThreeLevelsBackToNone() {
		start(BACK, FRONT);
		int width = main.getResources().getDisplayMetrics().widthPixels;
		int height = main.getResources().getDisplayMetrics().heightPixels;
		// Level i uses scales[i], shifts[i] and icons[i], and index 3 is the unzoomed state.
		float[] scales = {1.2f, 1.4f, 1.8f, 1f};
		float[] shifts = {0.1f, 0.2f, 0.4f, 0f};
		int[] icons = {R.drawable.icon_zoom_on1, R.drawable.icon_zoom_on2, R.drawable.icon_zoom_on3, R.drawable.icon_zoom};

		// Five presses, so press % 4 wraps the fifth back to level 0. The y shift is (scale − 1) /
		// 2 of the height, which keeps the picture centred vertically: 1.8 gives 0.8 / 2 = 0.4.
		for (int press = 0; press < 5; press++) {
			int level = press % 4;
			click(R.id.btLeft);
			assertTransform(-scales[level], width, scales[level], -shifts[level] * height);
			assertIcon(icons[level], R.id.btLeft);
		}
	}

	@Test
	public void menuButtonOpensAndClosesTheMenuAndBackOnlyClosesIt() {
		start(BACK, FRONT);

		click(R.id.btTopRight);
		assertEquals(View.VISIBLE, visibility(R.id.ly_RightMenu));
		assertEquals(View.VISIBLE, visibility(R.id.iv_menuedge));
		assertIcon(R.drawable.icon_menu_on, R.id.btTopRight);

		click(R.id.btTopRight);
		assertEquals(View.GONE, visibility(R.id.ly_RightMenu));
		assertEquals(View.GONE, visibility(R.id.iv_menuedge));
		assertIcon(R.drawable.icon_menu, R.id.btTopRight);

		// Reopens the menu so that back can be shown closing it without a dialog and without
		// starting an activity.
		click(R.id.btTopRight);
		back();
		assertEquals(View.GONE, visibility(R.id.ly_RightMenu));
		assertEquals(View.GONE, visibility(R.id.iv_menuedge));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void mirrorMenuTogglesTheFlipAndResetsTheZoom() {
		start(BACK, FRONT);
		int height = main.getResources().getDisplayMetrics().heightPixels;
		// Zooms to level 0 first, so the next step can show the mirror toggle resetting it.
		click(R.id.btLeft);

		// Turning the flip off gives the identity transform. The zoom after it is 1.2 with no x
		// flip and no x shift.
		click(R.id.btMenu1);
		assertTransform(1, 0, 1, 0);
		assertEquals(main.getString(R.string.msg_mirror), ShadowToast.getTextOfLatestToast());
		assertIcon(R.drawable.icon_zoom, R.id.btLeft);
		click(R.id.btLeft);
		assertTransform(1.2f, 0, 1.2f, -0.1f * height);

		// Turning the flip back on also drops the 1.2 zoom, back to the mirrored, unzoomed matrix.
		click(R.id.btMenu1);
		assertTransform(-1, main.getResources().getDisplayMetrics().widthPixels, 1, 0);
		assertEquals(main.getString(R.string.msg_reverse), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoDialogShowsTheVersionAndRateStoresTheRating() {
		start(BACK, FRONT);

		click(R.id.btMenu2);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(info);
		assertEquals(R.drawable.ic_launcher, shadow.getIconId());
		assertEquals(main.getString(R.string.app_name), shadow.getTitle());
		// The version shown in the info dialog is expected to be "v. 1.0".
		assertEquals(main.getString(R.string.msg_info) + "  v. 1.0\n" + main.getString(R.string.msg_star)
				+ Inter_V.LICENCE, shadow.getMessage());
		// Cancel only closes the dialog: nothing is stored and the store is not opened.
		press(info, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(info.isShowing());
		assertFalse(Inter_V.GiveStar);
		assertNull(shadowOf(main).getNextStartedActivity());

		click(R.id.btMenu2);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertRated();
	}

	@Test
	public void iconsMenuHidesAndShowsTheBottomButtons() {
		start(BACK, FRONT);

		// Hides the three bottom buttons, but the menu button stays, so the menu can be reopened.
		click(R.id.btMenu4);
		for (int button : new int[] {R.id.btCapture, R.id.btLeft, R.id.btRight}) {
			assertEquals(View.GONE, visibility(button));
		}
		assertEquals(View.VISIBLE, visibility(R.id.btTopRight));

		click(R.id.btMenu4);
		for (int button : new int[] {R.id.btCapture, R.id.btLeft, R.id.btRight}) {
			assertEquals(View.VISIBLE, visibility(button));
		}
	}

	@Test
	public void backPromptsForARatingFourTimesInTenElseOpensTheQuitScreen() {
		start(BACK, FRONT);
		int prompts = 0;

		// Each press either starts Mr_Close or shows a rating prompt and starts nothing. At 4 in
		// 10, a thousand presses average 400 prompts with a standard deviation near 15.5, so 330
		// to 470 is about ±4.5 deviations.
		for (int press = 0; press < 1000; press++) {
			back();
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next == null) {
				prompts++;
			} else {
				assertEquals(Mr_Close.class.getName(), next.getComponent().getClassName());
			}
		}
		// Every press that started nothing must have shown exactly one dialog.
		assertEquals(prompts, ShadowDialog.getShownDialogs().size());
		assertTrue("prompts: " + prompts, prompts > 330 && prompts < 470);

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.msg_star), shadowOf(prompt).getMessage());
		press(prompt, AlertDialog.BUTTON_POSITIVE);
		assertRated();
	}

	@Test
	public void aRatingGivenKeepsThePromptAwayAfterARestart() {
		start(BACK, FRONT);
		click(R.id.btMenu2);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// Discards the store intent that the rating started.
		shadowOf(main).getNextStartedActivity();
		controller.pause().stop().destroy();
		// A new process starts with the static fields at their defaults.
		Inter_V.GiveStar = false;
		// Clears the dialogs from the first activity, so the final check sees only the new one's.
		ShadowDialog.reset();
		start(BACK, FRONT);

		// The rating is read back from preferences at start, since GiveStar was cleared above.
		assertTrue(Inter_V.GiveStar);
		// With a 0.4 prompt chance, thirty presses in a row without a prompt would occur about
		// 0.6^30 ≈ 2 × 10⁻⁷ of the time, so this tests that the prompt is off.
		for (int press = 0; press < 30; press++) {
			back();
			assertEquals(Mr_Close.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void quitScreenShowsTheSharedBannerAndCancelReturns() {
		start(BACK, FRONT);
		View banner = Inter_V.closeadView;
		// Marked as rated, so back goes straight to Mr_Close.
		Inter_V.GiveStar = true;
		back();

		// Built from the very intent Mr_Main started.
		ActivityController<Mr_Close> close = Robolectric.buildActivity(Mr_Close.class, shadowOf(main).getNextStartedActivity()).setup();
		assertTrue(close.get().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		LinearLayout slot = close.get().findViewById(R.id.ly_close_ad);
		// The same banner object Mr_Main held must be placed in the quit screen's slot.
		assertSame(banner, slot.getChildAt(0));

		close.get().findViewById(R.id.btn_close_cancel).performClick();
		assertTrue(close.get().isFinishing());
		// Pausing Mr_Close clears the shared banner reference.
		close.pause();
		assertNull(Inter_V.closeadView);
	}

	@Test
	public void cameraIsReleasedWhenTheSurfaceGoesOrTheScreenIsDestroyed() {
		Camera camera = start(BACK, FRONT);
		// Plays the renderer's part again, this time for the surface going away.
		view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
		assertTrue(shadowOf(camera).isReleased());
		// Dropped, so that onDestroy does not release it a second time.
		assertNull(ReflectionHelpers.getField(main, "mCamera"));

		// A second start in the same test re-registers the same camera ids and builds a fresh
		// Mr_Main.
		camera = start(BACK, FRONT);
		controller.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}
}
