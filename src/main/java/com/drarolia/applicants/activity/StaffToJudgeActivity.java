/*
 * Lets the user rate and comment on the other side of a job order, in a role chosen by the stored
 * "mode" preference. initData reads the counterpart, job and order ids from the intent and tracks
 * the rating bar in ratingNum. It then requests the counterpart's profile, and httpCallBack fills
 * in the avatar, name and job title from the reply. On submit, widgetClick needs non-empty text
 * and sends the star count with the job and order ids. A save reply, whether a JSON array or an
 * error, sets result 200 with isChange=true and finishes after 500 ms.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 评价
 * 
 */
@SuppressLint("NewApi")
public class StaffToJudgeActivity extends BaseActivity {

	@BindView(id = R.id.s_j_head)
	private ImageView s_j_head;

	@BindView(id = R.id.s_j_name)
	private TextView s_j_name;

	@BindView(id = R.id.s_j_job)
	private TextView s_j_job;

	@BindView(id = R.id.s_j_rateing_view)
	private RatingBar s_j_rateing_view;

	@BindView(id = R.id.s_j_message)
	private EditText s_j_message;

	@BindView(click = true, id = R.id.s_j_submit)
	private Button s_j_submit;

	/**
	 * Each id below is set only if its extra exists; a missing one stays null and is passed as
	 * null to the request parameters.
	 */
	private Intent intent;
	private String job_id;
	private String order_id;
	private String uid;
	private String ent_id;
	/**
	 * Starts at 0, so submitting without touching the bar sends star 0.
	 */
	private float ratingNum = 0;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_judge_activity);
		ActivityStackControlUtil.add(this);
	}

	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		if (intent.hasExtra("uid")) {
			uid = intent.getStringExtra("uid");
		}
		if (intent.hasExtra("ent_id")) {
			ent_id = intent.getStringExtra("ent_id");
		}
		if (intent.hasExtra("job_id")) {
			job_id = intent.getStringExtra("job_id");
		}
		if (intent.hasExtra("order_id")) {
			order_id = intent.getStringExtra("order_id");
		}

		s_j_rateing_view.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				ratingNum = rating;
			}
		});

		// Corporate: own stored uid as ent_id and the counterpart's uid from the intent. Staff:
		// own uid and the counterpart's ent_id from the intent. Both send job_id.
		if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
			HttpParams params = new HttpParams();
			params.put("ent_id", (String) SharedPreferencesUtils.getParam(this, "uid", ""));
			params.put("uid", uid);
			params.put("job_id", job_id);
			MyHttpRequester.doCorpGoEvaluation(baseContext, params, httpCallBack);
		
		} else {
			HttpParams params = new HttpParams();
			params.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", ""));
			params.put("ent_id", ent_id);
			params.put("job_id", job_id);
			MyHttpRequester.staffGoEvaluation(baseContext, params, httpCallBack);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.title_left_button:
				finish();
				break;
			case R.id.s_j_submit:
				// Only the comment text is required; the rating and the ids are sent as they are.
				if (TextUtils.isEmpty(s_j_message.getText().toString())) {
					Toast.makeText(baseContext, "请填写评价内容", Toast.LENGTH_SHORT).show();
				} else {
					if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
						HttpParams params = new HttpParams();
						params.put("ent_id", (String) SharedPreferencesUtils.getParam(this, "uid", ""));
						params.put("job_id", job_id);
						// The cast drops the fraction, so a rating of 3.5 sends 3.
						params.put("star", (int) ratingNum);
						params.put("order_id", order_id);
						params.put("content", s_j_message.getText().toString());
						MyHttpRequester.doCorpSaveEvaluation(baseContext, params, httpCallBack);
					} else {
						HttpParams params = new HttpParams();
						params.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", ""));
						params.put("job_id", job_id);
						params.put("star", (int) ratingNum);
						params.put("order_id", order_id);
						params.put("content", s_j_message.getText().toString());
						MyHttpRequester.staffSaveEvaluation(baseContext, params, httpCallBack);
					}

				}
				break;
		}
	}

	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			// Requests and replies are matched by tag; this reply must carry half_body, name and
			// job_name, and a missing one throws, so views set before the failure keep their new
			// values while later ones are left unchanged.
			if (tag.equals("CorpGoEvaluation")) {
				try {
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).
							cacheOnDisk(true).displayer(new CircleBitmapDisplayer(10)).build();
					// Clears the previous picture so it does not stay visible while the new one
					// loads.
					s_j_head.setImageResource(0);
					BaseApplication.mImageLoader.displayImage("http://www.parttime-jobs.example/" + obj.get("half_body").getAsString(), s_j_head, options);
					s_j_name.setText(obj.get("name").getAsString());
					s_j_job.setText(obj.get("job_name").getAsString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (tag.equals("StaffGoEvaluation")) {
				try {
					String value = obj.get("attach_logo_ico").getAsString();
					// "1"~"10" 表示内置的默认头像
					if (value.equals("1") || value.equals("2") || value.equals("3") || value.equals("4") || value.equals("5") || value.equals("6") || value.equals("7") || value.equals("8") || value.equals("9") || value.equals("10")) {
						s_j_head.setBackground(null);
						// The value maps to a zero-based index, so "3" shows logoList.get(2).
						s_j_head.setImageResource(BaseApplication.logoList.get(Integer.parseInt(value) - 1));
					} else {
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).
								cacheOnDisk(true).displayer(new CircleBitmapDisplayer(10)).build();
						// Any other value is treated as a path appended to the server address and
						// loaded as a circular image.
						BaseApplication.mImageLoader.displayImage("http://www.parttime-jobs.example/" + obj.get("attach_logo_ico").getAsString(), s_j_head, options);
					}

					s_j_name.setText(obj.get("ent_name").getAsString());
					s_j_job.setText(obj.get("job_name").getAsString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);
			// A successful save reply is delivered to this array overload, not the object one.
			if (tag.equals("StaffSaveEvaluation") || tag.equals("CorpSaveEvaluation")) {
				// new Handler() takes the calling thread's Looper, so this callback must run on a
				// thread that has one.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							Intent intent = new Intent();
							intent.putExtra("isChange", true);
							// Result code 200 with isChange=true is the only result this page
							// sets.
							setResult(200, intent);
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
		public void onFailure(String tag, int errorNo, String strMsg) {
			// Only delegates, so after a failure the page stays open for another try.
			super.onFailure(tag, errorNo, strMsg);
		}

		@Override
		public void onError(String tag, String strMsg) {
			super.onError(tag, strMsg);
			// A save that ends in onError sets the same result and closes the page the same way as
			// a success.
			if (tag.equals("StaffSaveEvaluation") || tag.equals("CorpSaveEvaluation")) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							Intent intent = new Intent();
							intent.putExtra("isChange", true);
							setResult(200, intent);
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
	};

}
