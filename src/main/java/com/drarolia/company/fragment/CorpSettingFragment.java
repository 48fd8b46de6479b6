/*
 * Shows the signed-in company's summary (name, logo and star level) at the top of a settings
 * screen and sends taps on each settings row to the matching screen. Loading is lazy: lazyLoad
 * only calls request once initDataFromThread has marked the fragment prepared, the fragment is
 * visible and nothing has been loaded yet. request posts the stored uid to the user-center
 * endpoint, and the shared httpCallBack fills the header views when the answer arrives. An error
 * or failure clears the loaded flag so a later attempt runs again. A NetEvent reporting
 * connectivity, or returning from the profile editor with a change, also triggers a reload. Logout
 * goes through the same callback under its own tag.
 */
package com.drarolia.company.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffMsgKefuActivity;
import com.drarolia.applicants.activity.StaffSettingJudgeManageActivity;
import com.drarolia.applicants.activity.StaffSettingMoreActivity;
import com.drarolia.applicants.activity.StaffSettingMyWalletActivity;
import com.drarolia.applicants.activity.StaffSettingPswManageActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.LazyFragment;
import com.drarolia.common.entity.MessageEntity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetEvent;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.MessageHelper;
import com.drarolia.common.view.ActionExitSheet;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.company.activity.CorpLoginActivity;
import com.drarolia.company.activity.CorpModifyInfoActivity;
import com.drarolia.company.activity.CorpSettingJobManageActivity;
import com.drarolia.company.activity.CorpSettingMyFavoriteActivity;
import com.drarolia.company.entity.MiniCorpInfo;

