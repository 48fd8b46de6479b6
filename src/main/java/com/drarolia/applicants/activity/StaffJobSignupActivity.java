/*
 * Lets a staff user apply for a job whose job_id and job_name come from the launching intent. A
 * self-introduction line is built from the résumé stored under 'user_info'. The send button posts
 * uid, job_id and the combined text through MyHttpRequester.staffApplyJob. A 'StaffApplyJob' reply
 * opens StaffJobSccuessActivity with the job name, and this screen closes shortly after. Résumé
 * edits go through StaffSettingEditVitaeActivity with request code 105; the result rewrites the
 * introduction line and updates the stored résumé.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.drarolia.R;
import com.drarolia.applicants.entity.StaffVitaeEntity;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.MyEditText;
import com.drarolia.common.view.timer.util.DateUtil;

import org.kymjs.kjframe.http.HttpParams;

@SuppressLint("NewApi")
public class StaffJobSignupActivity extends BaseActivity implements View.OnClickListener{

	private String job_name,job_id;
	private TextView my_info,txt_editvitae;
	private MyEditText my_intro;
	private Button btn_send_apply;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.staff_job_signup_activity);
		intent = getIntent();
		// Either extra may be null if the launcher omits it; job_id goes into the request and
		// job_name is forwarded to the success screen.
		job_id = intent.getStringExtra("job_id");
		job_name = intent.getStringExtra("job_name");
		// Registered through addTemp; the success screen's back button calls finishTemp.
		ActivityStackControlUtil.addTemp(this);
		initDatas();
	}
	
	private void initDatas() {
		my_info = (TextView) findViewById(R.id.my_info);
		txt_editvitae = (TextView) findViewById(R.id.txt_editvitae);
		my_intro = (MyEditText) findViewById(R.id.my_intro);
		btn_send_apply = (Button) findViewById(R.id.btn_send_apply);
		
        // When no résumé is stored, the info line stays empty, and the send step then uses only
        // the typed introduction.
        StaffVitaeEntity vitae = (StaffVitaeEntity) SharedPreferencesUtils.getObj(baseContext, "user_info", StaffVitaeEntity.class);
        if(vitae != null){
        	
            String name = TextUtils.isEmpty(vitae.getName()) ? "" : vitae.getName();
            // Age comes from DateUtil.getAge on the birthday, or '0' without one. Example: an
            // empty name, no birthday and sex '2' give the line 我是，0岁，女.
            String old = TextUtils.isEmpty(vitae.getBirthday()) ? "0" : DateUtil.getAge(vitae.getBirthday())+"";
            String sex = "";
            // Empty sex and '1' both map to 男, and '2' maps to 女. Any other code leaves the sex
            // part blank.
            if(TextUtils.isEmpty(vitae.getSex())){
            	sex = "男";
            }else if(vitae.getSex().equals("1")){
            	sex = "男";            	
            }else if(vitae.getSex().equals("2")){
            	sex = "女";
            }

            my_info.setText("我是" + name + "，" + old + "岁，" + sex);
        }
        else{
            my_info.setText("");
        }		
		
		txt_editvitae.setOnClickListener(this);
		btn_send_apply.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
	       switch (v.getId()) {
			case R.id.txt_editvitae:
	        	Intent intent = new Intent(StaffJobSignupActivity.this , StaffSettingEditVitaeActivity.class);//个人信息设置
	        	intent.putExtra("edit_type", 1);
	        	// Request code 105 is the one onActivityResult handles; edit_type 1 is passed
	        	// through to the edit screen.
	        	startActivityForResult(intent, 105);
				break;			
			case R.id.btn_send_apply:{
		        HttpParams paramss = new HttpParams();
		        paramss.put("uid", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));
		        paramss.put("job_id", job_id);
		        // Joins the info line and the typed introduction with '。'. When the info line is
		        // empty only the introduction is sent, so the content never starts with a lone
		        // '。'.
		        if(TextUtils.isEmpty(my_info.getText().toString())){
		        	paramss.put("content", my_intro.getText().toString());		        		
		        }
		        else{
		        	paramss.put("content", my_info.getText().toString()+"。"+my_intro.getText().toString());
		        }
		        // The reply arrives in httpCallBack under the tag 'StaffApplyJob'.
		        MyHttpRequester.staffApplyJob(baseContext,paramss,httpCallBack);				
				}
				break;
			case R.id.title_left_button:
				finish();
				break;
		}
	}
	/**
	 * Only the 'StaffApplyJob' tag is acted on. Failures go to the base onFailure unchanged, so
	 * this screen stays open.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		
		@Override
		public void onCallback(String tag, JsonArray obj) {
			if(tag.equals("StaffApplyJob")){
				
		        Intent intent = new Intent(StaffJobSignupActivity.this , StaffJobSccuessActivity.class);
		        intent.putExtra("job_name", job_name);
		        startActivity(intent);
		        // Finishes this screen 500 ms after the success screen is started; any exception
		        // from finish is caught and printed.
		        new Handler().postDelayed(new Runnable() {
					public void run() {
						 try {
				                finish();
				            } catch (IllegalArgumentException e) {
				                e.printStackTrace();
				            } catch (Exception e) {
				                e.printStackTrace();
				            }
					}
				}, 500);				
			}
		}

		@Override
		public void onFailure(String tag,int errorNo, String strMsg) {
			super.onFailure(tag,errorNo, strMsg);
		}
		
	};
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an intent are handled; anything else leaves the info line as it
        // was.
        if (data != null) {
            switch (requestCode) {
                case 105:{
                	
                	// Name, age and sex must all be present. The line is rebuilt from them
                	// directly, so the age shown is the returned value, not one computed from a
                	// birthday.
                	if(data != null && data.hasExtra("name") && data.hasExtra("age") && data.hasExtra("sex")){
	                    my_info.setText("我是" +data.getStringExtra("name") + "，" + data.getStringExtra("age") + "岁，" + data.getStringExtra("sex"));
	                    StaffVitaeEntity vitae = (StaffVitaeEntity) SharedPreferencesUtils.getObj(baseContext, "user_info", StaffVitaeEntity.class);
	                    if(vitae != null){
		                    vitae.setName(data.getStringExtra("name"));
		                    vitae.setOld(data.getStringExtra("age"));
		                    // Maps the returned text back to the stored code: 男 becomes '1' and
		                    // anything else '2', reversing the mapping in initDatas.
		                    vitae.setSex(data.getStringExtra("sex").equals("男")? "1": "2");
		                    SharedPreferencesUtils.setObj(baseContext, "user_info", vitae);
	                    }
                	}
                }
                break;
            }
        }
    }


}
