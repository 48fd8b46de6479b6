/*
 * Runs the staff job-search screen, switching between a history panel (latstest_record with its
 * history list and hot-keyword tags) and a result list. onCreate loads the saved history from
 * LastestSearchHelper and requests hot keywords; when those arrive they become clickable tags in
 * the flow layout. A typed keyword, a tag or a history row each send a staffSearch request with
 * uid, city_id and keyword, and all replies go through one callback that branches on the request
 * tag. Typed and tag searches are saved to history first; history-row searches are not saved
 * again. Back, and the search button once it reads "取消", return to the history panel and reload
 * the history from the helper.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.adapter.InterestListAdapter;
import com.drarolia.applicants.adapter.SearchHistoryListAdapter;
import com.drarolia.applicants.entity.StaffJobEntity;
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.LastestSearchHelper;
import com.drarolia.common.view.MyButton;
import com.drarolia.common.view.MyEditText;
import com.drarolia.common.view.MyTextView;
import com.drarolia.common.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

@SuppressLint("NewApi")
public class StaffSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Rebuilt on every StaffSearch reply; result-row clicks read the job id from it, so it must
	 * match what search_result is showing.
	 */
	private InterestListAdapter interestListAdapter;
	private LastestSearchHelper helper;
	private ImageView close_search;
	private LinearLayout latstest_record;
	private MyEditText search_edittext;
	private MyTextView btn_serach;
	private ListView search_result;
	private ListView history_list;
	private SearchHistoryListAdapter historyListAdapter;
	/**
	 * Read once in initDatas; later refreshes pass a newly queried list to chageView rather than
	 * changing this one.
	 */
	private List<String> historyList;
	private XCFlowLayout mFlowLayout;
	private MyButton btn_clear_serach;
	/**
	 * Filled only by the StaffLoadHotKeyword reply, one "word" per array element; initChildViews
	 * makes one tag for each entry.
	 */
	private List<String> mNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_search_activity);
		initDatas();
		// The hot-keyword request needs only uid; the tags appear only after its reply reaches
		// httpCallBack.
		HttpParams params = new HttpParams();
		params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
		MyHttpRequester.staffLoadHotKeyword(baseContext, params, httpCallBack);
	}

	private void initDatas() {
		history_list = (ListView) findViewById(R.id.history_list);
		// When the adapter has no rows the list shows history_empty instead.
		history_list.setEmptyView(findViewById(R.id.history_empty));
		btn_clear_serach = (MyButton) findViewById(R.id.btn_clear_serach);
		close_search = (ImageView) findViewById(R.id.close_search);
		search_edittext = (MyEditText) findViewById(R.id.search_edittext);
		btn_serach = (MyTextView) findViewById(R.id.btn_search);
		latstest_record = (LinearLayout) findViewById(R.id.latstest_record);
		search_result = (ListView) findViewById(R.id.search_result);
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
		btn_serach.setOnClickListener(StaffSearchActivity.this);
		close_search.setOnClickListener(StaffSearchActivity.this);
		btn_clear_serach.setOnClickListener(StaffSearchActivity.this);
		helper = new LastestSearchHelper(StaffSearchActivity.this);
		// History is stored per system code and uid, so each user sees only their own staff-side
		// searches; uid falls back to "" when nothing is stored.
		historyList = helper.getSerachList(Constants.STAFF_SYSTEM_CODE + "", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
		historyListAdapter = new SearchHistoryListAdapter(StaffSearchActivity.this, historyList);
		history_list.setAdapter(historyListAdapter);
		history_list.setOnItemClickListener(StaffSearchActivity.this);
		search_result.setOnItemClickListener(StaffSearchActivity.this);

	}

	/**
	 * Adds one clickable tag per mNames entry and removes no existing views. All tags share one
	 * params object with margins of 10 left and right and 15 top and bottom.
	 */
	private void initChildViews() {
		// 添加布局参数
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 15;
		lp.bottomMargin = 15;
		// 遍历初始化
		for (int i = 0; i < mNames.size(); i++) {
			// 初始化布局
			final MyTextView view = new MyTextView(this);
			view.setText(mNames.get(i));
			view.setTextColor(0xFFFFFFFF);
			view.setTextSize(14f);
			view.setClickable(true);
			view.setBackgroundResource(R.drawable.selector_hottag);
			mFlowLayout.addView(view, lp);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tag search works like a typed one, but it also copies the word into the
					// edit text and sets the button to "取消", so the next press goes back to
					// history.
					btn_serach.setText("取消");
					latstest_record.setVisibility(View.GONE);
					search_result.setVisibility(View.VISIBLE);
					helper.insertSearch(view.getText().toString(), Constants.STAFF_SYSTEM_CODE + "", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
					search_edittext.setText(view.getText().toString());
					HttpParams params = new HttpParams();
					params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
					params.put("city_id", (String) SharedPreferencesUtils.getParam(baseContext, "city_db_id", ""));
					params.put("keyword", view.getText().toString());
					MyHttpRequester.staffSearch(baseContext, params, httpCallBack);
				}
			});

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// After a history or hot-tag search the button reads "取消" and returns to the history,
			// as Back does.
			if ("取消".equals(btn_serach.getText().toString())) {
				// onKeyDown reads only keyCode on the Back path, so the null event is never used
				// there.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
			}
			String key = search_edittext.getText().toString();
			// An empty keyword only shows a toast: no history entry and no request.
			if (TextUtils.isEmpty(key)) {
				Toast.makeText(baseContext, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			} else {
				latstest_record.setVisibility(View.GONE);
				close_search.setVisibility(View.VISIBLE);
				search_result.setVisibility(View.VISIBLE);
				// The keyword is saved before the request is sent, so it stays in history even if
				// the search fails.
				helper.insertSearch(key, Constants.STAFF_SYSTEM_CODE + "", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
				HttpParams params = new HttpParams();
				params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
				params.put("city_id", (String) SharedPreferencesUtils.getParam(baseContext, "city_db_id", ""));
				params.put("keyword", key);
				MyHttpRequester.staffSearch(baseContext, params, httpCallBack);
			}
			break;
		case R.id.close_search:
			close_search.setVisibility(View.GONE);
			search_edittext.setText("");
			latstest_record.setVisibility(View.VISIBLE);
			search_result.setVisibility(View.GONE);
			// Queries the helper again so searches made in this session show up in the list.
			historyListAdapter.chageView(helper.getSerachList(Constants.STAFF_SYSTEM_CODE + "", (String) SharedPreferencesUtils.getParam(baseContext, "uid", "")));
			break;
		case R.id.btn_clear_serach:
			ActionTipComfirmSheet.showSheet(baseContext, 1, "确认清除搜索历史？", new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
				@Override
				public void onConfirm(int whichButton, String subtext) {
					// Only button 1 clears history, and only the rows for this system code and
					// uid; any other choice leaves history as it is.
					if (whichButton == 1) {
						helper.clearSearch(Constants.STAFF_SYSTEM_CODE + "", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
						historyListAdapter.chageView(helper.getSerachList(Constants.STAFF_SYSTEM_CODE + "", (String) SharedPreferencesUtils.getParam(baseContext, "uid", "")));
					}
				}
			});
			break;
		// After finish() the case falls through to default, which only breaks.
		case R.id.title_left_button:
			finish();
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.search_result:
			Intent intent_result = new Intent(this, StaffJobDeatilActivity.class);
			// The row position picks the entity in the current adapter; its id goes to the detail
			// screen under "job_id".
			intent_result.putExtra("job_id", interestListAdapter.getItem(position).getId());
			startActivity(intent_result);
			break;
		case R.id.history_list:
			// A history search is already stored, so it is not inserted again, and the edit text
			// keeps its old content.
			btn_serach.setText("取消");
			latstest_record.setVisibility(View.GONE);
			search_result.setVisibility(View.VISIBLE);
			HttpParams params = new HttpParams();
			params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
			params.put("city_id", (String) SharedPreferencesUtils.getParam(baseContext, "city_db_id", ""));
			params.put("keyword", historyListAdapter.getItem(position));
			MyHttpRequester.staffSearch(baseContext, params, httpCallBack);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重写返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// isShown() is true only while the result list and all its parents are visible, which
			// means search mode. In that case Back restores the history panel; otherwise it closes
			// the screen. Either way the key is consumed by returning true.
			if (search_result.isShown()) {
				btn_serach.setText("搜索");
				search_edittext.setText("");
				latstest_record.setVisibility(View.VISIBLE);
				search_result.setVisibility(View.GONE);
				historyListAdapter.chageView(helper.getSerachList(Constants.STAFF_SYSTEM_CODE + "", (String) SharedPreferencesUtils.getParam(baseContext, "uid", "")));
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One callback serves both requests; the tag string decides which reply this is.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);
			if (tag.equals("StaffSearch")) {
				Gson gson = new Gson();
				List<StaffJobEntity> serachList = gson.fromJson(obj, new TypeToken<List<StaffJobEntity>>() {
				}.getType());
				// An empty result shows a toast, but the adapter is still replaced, so earlier
				// results disappear.
				if (serachList == null || serachList.size() == 0) {
					Toast.makeText(baseContext, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
				}
				interestListAdapter = new InterestListAdapter(StaffSearchActivity.this, serachList);
				search_result.setAdapter(interestListAdapter);
			} else if (tag.equals("StaffLoadHotKeyword")) {
				// Each element must be a JSON object with a string "word"; a reply that is fetched
				// again adds its words to mNames on top of the ones already there.
				for (int i = 0; i < obj.size(); i++) {
					JsonObject jobj = obj.get(i).getAsJsonObject();
					mNames.add(jobj.get("word").getAsString());
				}
				initChildViews();
			}
		}

		@Override
		public void onError(String tag, String msg) {
			super.onError(tag, msg);
			// A failed hot-keyword request gets no toast here, so the tag area stays empty.
			if (tag.equals("StaffSearch")) {
				Toast.makeText(baseContext, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