import java.util.List;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class CorpSettingFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Rows bound with click = true are sent to widgetClick, which picks the screen to open by view
     * id.
     */
    @BindView(id = R.id.panel_vitae,click = true)
    private LinearLayout panel_vitae; // 完善信息  
    @BindView(id = R.id.setting_my_wallet,click = true)
    private LinearLayout setting_my_wallet; // 我的钱包
    @BindView(id = R.id.setting_apply_record,click = true)
    private LinearLayout setting_apply_record;
    @BindView(id = R.id.setting_judge_manage,click = true)
    private LinearLayout setting_judge_manage; // 评价管理
    @BindView(id = R.id.setting_my_favorite,click = true)
    private LinearLayout setting_my_favorite;
    @BindView(id = R.id.setting_psw_manage,click = true)
    private LinearLayout setting_psw_manage; // 密码管理
    @BindView(id = R.id.setting_feedback,click = true)
    private LinearLayout setting_feedback; // 在线客服
    @BindView(id = R.id.setting_more_set,click = true)
    private LinearLayout setting_more_set; // 更多设置
    @BindView(id = R.id.setting_exit,click = true)
    private LinearLayout setting_exit; // 退出
    /**
     * The three header views below are written only by onCallback when a CorpUserCenter response
     * arrives.
     */
    @BindView(id = R.id.ent_name)
    private TextView ent_name;
    @BindView(id = R.id.ent_logo)
    private ImageView ent_logo;
    @BindView(id = R.id.ent_level)
    private ImageView ent_level;

    /**
     * Becomes true in initDataFromThread; until then lazyLoad sends no request.
     */
    private boolean isPrepared;
    /**
     * Set to true as soon as a request is sent, before any reply, so repeated lazyLoad calls do
     * not send it again; onError and onFailure set it back to false.
     */
    private boolean mHasLoadedOnce;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.corp_setting_fragment, container, false);
    }

    @Override
    protected void initData() {
        // Registering here and unregistering in onDestroy bound the time in which
        // onEventMainThread can receive NetEvent posts.
        EventBus.getDefault().register(this); 
    }

    @Override
    public void onDestroy() {
        // Unregister before super.onDestroy so no later NetEvent reaches a destroyed fragment.
        EventBus.getDefault().unregister(this); 
        super.onDestroy();
    }
    
    /**
     * EventBus finds this method by its onEventMainThread name and calls it on the main thread.
     */
    public void onEventMainThread(NetEvent event) {  
        setNetState(event.isNet());
    }
    
    /**
     * Only a true state reloads, and it calls request directly, skipping lazyLoad's checks, so
     * reconnecting refreshes even data that was already loaded.
     */
    public void setNetState(boolean netState) { 
        if(netState){
           request();
        }
    }


    @Override
    protected void initDataFromThread() {
        super.initDataFromThread();
        // The flag must be set before lazyLoad, which still checks visibility and the loaded flag
        // itself.
        isPrepared = true;
        lazyLoad();
    }


    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.panel_vitae:
                // Request code 102 is the one onActivityResult watches to reload after editing.
                startActivityForResult(new Intent(getActivity(),CorpModifyInfoActivity.class),102);
                break;
            case R.id.setting_my_wallet:
                startActivity(new Intent(getActivity(), StaffSettingMyWalletActivity.class)); 
                break;
            case R.id.setting_apply_record:
                startActivity(new Intent(getActivity(), CorpSettingJobManageActivity.class));
                break;
            case R.id.setting_judge_manage:
                startActivity(new Intent(getActivity(), StaffSettingJudgeManageActivity.class));
                break;
            case R.id.setting_my_favorite:
                startActivity(new Intent(getActivity(), CorpSettingMyFavoriteActivity.class));
                break;
            case R.id.setting_psw_manage:
                startActivity(new Intent(getActivity(), StaffSettingPswManageActivity.class));
                break;
            case R.id.setting_feedback:
                // Customer service opens the message thread stored for the company system code and
                // the current uid. The first entry of that list is passed to the chat screen as
                // the Serializable extra "message".
                MessageHelper instance = new MessageHelper(getActivity());
                String uid = (String)SharedPreferencesUtils.getParam(getActivity(),"uid", "");
                List<MessageEntity> dataList = instance.getMessageListByRole(Constants.CORP_SYSTEM_CODE,uid);
                MessageEntity entity = dataList.get(0);
                Intent intnet = new Intent(getActivity(),StaffMsgKefuActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", entity);  
                intnet.putExtras(bundle);
                startActivity(intnet); 
                break;
            case R.id.setting_more_set:
                startActivity(new Intent(getActivity(), StaffSettingMoreActivity.class));
                break;
            case R.id.setting_exit:
                // Only button 0 of the exit sheet sends the logout request; cancelling the sheet
                // does nothing.
                ActionExitSheet.showSheet(getActivity(), new ActionExitSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton, String message) {
                        switch (whichButton) {
                            case 0:
                                HttpParams params = new HttpParams();
                                // The uid kept in shared preferences is sent as ent_id, the same
                                // key request uses.
                                params.put("ent_id", (String)SharedPreferencesUtils.getParam(getActivity(),"uid", ""));
                                MyHttpRequester.doCorpLogout(getActivity(),params, httpCallBack);
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                break;
        }
    }

    @Override
    public void lazyLoad() {
        // For example, the first time the prepared fragment becomes visible a request is sent;
        // after that, more visibility changes do nothing unless a failure has cleared
        // mHasLoadedOnce.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        } 
        request();
    }

    // 发起请求 
    public void request() {
        HttpParams params = new HttpParams();
        params.put("ent_id", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
        MyHttpRequester.doCorpUserCenter(getActivity(),params, httpCallBack);
        mHasLoadedOnce = true;
    }

    /**
     * One callback serves both requests and branches on the tag: "CorpLogout" on success,
     * "CorpUserCenter" in onCallback, onError and onFailure.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
        @Override
        public void onSuccess(String tag, String t) {
            super.onSuccess(tag, t);
            // After logout the login screen is opened and the saved token is cleared.
            // ActivityStackControlUtil.logout then runs after a 500 ms delay, and any exception it
            // throws is printed and swallowed.
            if(tag.equals("CorpLogout")) {   
                Intent intent = new Intent(getActivity(), CorpLoginActivity.class);
                startActivity(intent);
                // 清除上次登录的 TOKEN
                SharedPreferencesUtils.setParam(getActivity(), "token", "");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ActivityStackControlUtil.logout();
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
        public void onError(String tag, String t) {
            super.onError(tag, t);
            if(tag.equals("CorpUserCenter")) {
                // Clearing the flag lets the next lazyLoad or reconnect event retry the
                // user-center request.
                mHasLoadedOnce = false;
            }
        }

        @Override
        public void onCallback(String tag, JsonObject t) {
            super.onCallback(tag, t);
           if(tag.equals("CorpUserCenter")) {
               Gson gson = new Gson();
               // The JSON body is turned into a MiniCorpInfo and stored under
               // "corp_mini_user_info" only when the result is not null.
               MiniCorpInfo corpInfo = gson.fromJson(t, new TypeToken<MiniCorpInfo>() {
               }.getType());
               if (corpInfo != null) {
                   SharedPreferencesUtils.setObj(getActivity(), "corp_mini_user_info", corpInfo);
               }
               // An empty company name shows the placeholder "暂无".
               ent_name.setText(TextUtils.isEmpty(corpInfo.getEnt_name())?"暂无":corpInfo.getEnt_name());
               try { 
                   if(!TextUtils.isEmpty(corpInfo.getAttach_logo_ico())){
                       String value = corpInfo.getAttach_logo_ico();
                       // "1"-"10" 为内置图标编号，其余为图片路径
                       if(value.equals("1")||value.equals("2")||value.equals("3")||value.equals("4")||
                               value.equals("5")||value.equals("6")||value.equals("7")||value.equals("8")||value.equals("9")||
                               value.equals("10")){
                           // Clearing the background keeps only the built-in icon visible.
                           ent_logo.setBackground(null);
                           ent_logo.setImageResource(BaseApplication.logoList.get(Integer.parseInt(value)-1));
                       }else{
                           // 圆形显示 
                           DisplayImageOptions options = new DisplayImageOptions.Builder()
                                   .cacheInMemory(true)
                                   .showImageForEmptyUri(R.drawable.company_logo)
                                   .showImageOnLoading(R.drawable.company_logo)
                                   .showImageOnFail(R.drawable.company_logo)
                                   .cacheOnDisk(true)
                                   .displayer(new FadeInBitmapDisplayer(300))
                                   .displayer(new CircleBitmapDisplayer(8))
                                   .build(); 
                           // Resetting the image first keeps an earlier logo from showing while
                           // the new one loads.
                           ent_logo.setImageResource(0); // 0表示 清空图片  
                           BaseApplication.mImageLoader.displayImage("http://www.jobsite.example/"+value,ent_logo,options);
                       } 
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
               
               // 显示等级图标
               int level = Integer.parseInt(TextUtils.isEmpty(corpInfo.getStar())?"1":corpInfo.getStar());
               if(level==1){
                   ent_level.setImageResource(R.drawable.level_one);
               }else if(level==2) {
                   ent_level.setImageResource(R.drawable.level_two);
               }else if(level==3) {
                   ent_level.setImageResource(R.drawable.level_three);
               }else if(level==4) {
                   ent_level.setImageResource(R.drawable.leval_four);
               }else if(level==5) {
                   ent_level.setImageResource(R.drawable.level_five);
               } 
           }
        }

        @Override
        public void onFailure(String tag, int errorNo, String strMsg) {
            super.onFailure(tag, errorNo, strMsg);
            // A transport failure resets the flag the same way onError does, so loading can be
            // tried again.
            if(tag.equals("CorpUserCenter")) {
                mHasLoadedOnce = false;
            }
        }

    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Request 102 reloads only when the editor returns the
        // "isChange" extra, and it calls request directly, whatever mHasLoadedOnce holds.
        if (data != null) {
            switch (requestCode) {
                case 102:
                    if (data != null && data.hasExtra("isChange")) {  
                        request();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
