/*
 * Lists more jobs from one enterprise and opens a job's detail screen when a row is tapped.
 * onCreate reads the "ent_id" extra, binds the list and empty views, and sends a request with that
 * id and the stored uid. The callback turns the returned JSON array into StaffJobEntity objects
 * with Gson and shows them through InterestListAdapter. Errors and failures only attach the empty
 * view, so the screen then shows the empty message.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.adapter.InterestListAdapter;
import com.drarolia.applicants.entity.StaffJobEntity;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;

import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

@SuppressLint("NewApi")
public class StaffMoreJobActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView more_job_listview;
	private TextView empty_view;
	private InterestListAdapter interestListAdapter;

	private String ent_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_job_more_activity);

		// The extra is passed into the request unchanged, and getStringExtra gives null when the
		// extra is absent.
		ent_id = getIntent().getStringExtra("ent_id");

		initDatas();

		HttpParams paramss = new HttpParams();
		paramss.put("uid",
				(String) SharedPreferencesUtils.getParam(baseContext, "uid",
						""));
		paramss.put("ent_id", ent_id);
		MyHttpRequester.staffEnterpriseMoreJob(baseContext, paramss,
				httpCallBack);
	}

	private void initDatas() {
		more_job_listview = (ListView) this.findViewById(R.id.normal_listview);
		empty_view = (TextView) this.findViewById(R.id.empty_view);
		// Rows are clickable before the adapter exists, and the adapter is only assigned in the
		// success callback.
		more_job_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Only the "StaffEnterpriseMoreJob" tag is handled here, and a new adapter replaces any
	 * earlier one on each such reply.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		@Override
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);

			if (tag.equals("StaffEnterpriseMoreJob")) {
				Gson gson = new Gson();

				List<StaffJobEntity> jobList = gson.fromJson(obj,
						new TypeToken<List<StaffJobEntity>>() {
						}.getType());

				interestListAdapter = new InterestListAdapter(
						StaffMoreJobActivity.this, jobList);
				more_job_listview.setAdapter(interestListAdapter);
				// Attaching the empty view after the adapter lets the list show it whenever the
				// parsed job list has no items.
				more_job_listview.setEmptyView(empty_view);
			}
		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);

			more_job_listview.setEmptyView(empty_view);
		};

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);

			more_job_listview.setEmptyView(empty_view);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped row's entity id goes to the detail screen as the "job_id" extra, looked up
		// through the adapter at that position.
		Intent intent = new Intent(baseContext, StaffJobDeatilActivity.class);
		intent.putExtra("job_id", interestListAdapter.getItem(position)
				.getId());
		startActivity(intent);
	}
}
