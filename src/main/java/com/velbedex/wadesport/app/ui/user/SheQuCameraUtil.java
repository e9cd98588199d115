/*
 * Runs the avatar flow with system intents. A dialog chooses the gallery (request 1) or the camera
 * (request 2), a crop step (request 3) returns a 150 by 150 square bitmap in its extras, and
 * saveBitmap writes that bitmap to a JPEG under DCIM/Camera. Each step has a fragment overload and
 * an activity overload that differ only in where the result is delivered. The camera writes to a
 * file named from the timeString given to ShowPickDialog, so the caller needs the same string to
 * find the photo afterwards.
 */
package com.velbedex.wadesport.app.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.velbedex.wadesport.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 头像：选图（相册 1 / 拍照 2）、裁剪（3）、保存
 */
public class SheQuCameraUtil {

	/**
	 * 拍照文件名用的时间串
	 */
	public static String getdatatime() {
		// The string has 14 digits and second resolution. Two calls in the same second give the
		// same name, so a later save overwrites the earlier file.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 拍照输出文件：外部存储/DCIM/Camera/timeString.jpg
	 */
	private static Uri cameraUri(String timeString) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/DCIM/Camera");
		// The directory is created if missing so the camera has somewhere to write its file.
		dir.mkdirs();
		return Uri.fromFile(new File(dir, timeString + ".jpg"));
	}

	private static Intent galleryIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		return intent;
	}

	private static Intent cameraIntent(String timeString) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri(timeString));
		return intent;
	}

	private static Intent cropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with 150x150 output gives a square avatar whatever the shape of the source.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// 裁剪后的图片放在返回的extras "data"里
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 选择头像来源，结果回到fragment
	 */
	public static void ShowPickDialog(final Fragment fragment,
			final String timeString) {
		new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.photo_title)
				.setItems(
						new String[] { fragment.getString(R.string.photo_gallery),
								fragment.getString(R.string.photo_camera) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 is the gallery entry, and any other index, which can only
								// be 1 for the camera, starts a capture.
								if (which == 0) {
									fragment.startActivityForResult(galleryIntent(), 1);
								} else {
									fragment.startActivityForResult(
											cameraIntent(timeString), 2);
								}
							}
						}).show();
	}

	/**
	 * 选择头像来源，结果回到activity
	 */
	public static void ShowPickDialog(final Activity activity,
			final String timeString) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.photo_title)
				.setItems(
						new String[] { activity.getString(R.string.photo_gallery),
								activity.getString(R.string.photo_camera) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									activity.startActivityForResult(galleryIntent(), 1);
								} else {
									activity.startActivityForResult(
											cameraIntent(timeString), 2);
								}
							}
						}).show();
	}

	/**
	 * 裁剪图片，结果回到fragment
	 */
	public static void startPhotoZoom(Uri uri, Fragment fragment) {
		fragment.startActivityForResult(cropIntent(uri), 3);
	}

	/**
	 * 裁剪图片，结果回到activity
	 */
	public static void startPhotoZoom(Uri uri, Activity activity) {
		activity.startActivityForResult(cropIntent(uri), 3);
	}

	/**
	 * 保存裁剪后的图片，返回文件路径
	 */
	public static String saveBitmap(Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/DCIM/Camera/" + getdatatime() + "_head.jpg");
		file.getParentFile().mkdirs();
		try {
			// Quality 100 keeps the most detail. The path is returned even when an IOException was
			// caught, so the file may not exist.
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getPath();
	}
}
