/*
 * Lists the company's favourite job seekers and lets each one be removed. initData requests the
 * list with the stored uid as ent_id. The "CorpMyFavorite" reply builds the adapter and its remove
 * hook. A successful "CorpDelFavorite" reply requests the whole list again, so the view is rebuilt
 * after every removal. Tapping a row opens the staff detail screen for that row's user.
 */
package com.drarolia.company.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.MyTextView;
import com.drarolia.company.adapter.CorpFavoriteListAdapter;
import com.drarolia.company.entity.CorpFavoriteEntity;

import java.util.List;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 我的收藏列表
 * 
 */
@SuppressLint("NewApi")
public class CorpSettingMyFavoriteActivity extends BaseActivity {
	/**
	 * initData and the callbacks use these two views directly, so both ids must exist in the
	 * layout set in setRootView.
	 */
	@BindView(id = R.id.empty_view)
	private MyTextView empty_view;
	@BindView(id = R.id.normal_listview)
	private ListView favorite_listview;
	/**
	 * Replaced whole by each list reply; the adapter is built on this list.
	 */
	private List<CorpFavoriteEntity> favoriteList;
	private CorpFavoriteListAdapter favoriteListAdapter;
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);
			if (tag.equals("CorpMyFavorite")) {
				Gson gson = new Gson();
				favoriteList = gson.fromJson(obj,
						new TypeToken<List<CorpFavoriteEntity>>() {
						}.getType());
				favoriteListAdapter = new CorpFavoriteListAdapter(
						CorpSettingMyFavoriteActivity.this, favoriteList);
				favorite_listview.setAdapter(favoriteListAdapter);
				// The empty view shows whenever the adapter has no rows.
				favorite_listview.setEmptyView(empty_view);
				// 取消收藏点击事件
				favoriteListAdapter
						.setDelFav(new CorpFavoriteListAdapter.DelFav() {
							@Override
							public void onDelFav(final String id, int poistion) {
								ActionTipComfirmSheet.showSheet(baseContext,
										ActionTipComfirmSheet.DEL_ITEM, "确认取消收藏该求职者？",
										new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
											@Override
											public void onConfirm(
													int whichButton,
													String message) {
												// Only whichButton DEL_ITEM sends the delete. The row's id
												// goes out as "uid", and the stored uid goes out as
												// ent_id.
												if (whichButton == ActionTipComfirmSheet.DEL_ITEM) {
													HttpParams params = new HttpParams();
													params.put(
															"ent_id",
															(String) SharedPreferencesUtils
																	.getParam(
																			baseContext,
																			"uid",
																			""));
													params.put("uid", id);
													MyHttpRequester
															.doCorpDelFavorite(
																	baseContext,
																	params,
																	httpCallBack);
												}

											}
										});

							}
						});
			} else if (tag.equals("CorpDelFavorite")) {
				// A successful removal triggers a full reload, whose reply builds a new adapter
				// and hook, so rows are never removed locally.
				HttpParams params = new HttpParams();
				params.put("ent_id",
						(String) SharedPreferencesUtils.getParam(baseContext,
								"uid", ""));
				MyHttpRequester.doCorpMyFavorite(baseContext, params,
						httpCallBack);
			}
		}

		// On an error for either request the empty view is attached; with no adapter set yet, the
		// ListView counts as empty and shows it.
		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
			favorite_listview.setEmptyView(empty_view);
		}

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			favorite_listview.setEmptyView(empty_view);
		}

	};

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_myfavorite_activity);
		// Registers this screen with the shared activity stack helper.
		ActivityStackControlUtil.add(this);
	}

	@Override
	public void initData() {
		super.initData();
		HttpParams params = new HttpParams();
		params.put("ent_id",
				(String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
		MyHttpRequester.doCorpMyFavorite(baseContext, params, httpCallBack);
		// The listener reads from whichever adapter the latest list reply installed.
		favorite_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(baseContext,
						CorpStaffDetailActivity.class);
				// type 0 and the row's user_id are the same extras the search screen sends to this
				// detail screen.
				intent.putExtra("type", 0);
				intent.putExtra("user_id", favoriteListAdapter.getItem(position)
						.getUser_id());
				startActivity(intent);

			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		}
	}
}
