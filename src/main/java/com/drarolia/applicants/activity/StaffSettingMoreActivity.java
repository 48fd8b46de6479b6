/*
 * Shows the applicant's "more" settings page: a link to an about page, a link to a contact web
 * page, and a cache cleaner that displays how much space cached files take. onCreate binds the
 * rows in initDatas before setCacheSize writes to txt_cache. Clicks are handled in onClick. A
 * confirmed cache clear deletes application data, recomputes the size label and asks the media
 * scanner to rescan two image folders.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.CommonWebActivity;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.CacheUtil;

import java.io.File;

import org.kymjs.kjframe.utils.FileUtils;

/**
 * 应聘者更多
 */
@SuppressLint("NewApi")
public class StaffSettingMoreActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * These rows are only used to attach this activity as their click listener.
	 */
	private LinearLayout lin_about,lin_contact,lin_clearcache;
	/*缓存文件占用的内容*/
	private TextView txt_cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_setting_more_activity);
		ActivityStackControlUtil.add(this);
		// initDatas must run before setCacheSize, because txt_cache is null until it is assigned
		// there. The resulting exception would be swallowed and the label left blank.
		initDatas();
		/*设置缓存文件占用内存*/
		setCacheSize();
	}


	
	/**
	 * 设置缓存文件占用内存
	 */
	private void setCacheSize() {
		try {
			// Adds the sizes of three folders: the internal cache dir, the external cache dir and
			// the pjob save folder. CacheUtil.getCacheSize formats the total into the displayed
			// text. Any exception is caught, and the label then keeps its previous text.
			long cacheSize = CacheUtil.getFolderSize(baseContext.getCacheDir());
			long externalCacheSize = CacheUtil.getFolderSize(baseContext.getExternalCacheDir());
			long temp_code_size = CacheUtil.getFolderSize(FileUtils.getSaveFolder("pjob"));
			String str_cache = CacheUtil.getCacheSize(cacheSize + externalCacheSize+ temp_code_size);
			txt_cache.setText(str_cache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private void initDatas() {
		lin_about = (LinearLayout)findViewById(R.id.lin_about);
		lin_contact = (LinearLayout)findViewById(R.id.lin_contact);
		lin_clearcache = (LinearLayout)findViewById(R.id.lin_clearcache);
		txt_cache = (TextView)findViewById(R.id.txt_cache);
		lin_about.setOnClickListener(this);
		lin_contact.setOnClickListener(this);
		lin_clearcache.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		case R.id.lin_about:
			startActivity(new Intent(this,StaffSettingAboutActivity.class));
			break;
		case R.id.lin_contact:
			Intent intent = new Intent(this,CommonWebActivity.class);
			// CommonWebActivity receives the page title under "name" and the address under "url".
			intent.putExtra("name", "联系我们");
			intent.putExtra("url", "http://www.sample-jobs.example/site/about_wap/");
			startActivity(intent);
			break;
		case R.id.lin_clearcache:
			// Button id 1 is passed to the sheet, and onConfirm checks for that same value before
			// clearing anything.
			ActionTipComfirmSheet.showSheet(baseContext, 1, "确认清除缓存？", new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
				
				@Override
				public void onConfirm(int whichButton, String message) {
					if(whichButton == 1){
						CacheUtil.cleanApplicationData(baseContext);
						// Recomputed right after cleaning so the label shows the size that is
						// left.
						setCacheSize();
						/*通知媒体库重新扫描临时图片目录*/
						Intent commonIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR"); 
						commonIntent.setData(Uri.fromFile(FileUtils.getSaveFolder("pjob" + File.separator + "temp"))); 
						baseContext.sendBroadcast(commonIntent);  
						/*通知媒体库重新扫描拍摄图片目录*/
						Intent cameraIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");  
						cameraIntent.setData(Uri.fromFile(FileUtils.getSaveFolder("pjob" + File.separator + "carmer"))); 
						baseContext.sendBroadcast(cameraIntent);  
					}
				}
			});
			break;
		}
	}
}
