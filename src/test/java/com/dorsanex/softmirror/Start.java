/*
 * Lays out the fake camera hardware, finds the launcher activity through the package manager,
 * supplies its surface by hand as the renderer would, then draws the window into a bitmap and
 * saves it as a PNG. A closing line reports the camera opened, the transform and the brightness.
 */
package com.dorsanex.softmirror;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileOutputStream;

/**
 * The start, not a test: does the phone's part under Robolectric (a back camera 0 and a front
 * camera 1, and the renderer that hands the TextureView its surface), brings up the manifest's
 * launcher activity and writes what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Each facing constant doubles as the camera id, so the back camera is id 0 and the front
		// camera id 1.
		for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		Context context = RuntimeEnvironment.getApplication();
		// Looked up from the manifest rather than naming a class, so whichever activity is the
		// launcher comes up.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();

		TextureView view = activity.findViewById(R.id.fl);
		SurfaceTexture texture = new SurfaceTexture(0);
		view.setSurfaceTexture(texture);
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());

		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode is what lets this bitmap hold real drawn pixels that can be
		// compressed.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and the open throws FileNotFoundException
		// if no target folder exists there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getLocalClassName() + " is up: camera " + ShadowCamera.getLastOpenedCameraId()
				+ " open, view transform " + view.getTransform(null) + ", brightness "
				+ activity.getWindow().getAttributes().screenBrightness + "; the screen is in target/screen.png");
	}
}
