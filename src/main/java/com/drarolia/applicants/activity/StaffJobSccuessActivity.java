/*
 * Confirmation screen shown after a job step. Its texts and share button depend on the 'mode'
 * value in shared preferences. In the staff system the share button opens an ActionShareSheet, and
 * the item picked comes back through onClick(int, String); otherwise the button opens
 * CorpSettingJobManageActivity. The job name comes from the launching intent, with a fixed slogan
 * as fallback, and is used as the share title and text. initDatas creates the QQShareManager, and
 * onActivityResult later uses it to pass QQ results to the Tencent SDK. The back key is disabled,
 * so the screen is left only through its own buttons.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.share.QQShareManager;
import com.drarolia.common.share.WeixinShareManager;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.ActionShareSheet;
import com.drarolia.company.activity.CorpSettingJobManageActivity;
import com.tencent.tauth.Tencent;

@SuppressLint("NewApi")
public class StaffJobSccuessActivity extends BaseActivity implements View.OnClickListener,ActionShareSheet.OnActionSheetSelected,DialogInterface.OnCancelListener {
	private TextView txt_tip,txt_share,txt_back;
	private String job_name;
	/**
	 * QQ share helper set in initDatas; onActivityResult dereferences it, so initDatas must have
	 * run before any result arrives.
	 */
	private QQShareManager qqs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.make_job_success_activity);
		// Registered through add. The txt_back button later calls finishTemp, while the signup
		// screen that launches this one registers through addTemp.
		ActivityStackControlUtil.add(this);
		
		initDatas();
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	Toast.makeText(StaffJobSccuessActivity.this, "onNewIntent", Toast.LENGTH_SHORT).show();
    }


	private void initDatas() {
		qqs = QQShareManager.getInstance(StaffJobSccuessActivity.this);
		
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		txt_share = (TextView) findViewById(R.id.txt_share);
		txt_back = (TextView) findViewById(R.id.txt_back);
		
		txt_share.setOnClickListener(this);
		txt_back.setOnClickListener(this);
		
		// Casts the stored 'mode' to Integer, using 0 when nothing is stored. Any value other than
		// STAFF_SYSTEM_CODE takes the company branch.
		if(Constants.STAFF_SYSTEM_CODE == (Integer)SharedPreferencesUtils.getParam(StaffJobSccuessActivity.this, "mode",0)){//当前为兼职者系统
	        txt_tip.setText("请等待企业录用");
	        txt_share.setText("邀请小伙伴一起兼职");
		}else{//当前为企业系统
	        txt_tip.setText("请等待兼职者回复");
	        txt_share.setText("到兼职管理中查看更多");
		}
	        
        // Without the extra, a fixed slogan is used instead, so the share title and message are
        // never built from a missing name.
        if(getIntent().hasExtra("job_name")){
        	job_name = getIntent().getStringExtra("job_name");
        }
        else{
        	job_name = "找兼职就上Easy兼职";
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
	       // txt_back finishes this screen first and then calls finishTemp; title_left_button only
	       // finishes this screen.
	       switch (v.getId()) {
			case R.id.title_left_button:
				finish();
				break;
			case R.id.txt_back:
				finish();
				ActivityStackControlUtil.finishTemp();
				break;
			case R.id.txt_share:
		        // Reads 'mode' again at click time, so the branch follows the value stored now
		        // rather than the one read in initDatas.
		        if(Constants.STAFF_SYSTEM_CODE == (Integer)SharedPreferencesUtils.getParam(baseContext, "mode",0)){//当前为兼职者系统
			        ActionShareSheet.showSheet(this, StaffJobSccuessActivity.this, this);
		        }else{//当前为企业系统
		        	startActivity(new Intent(StaffJobSccuessActivity.this,CorpSettingJobManageActivity.class));
		        	// The company branch closes this screen after starting job management, so
		        	// going back from there does not return here.
		        	finish();
		        }
				break;
		}
	}

    /**
     * Empty override: the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every activity result, whatever its request code, to the Tencent SDK together
		// with the QQ manager's iUiListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqs.iUiListener);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(int whichButton, String message) {
		WeixinShareManager wsm = WeixinShareManager.getInstance(StaffJobSccuessActivity.this);
		switch (whichButton) {
		case 0:
			wsm.shareByWeixin(wsm.new ShareContentWebpage("找兼职就上Easy兼职 "+job_name+" http://apk.hiapk.com/appinfo/com.drarolia", job_name, "http://apk.hiapk.com/appinfo/com.drarolia", Constants.SHARE_IMAGE),1);
			break;
		case 1:
	        Intent intent = new Intent(StaffJobSccuessActivity.this , StaffShareEmptyActivity.class);
	        intent.putExtra("shareMsg", job_name);
	        startActivity(intent);	        
			break;
		case 2://QQ 
			qqs.shareByQQ(StaffJobSccuessActivity.this, qqs.new ShareContentWebpage("找兼职就上Easy兼职",job_name, "http://apk.hiapk.com/appinfo/com.drarolia", "http://a2.qpic.cn/psb?/V100CHmD0tKxbH/DjzIiw7is*9ToqUr8dESy*Lu6GRza8gNflN9lBPeK5k!/b/dAwBAAAAAAAA&bo=LAEsAQAAAAADByI!&rf=viewer_4"),2);
	  		// The response listener is attached right after shareByQQ is called. Codes 2 and 3
	  		// both show the failure toast, and any other code shows nothing.
	  		qqs.setOnQQShareResponse(new QQShareManager.QQShareResponse() {
	  			public void respCode(int code) {
	  				switch (code) {
	  				case 0://shareSuccess
	  					Toast.makeText(baseContext, "分享成功", Toast.LENGTH_SHORT).show();
	  					break;
	  				case 1://cancel
	  					Toast.makeText(baseContext, "取消分享", Toast.LENGTH_SHORT).show();
	  					break;
	  				case 2://error
	  					Toast.makeText(baseContext, "分享失败", Toast.LENGTH_SHORT).show();
	  					break;
	  				case 3:
	  					Toast.makeText(baseContext, "分享失败", Toast.LENGTH_SHORT).show();
	  					break;
	  				}

	  			}
	  		});
			break;
		case 3:
			wsm.shareByWeixin(wsm.new ShareContentWebpage("找兼职就上Easy兼职", job_name, "http://apk.hiapk.com/appinfo/com.drarolia", Constants.SHARE_IMAGE),0);
			
			break;
		}
	}
}
