/*
 * Lists the items the logged-in applicant has saved and lets each one be removed after
 * confirmation. initData sends the staffMyFavorite request with the stored uid. The shared
 * httpCallBack handles both kinds of reply: a "StaffMyFavorite" reply rebuilds the list and
 * adapter, and a "StaffDelFavorite" reply triggers a fresh list request. Each deletion therefore
 * ends in a full reload through the same callback. Error and failure replies only attach the empty
 * view.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.adapter.FavoriteListAdapter;
import com.drarolia.applicants.entity.StaffFavoriteEntity;
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 应聘者-我的收藏
 */
@SuppressLint("NewApi")
public class StaffSettingMyFavoriteActivity extends BaseActivity{
	/**
	 * Bound through the BindView annotation rather than findViewById, like favorite_listview
	 * below.
	 */
	@BindView(id = R.id.empty_view)
	private MyTextView empty_view;

	@BindView(id = R.id.normal_listview)
	private ListView favorite_listview;
	
	/*收藏列表适配器*/
	private FavoriteListAdapter favoriteListAdapter;
	/* 收藏信息列表 */
	private List<StaffFavoriteEntity> favoriteList;
	
	/*网络请求回调处理*/
	private MyHttpCallBack httpCallBack = new MyHttpCallBack(){
		@Override
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);
			// The tag names the request this reply answers. One callback object is passed to both
			// the list request and the delete request.
			if(tag.equals("StaffMyFavorite")){
				Gson gson = new Gson();
				/*解析转换收藏列表*/
				favoriteList = gson.fromJson(obj,new TypeToken<List<StaffFavoriteEntity>>(){}.getType());
				// A new adapter is built on every list reply, so the delete listener below is
				// re-attached each time the list reloads.
				favoriteListAdapter = new FavoriteListAdapter(StaffSettingMyFavoriteActivity.this,favoriteList);
				favorite_listview.setAdapter(favoriteListAdapter);
				// The empty view appears when the parsed list has no items.
				favorite_listview.setEmptyView(empty_view);
				//设置回调
				
				favoriteListAdapter.setDelFav(new FavoriteListAdapter.DelFav() {
					
					@Override
					public void onDelFav(final String id, int poistion) {
						// Shows a confirmation sheet. Only a tap reported as DEL_ITEM sends the
						// delete request.
						ActionTipComfirmSheet.showSheet(baseContext, ActionTipComfirmSheet.DEL_ITEM, "确认取消收藏该企业？", new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
							
							@Override
							public void onConfirm(int whichButton, String message) {
								if(whichButton == ActionTipComfirmSheet.DEL_ITEM){
									HttpParams params = new HttpParams();
									params.put("uid", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));
									// The id supplied by the adapter is sent as job_id. The reply
									// comes back tagged StaffDelFavorite.
									params.put("job_id", id);
									MyHttpRequester.staffDelFavorite(baseContext, params, httpCallBack);
								}
							}
						});
					}
				});
			}else if(tag.equals("StaffDelFavorite")){
				// The row is not removed locally. Instead the whole list is fetched again, so the
				// screen reflects the server's state.
				HttpParams params = new HttpParams();
				params.put("uid", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));
				MyHttpRequester.staffMyFavorite(baseContext, params, httpCallBack);
			}
		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
			// On an error reply the current list stays as it was. The empty view shows only if
			// nothing is loaded.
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
		ActivityStackControlUtil.add(this);
	}
	@Override
	public void initData() {
		super.initData();
		favoriteList = new ArrayList<StaffFavoriteEntity>();
		HttpParams params = new HttpParams();
		params.put("uid", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));
		MyHttpRequester.staffMyFavorite(baseContext, params, httpCallBack);
		favorite_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(baseContext,StaffJobDeatilActivity.class);
				// Position indexes into the adapter built from the latest list reply.
				intent.putExtra("job_id", favoriteListAdapter.getItem(position).getId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left_button:
			this.finish();
			break;
		}
	}
}
