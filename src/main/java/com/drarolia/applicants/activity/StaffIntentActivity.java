/*
 * Collects a staff member's job-category choices and free-time slots, sends them to the server,
 * and then moves on to the main screen. initData builds a 22-entry list of "0"/"1" flags, and each
 * time-slot button flips the entry at the index held in its view tag. On the complete button, the
 * category ids come from the grid adapter and both lists are joined into comma strings for
 * MyHttpRequester.staffIntent. A success reply posts delayed handler messages that dismiss the
 * tips dialog, show the server message, and then copy temp_token into token before opening
 * StaffMainActivity.
 */
package com.drarolia.applicants.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.adapter.IntentGridAdapter;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetConstants;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * app意向
 */
public class StaffIntentActivity extends BaseActivity {
	@BindView(id=R.id.intnet_gridview)
	private GridView intnet_gridview;
	@BindView(id=R.id.btn_intent_complete,click=true)
	private Button btn_intent_complete;
	@BindView(id=R.id.one_am,click=true)
	private ImageButton one_am;
	@BindView(id=R.id.two_am,click=true)
	private ImageButton two_am;
	@BindView(id=R.id.three_am,click=true)
	private ImageButton three_am;
	@BindView(id=R.id.four_am,click=true)
	private ImageButton four_am;
	@BindView(id=R.id.five_am,click=true)
	private ImageButton five_am;
	@BindView(id=R.id.six_am,click=true)
	private ImageButton six_am;
	@BindView(id=R.id.seven_am,click=true)
	private ImageButton seven_am;
	@BindView(id=R.id.one_pm,click=true)
	private ImageButton one_pm;
	@BindView(id=R.id.two_pm,click=true)
	private ImageButton two_pm;
	@BindView(id=R.id.three_pm,click=true)
	private ImageButton three_pm;
	@BindView(id=R.id.four_pm,click=true)
	private ImageButton four_pm;
	@BindView(id=R.id.five_pm,click=true)
	private ImageButton five_pm;
	@BindView(id=R.id.six_pm,click=true)
	private ImageButton six_pm;
	@BindView(id=R.id.seven_pm,click=true)
	private ImageButton seven_pm;
	@BindView(id=R.id.one_night,click=true)
	private ImageButton one_night;
	@BindView(id=R.id.two_night,click=true)
	private ImageButton two_night;
	@BindView(id=R.id.three_night,click=true)
	private ImageButton three_night;
	@BindView(id=R.id.four_night,click=true)
	private ImageButton four_night;
	@BindView(id=R.id.five_night,click=true)
	private ImageButton five_night;
	@BindView(id=R.id.six_night,click=true)
	private ImageButton six_night;
	@BindView(id=R.id.seven_night,click=true)
	private ImageButton seven_night;
	private IntentGridAdapter intentAdapter;
	
