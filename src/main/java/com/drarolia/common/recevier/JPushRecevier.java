/*
 * Turns JPush broadcasts into stored message entries, in-app broadcasts and notification taps that
 * open the main screen for the current mode. onReceive branches on the intent action and saves the
 * registration id, custom messages, received notifications and opened notifications. For pushes
 * whose "type" is neither 5 nor 6, the custom-message and notification-received branches call
 * saveMessage, which keeps one row per mode, conversation kind and uid and raises its unread
 * count, and then send an "ACTION_MESSAGE_RECEIVED" broadcast. The "mode" and "uid" preferences
 * are read again on each use, both to pick the stored row and to choose which activity to open.
 * oldNotifactionId is static, so it is shared across receiver instances within the process and
 * lets each received notification clear the one before it.
 */
package com.drarolia.common.recevier;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.drarolia.R;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.entity.MessageEntity;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.MessageHelper;
import com.drarolia.common.view.timer.util.TextUtil;
import com.drarolia.company.activity.CorpMainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;

import java.util.List;

/**
 * 自定义接收器
 */
public class JPushRecevier extends BroadcastReceiver
{
    private static final String TAG = "JPush";

    /**
     * Id of the last JPush notification recorded by the notification-received branch; 0 means none
     * yet, so the first notification clears nothing.
     */
    private static int oldNotifactionId = 0;  //通知栏未消失，手机不断收到通知栏消息，进行查看
	
	//个人端：
	private static final int MSG_KEFU = 1;	//客服消息
	private static final int MSG_SYSTEM = 2;	//系统消息
	private static final int MSG_JOB = 3;	//职位消息
	private static final int MSG_SIGN = 4;	//签到消息
	/**
	 * Push types 5 and 6 are neither stored nor shown; each branch of onReceive answers them with
	 * a short toast only.
	 */
	private static final int MSG_VERSION = 5;	//版本更新消息
	private static final int MSG_ACTIVITY = 6;	//活动消息
	
