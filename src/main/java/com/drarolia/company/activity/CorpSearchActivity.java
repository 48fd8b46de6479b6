/*
 * Drives a company-side search screen that swaps between a history panel and a result list.
 * onCreate binds the views, loads past keywords from LastestSearchHelper under the company system
 * code and the stored uid, and asks the server for hot keywords. Those keywords arrive in the
 * shared callback and become tappable tags. Typing a keyword, tapping a tag or picking a history
 * row all send the same search request, whose reply replaces the result adapter, and tapping a
 * result opens the staff detail screen. The close button and the back key return to the history
 * panel and reload it from the helper.
 */
package com.drarolia.company.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.drarolia.applicants.adapter.SearchHistoryListAdapter;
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
import com.drarolia.company.adapter.GolderListAdapter;
import com.drarolia.company.entity.CorpFinalMemberEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 企业用户搜索
 *
 */
@SuppressLint("NewApi")
public class CorpSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView history_list;
	private MyButton btn_clear_serach;
	private ImageView close_search;
	private MyEditText search_edittext;
	private MyTextView btn_serach;
	private LinearLayout latstest_record;
	private ListView search_result;
	private XCFlowLayout mFlowLayout;
	/**
	 * Hot keywords in server order, filled by the "CorpLoadHotKeyword" reply and read by
	 * initChildViews to build the tags.
	 */
	private List<String> mNames = new ArrayList<String>();
	private LastestSearchHelper helper;
	private SearchHistoryListAdapter historyListAdapter;
	private List<String> historyList;
	private GolderListAdapter golderListAdapter;
	/**
	 * One callback serves both requests and tells them apart by tag; any other tag does nothing
	 * here beyond the base call.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		@Override
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);
			if (tag.equals("CorpSearch")) {
				Gson gson = new Gson();
				List<CorpFinalMemberEntity> searchList = gson.fromJson(obj,
						new TypeToken<List<CorpFinalMemberEntity>>() {
						}.getType());
				// An empty or absent list still gets a new adapter below, so the previous results
				// are replaced and only the toast says nothing matched.
				if (searchList == null || searchList.size() == 0) {
					Toast.makeText(baseContext, "没有搜索到相关数据", Toast.LENGTH_SHORT)
							.show();
				}
				// Each search reply builds a fresh adapter, and onItemClick reads user ids from
				// whichever adapter was set last.
				golderListAdapter = new GolderListAdapter(
						CorpSearchActivity.this, searchList);
				search_result.setAdapter(golderListAdapter);
			} else if (tag.equals("CorpLoadHotKeyword")) {
				// Each array element must be an object with a string "word" field; the words are
				// appended to mNames in reply order.
				for (int i = 0; i < obj.size(); i++) {
					JsonObject jobj = obj.get(i).getAsJsonObject();
					mNames.add(jobj.get("word").getAsString());
				}
				initChildViews();
			}

		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
			if (tag.equals("CorpSearch")) {
				Toast.makeText(baseContext, "没有搜索到相关数据", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_search_activity);
		initDatas();
		// The hot-keyword request sends the stored "uid" as ent_id, or "" when none is stored.
		HttpParams params = new HttpParams();
		params.put("ent_id",
				(String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
		MyHttpRequester.doCorpLoadHotKeyword(baseContext, params, httpCallBack);
	}

	/**
	 * Runs before the hot-keyword request is sent, and the callback and click handlers all use the
	 * views, helper and adapter set here.
	 */
	private void initDatas() {
		history_list = (ListView) findViewById(R.id.history_list);
		// history_empty is shown in place of the list whenever the history adapter has no rows.
		history_list.setEmptyView(findViewById(R.id.history_empty));
		btn_clear_serach = (MyButton) findViewById(R.id.btn_clear_serach);
		close_search = (ImageView) findViewById(R.id.close_search);
		search_edittext = (MyEditText) findViewById(R.id.search_edittext);
		btn_serach = (MyTextView) findViewById(R.id.btn_search);
		latstest_record = (LinearLayout) findViewById(R.id.latstest_record);
		search_result = (ListView) findViewById(R.id.search_result);
		btn_serach.setOnClickListener(this);
		btn_clear_serach.setOnClickListener(this);
		close_search.setOnClickListener(this);
		helper = new LastestSearchHelper(this);
		// History is kept per system code and user, and insert, clear and reload all use the same
		// two keys, so they all see one list.
		historyList = helper.getSerachList(Constants.CORP_SYSTEM_CODE + "",
				(String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
		historyListAdapter = new SearchHistoryListAdapter(this, historyList);
		history_list.setAdapter(historyListAdapter);
		history_list.setOnItemClickListener(this);
		search_result.setOnItemClickListener(this);
	}

	/**
	 * The flow layout is looked up only once hot keywords have arrived; one shared params object
	 * gives every tag 10px left and right margins and 15px top and bottom margins.
	 */
	private void initChildViews() {
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 15;
		lp.bottomMargin = 15;
		for (int i = 0; i < mNames.size(); i++) {
			final MyTextView view = new MyTextView(this);
			view.setText(mNames.get(i));
			view.setTextColor(Color.WHITE);
			view.setTextSize(14);
			view.setClickable(true);
			view.setBackgroundResource(R.drawable.selector_hottag);
			mFlowLayout.addView(view, lp);
			// The listener reads the text of the final view it closes over, so each tag searches
			// for its own keyword.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btn_serach.setText("取消");
					latstest_record.setVisibility(View.GONE);
					search_result.setVisibility(View.VISIBLE);
					// A tag tap records its word in history before searching, as the search button
					// does.
					helper.insertSearch(view.getText().toString(), ""
							+ Constants.CORP_SYSTEM_CODE,
							(String) SharedPreferencesUtils.getParam(
									baseContext, "uid", ""));
					search_edittext.setText(view.getText().toString());
					HttpParams params = new HttpParams();
					params.put("ent_id", (String) SharedPreferencesUtils
							.getParam(baseContext, "uid", ""));
					params.put("city_id", (String) SharedPreferencesUtils
							.getParam(baseContext, "city_db_id", ""));
					params.put("keyword", view.getText().toString());
					MyHttpRequester.doCorpSearch(baseContext, params,
							httpCallBack);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// An empty field only shows a toast, while any non-empty text, even spaces alone, is saved
		// to history and searched.
		case R.id.btn_search:
			String key = search_edittext.getText().toString();
			if (TextUtils.isEmpty(key)) {
				Toast.makeText(baseContext, "请输入搜索关键字", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			latstest_record.setVisibility(View.GONE);
			close_search.setVisibility(View.VISIBLE);
			search_result.setVisibility(View.VISIBLE);
			helper.insertSearch(
					key,
					"" + Constants.CORP_SYSTEM_CODE,
					(String) SharedPreferencesUtils.getParam(baseContext, "uid",
							""));
			// The search sends ent_id from the stored uid, city_id from the stored "city_db_id"
			// and the keyword itself; a missing stored value goes out as "".
			HttpParams params = new HttpParams();
			params.put("ent_id", (String) SharedPreferencesUtils.getParam(
					baseContext, "uid", ""));
			params.put("city_id", (String) SharedPreferencesUtils.getParam(
					baseContext, "city_db_id", ""));
			params.put("keyword", key);
			MyHttpRequester.doCorpSearch(baseContext, params, httpCallBack);
			break;
		// Returns to the history panel and reloads its rows, which picks up keywords inserted
		// since the list was first built.
		case R.id.close_search:
			close_search.setVisibility(View.GONE);
			search_edittext.setText("");
			latstest_record.setVisibility(View.VISIBLE);
			search_result.setVisibility(View.GONE);
			historyListAdapter.chageView(helper.getSerachList(""
					+ Constants.CORP_SYSTEM_CODE,
					(String) SharedPreferencesUtils.getParam(baseContext,
							"uid", "")));
			break;
		case R.id.btn_clear_serach:
			// History is cleared only when the sheet reports DEL_ITEM; after clearing, the list is
			// reloaded so the empty view appears.
			ActionTipComfirmSheet.showSheet(baseContext, ActionTipComfirmSheet.DEL_ITEM, "确认清除搜索历史？",
					new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
						@Override
						public void onConfirm(int whichButton, String message) {
							if (whichButton == ActionTipComfirmSheet.DEL_ITEM) {
								helper.clearSearch(Constants.CORP_SYSTEM_CODE
										+ "", (String) SharedPreferencesUtils
										.getParam(baseContext, "uid", ""));
								historyListAdapter.chageView(helper
										.getSerachList(
												Constants.CORP_SYSTEM_CODE
														+ "",
												(String) SharedPreferencesUtils
														.getParam(baseContext,
																"uid", "")));
							}
						}

					});
			break;
		case R.id.title_left_button:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// A history row reruns its keyword without inserting it again and without filling the edit
		// text.
		case R.id.history_list:
			btn_serach.setText("取消");
			latstest_record.setVisibility(View.GONE);
			search_result.setVisibility(View.VISIBLE);
			HttpParams params = new HttpParams();
			params.put("ent_id", (String) SharedPreferencesUtils.getParam(
					baseContext, "uid", ""));
			params.put("city_id", (String) SharedPreferencesUtils.getParam(
					baseContext, "city_db_id", ""));
			params.put("keyword", historyListAdapter.getItem(position));
			MyHttpRequester.doCorpSearch(baseContext, params, httpCallBack);

			break;
		// Opens the detail screen with type 0 and the tapped row's user_id.
		case R.id.search_result:
			Intent intent = new Intent(this, CorpStaffDetailActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("user_id", golderListAdapter.getItem(position)
					.getUser_id());
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// Back is always consumed: with results showing it restores the history panel and resets
		// the button text, otherwise it closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (search_result.isShown()) {
				btn_serach.setText("搜索");
				search_edittext.setText("");
				latstest_record.setVisibility(View.VISIBLE);
				search_result.setVisibility(View.GONE);
				historyListAdapter.chageView(helper.getSerachList(""
						+ Constants.CORP_SYSTEM_CODE,
						(String) SharedPreferencesUtils.getParam(baseContext,
								"uid", "")));
			} else {
				finish();
			}
			back = true;
		} else {
			// Other keys keep the default handling.
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
}
