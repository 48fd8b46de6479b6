/*
 * Builds the intents for taking a photo, picking an image and cropping one in CropImageActivity,
 * and starts them with request codes that the caller's onActivityResult tells apart. A Crop wraps
 * one crop intent: output and asSquare write extras into it, so they must be called before start,
 * which only sets the target class and launches it. The camera helpers share the static
 * photoCamare with the caller: getCameraIntent sets it to a fresh cache file, and it holds only
 * until the next takeImage overwrites it.
 */
package com.drarolia.common.view.ncropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.drarolia.common.view.cropimage.CropImageActivity;

import java.io.File;

/**
 * Starts taking a photo, picking one from the gallery, and cropping it in CropImageActivity.
 * Results come back to onActivityResult: REQUEST_CAMERA (the photo is in photoCamare),
 * REQUEST_PICK (the picked image is data.getData()) and REQUEST_CROP (getOutput(data) is the
 * cropped file; data is null when cropping was cancelled).
 * <p>
 * Usage: new Crop(source).output(outputUri).asSquare().start(activity).
 */
public class Crop {

	public static final int REQUEST_CAMERA = 9161;
	public static final int REQUEST_PICK = 9162;
	public static final int REQUEST_CROP = 6709;

	/** Where the last takeImage asked the camera to save its photo. */
	public static Uri photoCamare;

	/**
	 * Filled by the builder calls and sent as it is by start; a second start sends the same
	 * instance with every extra set so far.
	 */
	private Intent cropIntent;

	/**
	 * Crops the image at source.
	 */
	public Crop(Uri source) {
		cropIntent = new Intent();
		cropIntent.setData(source);
	}

	/**
	 * The file the caller wants the crop in, handed to the crop screen as MediaStore.EXTRA_OUTPUT.
	 */
	public Crop output(Uri output) {
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/**
	 * Asks for a square crop (aspect 1:1).
	 */
	public Crop asSquare() {
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		return this;
	}

	/**
	 * Opens the crop screen; the result comes to activity's onActivityResult as REQUEST_CROP.
	 */
	public void start(Activity activity) {
		activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
	}

	/**
	 * Opens the crop screen; the result comes to fragment's onActivityResult as REQUEST_CROP.
	 */
	public void start(Context context, Fragment fragment) {
		fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
	}

	private Intent getIntent(Context context) {
		cropIntent.setClass(context, CropImageActivity.class);
		return cropIntent;
	}

	/**
	 * The cropped image file from a REQUEST_CROP result: the "path" that CropImageActivity saved
	 * it to.
	 */
	public static Uri getOutput(Intent result) {
		return Uri.fromFile(new File(result.getStringExtra("path")));
	}

	/**
	 * Opens the camera; it saves the photo to photoCamare and answers as REQUEST_CAMERA.
	 */
	public static void takeImage(Activity activity) {
		activity.startActivityForResult(getCameraIntent(activity), REQUEST_CAMERA);
	}

	/**
	 * Same as takeImage(Activity), but the result goes to the fragment, and the cache folder comes
	 * from its activity.
	 */
	public static void takeImage(Fragment fragment) {
		fragment.startActivityForResult(getCameraIntent(fragment.getActivity()), REQUEST_CAMERA);
	}

	private static Intent getCameraIntent(Context context) {
		// The millisecond stamp gives each shot its own file name in the app's cache folder, and
		// the static field is overwritten, so only the latest photo can be found.
		photoCamare = Uri.fromFile(new File(context.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoCamare);
		return intent;
	}

	/**
	 * Opens the gallery; the picked image comes back as REQUEST_PICK.
	 */
	public static void pickImage(Activity activity) {
		activity.startActivityForResult(getImagePicker(), REQUEST_PICK);
	}

	public static void pickImage(Fragment fragment) {
		fragment.startActivityForResult(getImagePicker(), REQUEST_PICK);
	}

	private static Intent getImagePicker() {
		// Any app that offers content of an image type can answer.
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
	}
}