	/**
	 * One "0"/"1" flag per time slot, indexed by the integer in each slot button's tag; it is
	 * created in initData, so it must exist before any slot click.
	 */
	private List<String> chooseWeekList;
	/**
	 * Category ids read from the adapter when the complete button is pressed.
	 */
	private List<String> choosedList;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_intent_activity);
	}
	@Override
	public void initData() {
		super.initData();
		chooseWeekList=new ArrayList<String>();
		// Fills 22 unselected flags, so every slot button tag must parse to an index from 0 to 21.
		for (int i = 0; i < 22; i++) {
			chooseWeekList.add("0");
		}
	}
	@Override
	public void initDataFromThread() {
		super.initDataFromThread();
		// The adapter is built on the shared BaseApplication.mJobCategoryList, and the selection
		// is read back later through getChooseMap.
		intentAdapter=new IntentGridAdapter(this, BaseApplication.mJobCategoryList);
		intnet_gridview.setAdapter(intentAdapter);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// All slot buttons share one toggle path; the complete button validates the input and then
		// submits it.
		switch (v.getId()) {
		case R.id.one_am:
		case R.id.two_am:
		case R.id.three_am:
		case R.id.four_am:
		case R.id.five_am:
		case R.id.six_am:
		case R.id.seven_am:
		case R.id.one_pm:
		case R.id.two_pm:
		case R.id.three_pm:
		case R.id.four_pm:
		case R.id.five_pm:
		case R.id.six_pm:
		case R.id.seven_pm:
		case R.id.one_night:
		case R.id.two_night:
		case R.id.three_night:
		case R.id.four_night:
		case R.id.five_night:
		case R.id.six_night:
		case R.id.seven_night:
			setIntentTime(v);
			break;
		case R.id.btn_intent_complete:
			choosedList=intentAdapter.getChooseMap();
			// Categories are checked first, so when neither categories nor slots are chosen only
			// the category toast appears.
			if (choosedList==null || choosedList.size()==0) {
				Toast.makeText(getApplicationContext(), "请选择兼职类型", Toast.LENGTH_SHORT).show();
			}else {
				// At least one slot must be flagged "1" before anything is sent.
				if (chooseWeekList==null || !chooseWeekList.contains("1")) {
					Toast.makeText(getApplicationContext(), "请选择空闲时间", Toast.LENGTH_SHORT).show();
				}else {
					String categoryIds=getCategoryIds(choosedList);
					// All 22 flags are sent, not just the selected ones; for example, slots 0 and
					// 3 chosen give "1,0,0,1,0,...,0".
					String times=getTimes(chooseWeekList);
					HttpParams params=new HttpParams();
					// The uid comes from shared preferences, falling back to an empty string when
					// it is absent.
					params.put("uid", (String)SharedPreferencesUtils.getParam(getApplicationContext(), "uid", ""));
					params.put("job_category_ids", categoryIds);
					params.put("freetime", times);
					MyHttpRequester.staffIntent(baseContext,params, httpCallBack);
				}
			}
			break;
		case R.id.title_left_txtbutton:
			finish();
			break;
		}
	}
	private void setIntentTime(View v) {
		// The tag must be a String holding an integer; its value is the index into chooseWeekList.
		int tag=Integer.parseInt((String) v.getTag());
		// "0" becomes "1" and shows the weekday image; anything else resets to "0" with a
		// transparent image, so a second tap undoes the first.
		if (chooseWeekList.get(tag).equals("0")) {
			chooseWeekList.set(tag, "1");
			((ImageButton)v).setImageResource(R.drawable.regist_intent_weekday);
		}else {
			chooseWeekList.set(tag, "0");
			((ImageButton)v).setImageResource(R.drawable.transparent);
		}
	}
	/**
	 * 获取品类ids
	 * @param choosedList
	 * @return
	 */
	private String getCategoryIds(List<String> choosedList) {
		// Builds "a,b,c," and then drops the trailing comma; for example, ["3","7"] gives "3,7,",
		// which becomes "3,7". The caller only reaches this with a non-empty list, because an
		// empty one would make substring(0, -1) throw.
		String categoryIds="";
		for (int i = 0; i < choosedList.size(); i++) {
			categoryIds+=choosedList.get(i)+",";
		}
		return categoryIds.substring(0, categoryIds.length()-1);
	}
	/**
	 * 获取空闲时间
	 * @param chooseWeekList
	 * @return
	 */
	private String getTimes(List<String> chooseWeekList) {
		// Same join as getCategoryIds; since the list always holds 22 entries, the result always
		// has 22 values and 21 commas.
		String time="";
		for (int i = 0; i < chooseWeekList.size(); i++) {
			time+=chooseWeekList.get(i)+",";
		}
		return time.substring(0, time.length()-1);
	}
	private HttpCallBack httpCallBack=new HttpCallBack() {
		@Override
		public void onSuccess(String tag, String t) {
			super.onSuccess(tag, t);
			try {
				JSONObject obj=new JSONObject(t);
				// A reply lacking either errorNum or message is ignored, leaving the tips dialog
				// and the screen as they are.
				if (obj.has("errorNum") && obj.has("message")) {
					int errorNum=obj.getInt("errorNum");
					String message=obj.getString("message");
					if (errorNum==NetConstants.ErrorCode.SUCCESS_CODE) {
						if (tag.equals("StaffIntent")) {
							// All three messages get the same one-second delay and are posted in
							// this order, so the handler runs them as dismiss, then toast, then
							// navigate.
							handler.sendEmptyMessageDelayed(0, 1000L);
							Message msg=new Message();
							msg.what=1;
							msg.obj=message;
							handler.sendMessageDelayed(msg, 1000L);
							Message msga=new Message();
							msga.what=2;
							msga.obj=StaffLoginActivity.class;
							handler.sendMessageDelayed(msga, 1000L);
						}
					}else {
						// On a server error code, the tips dialog is closed if it is showing and
						// the server message is shown, and the user stays on this screen to retry.
						if (MyHttpRequester.getTipsDialog()!=null && MyHttpRequester.getTipsDialog().getDialog()!=null && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
							MyHttpRequester.getTipsDialog().dismiss();
						}
						Toast.makeText(StaffIntentActivity.this, message, Toast.LENGTH_LONG).show();
					}
				}
			}catch (Exception e) {
				// JSON parsing failures are only logged, with no feedback to the user.
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			// A transport failure closes the dialog if it is showing and passes the failure
			// message to NetUtil.checkNet.
			if (MyHttpRequester.getTipsDialog()!=null && MyHttpRequester.getTipsDialog().getDialog()!=null && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
				MyHttpRequester.getTipsDialog().dismiss();
			}
			NetUtil.checkNet(baseContext, strMsg);
		}
	};
	/**
	 * The handler carries the delayed steps posted by httpCallBack's success branch.
	 */
	private Handler handler=new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyHttpRequester.getTipsDialog().dismiss();
				break;
			case 1:
				String message=(String) msg.obj;
				// This is an exact string match; any other message is shown as the server sent it.
				if (message.equals("success：")) {
					Toast.makeText(StaffIntentActivity.this, "设置成功", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(StaffIntentActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				// The stored temp_token becomes the token (an empty string if it is absent) before
				// the main screen opens.
				String temp_token = (String) SharedPreferencesUtils.getParam(StaffIntentActivity.this, "temp_token", "");
				SharedPreferencesUtils.setParam(StaffIntentActivity.this, "token", temp_token);
				startActivity(new Intent(StaffIntentActivity.this,StaffMainActivity.class));
				// Finishing removes this screen so that back navigation does not return to it.
				finish();
				break;

			default:
				break;
			}
		}
	};
}
