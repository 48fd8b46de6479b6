/*
 * Walks the user from a version check to the system installer. checkUpdate compares the release's
 * version code with the installed one, showNoticeDialog asks for consent, download shows a
 * progress dialog and runs downloadApk on a worker thread, and installApk hands the saved file to
 * the installer. The download thread never touches views: every dialog and Toast call is posted
 * through handler, which runs on the main looper. progressDialog is shared between download and
 * those posted runnables, and it exists only once download has created it.
 */
package com.drarolia.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drarolia.common.entity.AppVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kymjs.kjframe.utils.FileUtils;

/**
 * Offers a newer release of the app: a dialog shows its version and content, and on consent its
 * APK is downloaded with a progress dialog and handed to the system installer.
 */
public class NUpdateManager {
	/**
	 * The activity builds the dialogs and starts the installer, so it must still be alive when the
	 * download thread posts its result.
	 */
	private Activity context;
	private AppVersion version;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	public NUpdateManager(Activity context, AppVersion version) {
		this.context = context;
		this.version = version;
	}

	/**
	 * Shows the update dialog when the release's version code is above the installed one.
	 */
	public void checkUpdate() {
		// parseInt throws NumberFormatException when the release's code is not a whole number;
		// e.g. release "12" against installed 11 shows the dialog, and equal codes show nothing.
		if (Integer.parseInt(version.getVersion_code()) > getVersionCode()) {
			showNoticeDialog();
		}
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning 0 makes any positive release code count as newer.
			return 0;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + version.getVersion_name())
				.setMessage(version.getContent())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The notice is dismissed first, so the progress dialog is the only one on
						// screen.
						dialog.dismiss();
						download();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void download() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载 " + version.getVersion_name());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// The user cannot close the dialog while the thread writes; only one of the two posted
		// runnables dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The version name is part of the file name, so each release gets its own file under
		// pjob/update, and downloading the same release again overwrites it.
		final File apkFile = new File(FileUtils.getSavePath("pjob" + File.separator + "update" + File.separator
				+ "pjob_" + version.getVersion_name() + ".apk"));
		new Thread() {
			@Override
			public void run() {
				try {
					downloadApk(apkFile);
					// The installer starts only after downloadApk has returned normally, so both
					// streams are already closed.
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							installApk(apkFile);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Writes the APK at the release's url to apkFile, reporting the percentage to the progress
	 * dialog.
	 */
	private void downloadApk(File apkFile) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(version.getUrl()).openConnection();
		try {
			// A status other than 200 becomes an IOException, so download shows the failure toast
			// instead of installing an error page.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length, and then the progress
			// stays at 0.
			final int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			try {
				byte[] buffer = new byte[4096];
				int count = 0;
				int shown = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					count += read;
					// Multiplying as a long keeps count * 100 from overflowing an int on large
					// files; e.g. 2,500,000 of 10,000,000 bytes gives 25.
					final int progress = length > 0 ? (int) (count * 100L / length) : 0;
					// A post is made only when the whole percentage rises, so there are at most
					// about 100 posts rather than one per 4 KB read.
					if (progress > shown) {
						shown = progress;
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
				}
			} finally {
				// Both streams are closed even when a write fails; the outer finally then
				// disconnects.
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
