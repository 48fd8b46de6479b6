/*
 * Shows a centered dialog where the user picks one of the current company's job postings, then
 * hands its id back through OnConfirmRequest. showSheet requests the company's job list, using the
 * "uid" preference as ent_id, then inflates the dialog and wires its buttons. The shared
 * httpCallBack later fills the list field, builds a fresh adapter and attaches it to the list view
 * that showSheet found. Row taps toggle the adapter's checked job id. Confirm passes that id on
 * and closes the dialog only when the id is non-empty.
 */
package com.drarolia.company.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpStaffDetailActivity;
import com.drarolia.company.adapter.JobsListAdapter;
import com.drarolia.company.entity.CorpMineJobingEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 需求确认从这里出来
 * 
 */
public class RequestJobWindow {
	
	/**
	 * Called from the confirm button with a non-empty job id, just before the dialog is dismissed.
	 */
	public interface OnConfirmRequest{
		public void onConfirm(String job_id);
	}
	
	/**
	 * Backs every adapter built here; the callback appends each response to it, so rows from
	 * earlier responses on the same instance stay in it.
	 */
	private List<CorpMineJobingEntity> list = new ArrayList<CorpMineJobingEntity>();
	private ListView jobs_listview;
	private TextView empty_view;
	private JobsListAdapter adpater;
	/**
	 * Cast to CorpStaffDetailActivity whenever an adapter is built, so it must be that activity.
	 */
	private Context mcontext;
	
	public RequestJobWindow(Context context){
		this.mcontext = context;
	}
	
	/**
	 * Uses jobs_listview and empty_view, which showSheet assigns from the inflated layout.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		
		@Override
		public void onCallback(String tag, JsonArray obj) {
			Gson gson = new Gson();
			List<CorpMineJobingEntity> tempInterestList = gson.fromJson(
					obj, new TypeToken<List<CorpMineJobingEntity>>() {
					}.getType());
			list.addAll(tempInterestList);
			// Replaces the adapter made in showSheet; the click listeners read the field at click
			// time, so they use this one.
			adpater = new JobsListAdapter((CorpStaffDetailActivity) mcontext, list);
			jobs_listview.setAdapter(adpater);
			jobs_listview.setEmptyView(empty_view);
			
		}

		@Override
		public void onError(String tag, String message) {
			// With no adapter data, the list shows empty_view in its place.
			jobs_listview.setEmptyView(empty_view);
		}

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			jobs_listview.setEmptyView(empty_view);
		}

		};
	
	public Dialog showSheet(Context context,
			final OnConfirmRequest onConfirmRequest) {
		final Dialog dlg = new Dialog(context, R.style.ActionDialog);
		HttpParams params = new HttpParams();
		params.put("ent_id", (String)SharedPreferencesUtils.getParam(context, "uid", ""));
		MyHttpRequester.doCorpJobList(context, params, httpCallBack);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.corp_requestjob_confirm_dialog, null);
		
		jobs_listview = (ListView)layout.findViewById(R.id.jobs_listview);
		empty_view= (TextView)layout.findViewById(R.id.empty_view);
	
		// Gives the listeners an adapter before any response arrives; it is not attached to the
		// list view.
		adpater = new JobsListAdapter((CorpStaffDetailActivity) mcontext, list);
		Button btn_confirm = (Button) layout.findViewById(R.id.btn_confirm);
		ImageView btn_close = (ImageView) layout.findViewById(R.id.btn_close);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty checked job id means no job is selected.
				if(TextUtils.isEmpty(adpater.getCheckedJobId())){
					Toast.makeText(mcontext, "至少选择一项", Toast.LENGTH_SHORT).show();
				}else{
					onConfirmRequest.onConfirm(adpater.getCheckedJobId());
					dlg.dismiss();
				}
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();

			}
		});
		
		jobs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the checked row clears the selection. For example, with "7" checked,
				// tapping job "7" sets "" (nothing selected), while tapping job "9" checks "9".
				if (adpater.getCheckedJobId().equals(list.get(position).getJob_id())) {
					adpater.setCheckedJobId("");
				} else {
					adpater.setCheckedJobId(list.get(position).getJob_id());
				}
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Centers the dialog with no horizontal offset and keeps it open on touches outside, so
		// the close and confirm buttons dismiss it.
		lp.x = 0;
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
}