	/**
	 * Conversation kinds stored with a message, numbered differently from the push types: push
	 * type 2 (system) is stored as kind 3 and push type 3 (job) as kind 2, so saveMessage maps one
	 * to the other.
	 */
	private static final int MINE_KEFU = 1;	//客服消息
	private static final int MINE_JOB = 2;	//求职消息
	private static final int MINE_SYSTEM = 3;	//系统消息
	private static final int MINE_SIGN = 4;	//签到消息

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The same extras bundle is read by every branch below.
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
        {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            // Only a non-empty id is written under "Registration_Id", so an empty callback keeps
            // the previously saved id.
            if(!TextUtil.isEmpty(regId))
            {
                SharedPreferencesUtils.setParam(context, "Registration_Id", regId);
            }
        }
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
        {
            // 自定义消息，内容是JSON字符串
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            KJLoger.debug("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // An empty payload returns before any JSON parsing is attempted.
            if(null == content || TextUtils.isEmpty(content))
            {
                return;
            }
            JSONObject job_jpush;
            try
            {
                job_jpush = new JSONObject(content);
                // A missing or blank "type" makes the message do nothing; a non-numeric one throws
                // NumberFormatException, which the catch below absorbs.
                if(job_jpush.has("type") && !TextUtils.isEmpty(job_jpush.getString("type")))
                {
                    int type = Integer.parseInt(job_jpush.getString("type"));

                    if(MSG_VERSION != type && MSG_ACTIVITY!=type)
                    {
                        // saveMessage swallows its own errors, so a failed save still lets the
                        // broadcast and the notification below go out.
                        saveMessage(context, job_jpush);

                        // 通知界面有新消息
                        Intent intentReceiver = new Intent();
                        intentReceiver.setAction("ACTION_MESSAGE_RECEIVED");
                        // The raw JSON payload travels as the "jpushmsg" extra, the same key used
                        // on the activity intent further down.
                        intentReceiver.putExtra("jpushmsg", content);
                        context.sendBroadcast(intentReceiver);

                            // 通知栏提醒
                            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                            // getString throws JSONException when "title" or "content" is absent,
                            // which skips the notification even though the message has already
                            // been saved and broadcast.
                            builder.setContentTitle(job_jpush.getString("title"));
                            builder.setContentText(job_jpush.getString("content"));
                            Bitmap btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                            builder.setLargeIcon(btm);
                            builder.setSmallIcon(R.drawable.notification_icon);
                            builder.setDefaults(Notification.DEFAULT_ALL);
                            builder.setTicker("Easy兼职-您有新消息");
                            builder.setAutoCancel(true);
                            Intent targetIntent;
                            // The "mode" preference defaults to 0; only a value equal to
                            // CORP_SYSTEM_CODE opens the company screen, and any other value opens
                            // the staff screen.
                            if(Constants.CORP_SYSTEM_CODE == ((Integer)SharedPreferencesUtils.getParam(context,"mode", 0)).intValue())
                            {
                                targetIntent = new Intent(context,CorpMainActivity.class);
                            }
                            else
                            {
                                targetIntent = new Intent(context,StaffMainActivity.class);
                            }

                            // NEW_TASK is required to start an activity from a receiver context;
                            // REORDER_TO_FRONT brings an existing instance forward instead of
                            // stacking a new one.
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            targetIntent.putExtra("jpushmsg", content);
                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                            // replaces its extras, so the notification always carries the newest
                            // payload.
                            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                                    context,
                                    0,
                                    targetIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);

                            builder.setContentIntent(resultPendingIntent);
                            // The fixed id 1 makes each new custom message replace the previous
                            // notification instead of adding another.
                            nm.notify(1, builder.getNotification());
                    }
                    else
                    {
                        Toast.makeText(context,"暂不作处理...", Toast.LENGTH_SHORT).show();
                    }

                }
            }
            catch (JSONException | NumberFormatException e1) {
                e1.printStackTrace();
            }
        }
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
        {
            // Removes the notification recorded on the previous pass so that only the latest JPush
            // notification stays visible.
            if (oldNotifactionId != 0) {
                // 清空上条通知栏消息，避免手机通知栏堆积消息，影响用户体验
                JPushInterface.clearNotificationById(context, oldNotifactionId);
            }
            // Bundle.getInt returns 0 when the id is absent, which the check above then treats as
            // "nothing to clear".
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA); // 获取消息内容
            if(null == extras || TextUtils.isEmpty(extras))
            {
                return;
            }
            try {
                JSONObject job_jpush = new JSONObject(extras);
                // A missing type returns early, so oldNotifactionId is not updated for this
                // notification.
                if(job_jpush.has("type") && !TextUtils.isEmpty(job_jpush.getString("type")))
                {
                    int type = Integer.parseInt(job_jpush.getString("type"));
                    if(MSG_VERSION != type && MSG_ACTIVITY != type)
                    {
                        saveMessage(context, job_jpush);

                        // 通知界面有新消息
                        Intent intentReceiver = new Intent();
                        intentReceiver.setAction("ACTION_MESSAGE_RECEIVED");
                        // Unlike the custom-message branch, this broadcast carries no "jpushmsg"
                        // extra.
                        context.sendBroadcast(intentReceiver);

                    }
                    else
                    {
                        Toast.makeText(context,"暂不作处理...", Toast.LENGTH_SHORT).show();
                        // This return, like the one for a missing type, leaves oldNotifactionId
                        // unchanged; a parse error instead falls through to the catch and still
                        // records the id.
                        return;
                    }
                }
                else
                {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            // Recorded so that the next received notification clears this one.
            oldNotifactionId = notifactionId;
        }
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA); // 获取消息内容
            if(null == extras || TextUtils.isEmpty(extras))
            {
                return;
            }
           // 打开自定义的Activity
            try
            {
                // Tapping a notification uses the same mode-based routing as the custom-message
                // branch but starts the activity directly, passing the notification extras as
                // "jpushmsg".
                JSONObject job_jpush = new JSONObject(extras);
                if(job_jpush.has("type") && !TextUtils.isEmpty(job_jpush.getString("type")))
                {
                    int type = Integer.parseInt(job_jpush.getString("type"));
                    if(MSG_VERSION != type && MSG_ACTIVITY != type)
                    {
                        Intent targetIntent;
                        if(Constants.CORP_SYSTEM_CODE == ((Integer)SharedPreferencesUtils.getParam(context,"mode", 0)).intValue())
                        {
                            targetIntent = new Intent(context,CorpMainActivity.class);
                        }
                        else
                        {
                            targetIntent = new Intent(context,StaffMainActivity.class);
                        }

                        // Same flag set as the notification built for custom messages, so both
                        // ways in reach the main screen in the same manner.
                        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        targetIntent.putExtra("jpushmsg", extras);

                        // startActivity is called from the receiver context, which is why NEW_TASK
                        // is part of the flags.
                        context.startActivity(targetIntent);
                    }
                    else
                    {
                        Toast.makeText(context,"暂不作处理...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 程序是否在前台运行
    private boolean isRunningForeground(Context context)
    {
        // Reports true only when the top activity of the most recent task belongs to this app's
        // package; any exception along the way leaves the result false.
        boolean isForeground = false;
        try
        {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // get the info from the currently running task
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

            // get(0) throws on an empty task list; the catch turns that into false.
            ComponentName cn = taskInfo.get(0).topActivity;

            String currentPackageName = cn.getPackageName();
            if (!TextUtils.isEmpty(currentPackageName)
                    && currentPackageName.equals(context.getPackageName()))
            {
                return true;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isForeground;
    }
	
	/**
	 * Keeps one row per mode, conversation kind and uid for push types 1 to 4 and ignores other
	 * types. Any missing "type", "content" or "time" field, or any other exception, leaves the
	 * store unchanged without notice.
	 */
	private void saveMessage(Context context,JSONObject json_content)
	{
		MessageHelper messageHelper = new MessageHelper(context);
		if(null != json_content)
		{
			try
			{
				// The type is parsed again here because the caller passes only the JSON object.
				int type = Integer.parseInt(json_content.getString("type"));
				String content = json_content.getString("content");
				String time = json_content.getString("time");
				if(MSG_KEFU == type)
				{
					// An existing row takes the latest text and time and has its unread count
					// raised by one, e.g. 2 becomes 3, so the list shows only the newest message
					// per kind.
					MessageEntity messageEntity = messageHelper.getMessage(((Integer)SharedPreferencesUtils.getParam(context,"mode", 0)).intValue(),MINE_KEFU, ((String)SharedPreferencesUtils.getParam(context,"uid","")));
					if(null != messageEntity)
					{
						messageEntity.setMessage(content);
						messageEntity.setTime(time);
						messageEntity.setUnread(messageEntity.getUnread() + 1);
						
						messageHelper.updateMessage(messageEntity);
					}
					else
					{
						// With no existing row, a new one starts with an unread count of 1 and a
						// fixed sender name for the customer-service kind.
						messageHelper.insertMessages(new MessageEntity(content, MINE_KEFU, time, 1, "Easy兼职客服",((Integer)SharedPreferencesUtils.getParam(context,"mode", 0)).intValue(),((String)SharedPreferencesUtils.getParam(context,"uid",""))));
					}
				}
                else if(MSG_JOB == type)
                {
                    // Push type 3 is stored under kind MINE_JOB (2), following the same
                    // update-or-insert steps as the branch above.
                    MessageEntity messageEntity = messageHelper.getMessage(((Integer)SharedPreferencesUtils.getParam(context,"mode", 0)).intValue(),MINE_JOB, ((String)SharedPreferencesUtils.getParam(context,"uid","")));
                    if(null != messageEntity)
                    {
                        messageEntity.setMessage(content);
                        messageEntity.setTime(time);
                        messageEntity.setUnread(messageEntity.getUnread() + 1);
                        messageHelper.updateMessage(messageEntity);
                    }
                    else
                    {
                        messageHelper.insertMessages(new MessageEntity(content, MINE_JOB, time, 1,"兼职小助手",((Integer)SharedPreferencesUtils.getParam(context,"mode", 0)).intValue(),((String)SharedPreferencesUtils.getParam(context,"uid",""))));
                    }
                }
				else if(MSG_SIGN == type)
				{
					MessageEntity messageEntity = messageHelper.getMessage(((Integer)SharedPreferencesUtils.getParam(context,"mode", 0)).intValue(),MINE_SIGN, ((String)SharedPreferencesUtils.getParam(context,"uid","")));
					if(null != messageEntity)
					{
						messageEntity.setMessage(content);
						messageEntity.setTime(time);
						messageEntity.setUnread(messageEntity.getUnread() + 1);
						messageHelper.updateMessage(messageEntity);
					}
					else
					{
						// A new sign-in row starts with an unread count of 1 under kind 4, which
						// matches its push type.
						messageHelper.insertMessages(new MessageEntity(content, MINE_SIGN, time, 1, "签到消息",((Integer)SharedPreferencesUtils.getParam(context,"mode", 0)).intValue(),((String)SharedPreferencesUtils.getParam(context,"uid",""))));
					}
				}
				else if(MSG_SYSTEM == type)
				{
					// Push type 2 is stored under kind MINE_SYSTEM (3), the reverse of the job
					// mapping above.
					MessageEntity messageEntity = messageHelper.getMessage(((Integer)SharedPreferencesUtils.getParam(context,"mode", 0)).intValue(),MINE_SYSTEM, ((String)SharedPreferencesUtils.getParam(context,"uid","")));
					if(null != messageEntity)
					{
						messageEntity.setMessage(content);
						messageEntity.setTime(time);
						messageEntity.setUnread(messageEntity.getUnread() + 1);
						messageHelper.updateMessage(messageEntity);
					}
					else
					{
						messageHelper.insertMessages(new MessageEntity(content, MINE_SYSTEM, time, 1,"系统消息",((Integer)SharedPreferencesUtils.getParam(context,"mode", 0)).intValue(),((String)SharedPreferencesUtils.getParam(context,"uid",""))));
					}
				}
				
			}
			catch(Exception e)
			{
				
			}
				
		}
	}

}
