/*
 * Lets a staff user edit their part-time preferences: job categories picked in a grid adapter and
 * free-time slots toggled on a grid of image buttons. On start it requests the saved preferences,
 * and the shared callback fills choosedList and chooseWeekList from the reply, then redraws the
 * buttons and the adapter's defaults. Each slot button flips one "0"/"1" entry in chooseWeekList,
 * and submitting joins both lists into comma-separated strings and sends them. Replies are routed
 * by request tag, and the handler then dismisses the tips dialog, shows the result and, after a
 * save, finishes with result code 200.
 */
package com.drarolia.applicants.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class StaffModIntentActivity extends BaseActivity {

	/**
	 * Selected category ids: setJobs fills it from the saved preferences, and the adapter's
	 * selection replaces it on submit.
	 */
	private List<String> choosedList;
	private String defaultJob;
	private String defaultTime;
	/**
	 * One "0"/"1" flag per free-time slot, indexed by each button's parsed string tag, where "1"
	 * means the slot is chosen.
	 */
	private List<String> chooseWeekList;

	@BindView(id = R.id.intnet_gridview)
	private GridView intnet_gridview;
	@BindView(id = R.id.btn_intent_complete, click = true)
	private Button btn_intent_complete; // 提交
	@BindView(id = R.id.one_am, click = true)
	private ImageButton one_am;
	@BindView(id = R.id.two_am, click = true)
	private ImageButton two_am;
	@BindView(id = R.id.three_am, click = true)
	private ImageButton three_am;
	@BindView(id = R.id.four_am, click = true)
	private ImageButton four_am;
	@BindView(id = R.id.five_am, click = true)
	private ImageButton five_am;
	@BindView(id = R.id.six_am, click = true)
	private ImageButton six_am;
	@BindView(id = R.id.seven_am, click = true)
	private ImageButton seven_am;
	@BindView(id = R.id.one_pm, click = true)
	private ImageButton one_pm;
	@BindView(id = R.id.two_pm, click = true)
	private ImageButton two_pm;
	@BindView(id = R.id.three_pm, click = true)
	private ImageButton three_pm;
	@BindView(id = R.id.four_pm, click = true)
	private ImageButton four_pm;
	@BindView(id = R.id.five_pm, click = true)
	private ImageButton five_pm;
	@BindView(id = R.id.six_pm, click = true)
	private ImageButton six_pm;
	@BindView(id = R.id.seven_pm, click = true)
	private ImageButton seven_pm;
	@BindView(id = R.id.one_night, click = true)
	private ImageButton one_night;
	@BindView(id = R.id.two_night, click = true)
	private ImageButton two_night;
	@BindView(id = R.id.three_night, click = true)
	private ImageButton three_night;
	@BindView(id = R.id.four_night, click = true)
	private ImageButton four_night;
	@BindView(id = R.id.five_night, click = true)
	private ImageButton five_night;
	@BindView(id = R.id.six_night, click = true)
	private ImageButton six_night;
	@BindView(id = R.id.seven_night, click = true)
	private ImageButton seven_night;
	private IntentGridAdapter intentAdapter;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_modintent_activity);
	}

	@Override
	public void initData() {
		// Both lists and the adapter are built in this method, and the saved-preference reply
		// later writes into them through httpCallBack.
		super.initData();
		// 调用通过请求获取以前所设置的兼职类型和空闲时间
		HttpParams params = new HttpParams();
		params.put("uid",
				(String) SharedPreferencesUtils.getParam(baseContext, "uid",
						""));
		MyHttpRequester.staffPurposeSet(baseContext, params, httpCallBack);

		choosedList = new ArrayList<String>();
		chooseWeekList = new ArrayList<String>();
		// Pre-sizes the list with 22 unselected flags so setIntentTime can get and set entries by
		// index.
		for (int i = 0; i < 22; i++) {
			chooseWeekList.add("0");
		}
		// The grid shows the application-wide BaseApplication.mJobCategoryList, and the adapter
		// keeps track of which categories are ticked.
		intentAdapter = new IntentGridAdapter(this,
				BaseApplication.mJobCategoryList);
		intnet_gridview.setAdapter(intentAdapter);

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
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
			// The adapter's current selection replaces whatever setJobs loaded, so the ids sent
			// are the ones the grid shows.
			choosedList = intentAdapter.getChooseMap();
			if (choosedList == null || choosedList.size() == 0) {
				Toast.makeText(getApplicationContext(), "请选择兼职类型", Toast.LENGTH_SHORT).show();
				return;
			}
			// At least one free-time slot must be selected.
			if (chooseWeekList == null || !chooseWeekList.contains("1")) {
				Toast.makeText(getApplicationContext(), "请选择空闲时间", Toast.LENGTH_SHORT).show();
				return;
			}

			// Example: categories ["3","7"] become "3,7", and flags ["0","1","0"] become "0,1,0".
			String categoryIds = getCategoryIds(choosedList);
			String times = getTimes(chooseWeekList);

			HttpParams params = new HttpParams();
			params.put("uid", (String) SharedPreferencesUtils.getParam(
					getApplicationContext(), "uid", ""));
			params.put("job_category_ids", categoryIds);
			params.put("freetime", times);

			// Uses the same httpCallBack as the load request, and the "StaffIntent" tag tells
			// onSuccess that this reply is for the save.
			MyHttpRequester.staffIntent(baseContext, params, httpCallBack);
			break;
		case R.id.title_left_button:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Toggles the slot named by the button's tag: "0" becomes "1" with the weekday highlight, and
	 * any other value becomes "0" with a transparent image.
	 */
	private void setIntentTime(View v) {

		int tag = Integer.parseInt((String) v.getTag());
		if (chooseWeekList.get(tag).equals("0")) {
			chooseWeekList.set(tag, "1");
			((ImageButton) v).setImageResource(R.drawable.regist_intent_weekday);
		} else {
			chooseWeekList.set(tag, "0");
			((ImageButton) v).setImageResource(R.drawable.transparent);
		}
	}

	/**
	 * Redraws a button from its current flag without changing the list, and is used after setTimes
	 * rebuilds the flags from the server.
	 */
	private void setTime(ImageButton v) {
		int tag = Integer.parseInt((String) v.getTag());
		if (chooseWeekList.get(tag).equals("0")) {
			v.setImageResource(R.drawable.transparent);
		} else {
			v.setImageResource(R.drawable.regist_intent_weekday);
		}
	}

	/**
	 * Joins the ids with commas, then drops the final comma. It needs a non-empty list, which
	 * widgetClick checks before calling it.
	 */
	private String getCategoryIds(List<String> choosedList) {
		String categoryIds = "";
		for (int i = 0; i < choosedList.size(); i++) {
			categoryIds += choosedList.get(i) + ",";
		}
		return categoryIds.substring(0, categoryIds.length() - 1);
	}

	/**
	 * Uses the same join as getCategoryIds over every flag, selected or not, so the server
	 * receives the full slot vector.
	 */
	private String getTimes(List<String> chooseWeekList) {
		String time = "";
		for (int i = 0; i < chooseWeekList.size(); i++) {
			time += chooseWeekList.get(i) + ",";
		}
		return time.substring(0, time.length() - 1);
	}

	/**
	 * Handles the replies to both requests on this screen. Only replies that carry errorNum and
	 * message are acted on, and any parse error is just printed.
	 */
	private HttpCallBack httpCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(String tag, String t) {
			super.onSuccess(tag, t);
			try {
				JSONObject obj = new JSONObject(t);
				if (obj.has("errorNum") && obj.has("message")) {
					int errorNum = obj.getInt("errorNum");
					String message = obj.getString("message");
					if (errorNum == NetConstants.ErrorCode.SUCCESS_CODE) {
						if (tag.equals("StaffPurposeSet")) {
							if (obj.has("data")) {
								JSONObject data = obj.getJSONObject("data");
								// On the load reply, if either field is missing, the current
								// selections stay as they are and only the dialog is dismissed.
								if (!data.has("job_category_ids")
										|| !data.has("freetime")) {
									handler.sendEmptyMessageDelayed(0, 1000);
									return;
								}
								defaultJob = data.getString("job_category_ids");
								defaultTime = data.getString("freetime");
								// setJobs fills choosedList before the adapter is given its
								// defaults, so the grid marks the saved categories.
								setJobs(defaultJob);
								setTimes(defaultTime);

								intentAdapter.setDefault(choosedList);
								handler.sendEmptyMessageDelayed(0, 1000);

							}
						} else if (tag.equals("StaffIntent")) {
							// On the save reply, three messages are queued with the same 1 s
							// delay: one dismisses the dialog, one shows the server message and
							// one starts closing the screen.
							handler.sendEmptyMessageDelayed(0, 1000);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = message;
							handler.sendMessageDelayed(msg, 1000);
							// 修改成功后关闭界面并返回结果
							Message msga = new Message();
							msga.what = 2;
							handler.sendMessageDelayed(msga, 1000);
						}
					} else {
						// Any non-success errorNum closes the tips dialog at once and shows the
						// server message as a long toast.
						if (MyHttpRequester.getTipsDialog() != null
								&& MyHttpRequester.getTipsDialog().getDialog() != null
								&& MyHttpRequester.getTipsDialog().getDialog()
										.isShowing()) {
							MyHttpRequester.getTipsDialog().dismiss();
						}
						Toast.makeText(StaffModIntentActivity.this, message, Toast.LENGTH_LONG)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			if (MyHttpRequester.getTipsDialog() != null
					&& MyHttpRequester.getTipsDialog().getDialog() != null
					&& MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
				MyHttpRequester.getTipsDialog().dismiss();
			}
			// On a network failure the dialog is closed and the error text is passed to
			// NetUtil.checkNet.
			NetUtil.checkNet(baseContext, strMsg);
		}

	};

	/**
	 * Message what 0 dismisses the tips dialog, 1 shows msg.obj in a toast, and 2 finishes the
	 * screen with a result.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (MyHttpRequester.getTipsDialog() != null
						&& MyHttpRequester.getTipsDialog().getDialog() != null
						&& MyHttpRequester.getTipsDialog().getDialog()
								.isShowing()) {
					MyHttpRequester.getTipsDialog().dismiss();
				}
				break;

			case 1:

				// A message exactly equal to "success：" (with a full-width colon) shows the fixed
				// "修改成功" toast, and any other text is shown as it is.
				if (((String) msg.obj).equals("success：")) {
					Toast.makeText(StaffModIntentActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(StaffModIntentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 2:

				// A separate local handler delays finishing by another 500 ms after this message
				// arrives.
				Handler handler = new Handler();
				Runnable run = new Runnable() {

					@Override
					public void run() {
						try {
							Intent intent = new Intent();
							intent.putExtra("isChangeIntent", true);
							// 将修改结果返回上一界面
							setResult(200, intent);
							finish();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				};
				handler.postDelayed(run, 500);
				break;
			default:
				break;
			}

		};

	};

	/**
	 * Rebuilds chooseWeekList from a comma-separated flag string. An empty string resets the list
	 * to 22 zeros and leaves the button images unchanged.
	 */
	private void setTimes(String defaultTime) {
		if (TextUtils.isEmpty(defaultTime)) {
			chooseWeekList.clear();
			for (int i = 0; i < 22; i++) {
				chooseWeekList.add("0");
			}
			return;
		}

		chooseWeekList.clear();
		// Commas are removed and each remaining character becomes one flag, so "1,0,1" gives
		// ["1","0","1"]. This assumes every entry is a single character.
		String temp = defaultTime.replace(",", "");
		for (int i = 0; i < temp.length(); i++) {
			chooseWeekList.add(String.valueOf(temp.charAt(i)));
		}

		// Every slot button is redrawn from the new list, each reading the index stored in its own
		// tag.
		setTime(one_am);
		setTime(two_am);
		setTime(three_am);
		setTime(four_am);
		setTime(five_am);
		setTime(six_am);
		setTime(seven_am);
		setTime(one_pm);
		setTime(two_pm);
		setTime(three_pm);
		setTime(four_pm);
		setTime(five_pm);
		setTime(six_pm);
		setTime(seven_pm);
		setTime(one_night);
		setTime(two_night);
		setTime(three_night);
		setTime(four_night);
		setTime(five_night);
		setTime(six_night);
		setTime(seven_night);

	}

	/**
	 * Appends each comma-separated id to choosedList without clearing earlier entries, so "3,7"
	 * adds "3" and "7".
	 */
	private void setJobs(String defaultJob) {
		String[] temp = defaultJob.split(",");
		for (int i = 0; i < temp.length; i++) {
			choosedList.add(temp[i]);
		}
	}

}
