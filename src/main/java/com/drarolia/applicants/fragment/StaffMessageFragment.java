/*
 * Lists the stored messages for the current user and role, read from the local database through
 * MessageHelper using the "mode" and "uid" values kept in SharedPreferences. lazyLoad, which
 * initData also runs, reloads the list. It builds the adapter once or hands the adapter the new
 * list, and then asks the host activity to update its counter. Tapping a row opens a screen chosen
 * by the message type and passes the message in the extras. The title's right text opens the
 * message settings screen.
 */
package com.drarolia.applicants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarolia.R;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffMsgJobActivity;
import com.drarolia.applicants.activity.StaffMsgKefuActivity;
import com.drarolia.applicants.activity.StaffMsgSettingActivity;
import com.drarolia.applicants.activity.StaffMsgSystemActivity;
import com.drarolia.applicants.adapter.MessageAdapter;
import com.drarolia.common.Constants;
import com.drarolia.common.LazyFragment;
import com.drarolia.common.entity.MessageEntity;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.MessageHelper;
import com.drarolia.common.view.MyTextView;
import com.drarolia.company.activity.CorpMainActivity;
import com.drarolia.company.activity.CorpMsgCheckinActivity;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 职员消息列表
 * @Project: PJob
 * @Package com.drarolia.applicants.fragment
 * @FileName StaffMessageFragment.java
 */
public class StaffMessageFragment extends LazyFragment implements AdapterView.OnItemClickListener {

    /**
     * Created on the first lazyLoad and refreshed on later calls, so the list view keeps a single
     * adapter.
     */
    private MessageAdapter msgAdapter;
    /**
     * Replaced on every lazyLoad; onItemClick indexes into it by row position, so it has to be the
     * same list the adapter last received.
     */
    private List<MessageEntity> msgList;

    @BindView(id = R.id.normal_listview, itemClick = true)
    private ListView normal_listview;
    @BindView(id = R.id.title_right_text, click = true)
    private MyTextView title_right_text;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.staff_message_fragment, container, false);
    }

    @Override
    protected void initData() {
        // The first display loads data the same way a later lazy load does.
        lazyLoad();
    }

    /**
     * 点击事件
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.title_right_text:
                //跳转到设置页面
                Intent intent = new Intent(getActivity(), StaffMsgSettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void lazyLoad() {

        // When nothing has been stored, mode defaults to 0 and uid to an empty string.
        msgList = new MessageHelper(getActivity()).getMessageListByRole((Integer) SharedPreferencesUtils.getParam(getActivity(), "mode", 0), (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
        if (msgAdapter == null) {
            msgAdapter = new MessageAdapter(getActivity(), msgList);
            normal_listview.setAdapter(msgAdapter);
        } else {
            msgAdapter.refresh(msgList);
        }

        // The cast follows the stored mode: in the corp mode the host must be CorpMainActivity,
        // otherwise StaffMainActivity, and any other host throws ClassCastException.
        if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(getActivity(), "mode", 0)) {
            ((CorpMainActivity) getActivity()).setCounter();
        } else {
            ((StaffMainActivity) getActivity()).setCounter();
        }

    }

    /**
     * 消息列表点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MessageEntity msg = msgList.get(position);
        int type = msg.getType();
        Intent intnet;
        Bundle bundle;
        // Types 1 to 4 each open a different activity, with the message passed as the Serializable
        // extra "message"; any other type is ignored.
        switch (type) {
            case 1:
                //点击以后直接跳到会话
                intnet = new Intent(getActivity(), StaffMsgKefuActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("message", msg);
                intnet.putExtras(bundle);
                this.startActivity(intnet);
                break;
            case 2:
                //点击以后直接跳到会话
                intnet = new Intent(getActivity(), StaffMsgJobActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("message", msg);
                intnet.putExtras(bundle);
                this.startActivity(intnet);
                break;
            case 3:
                //点击以后直接跳到会话
                intnet = new Intent(getActivity(), StaffMsgSystemActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("message", msg);
                intnet.putExtras(bundle);
                this.startActivity(intnet);
                break;
            case 4:
                //点击以后直接跳到会话
                intnet = new Intent(getActivity(), CorpMsgCheckinActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("message", msg);
                intnet.putExtras(bundle);
                this.startActivity(intnet);
                break;
        }

    }
}
