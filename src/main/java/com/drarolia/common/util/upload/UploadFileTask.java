/*
 * Uploads each local image in a map on a background thread and fills in each network path from the
 * server's JSON reply. The same map is then handed to a finish callback on the main thread. The
 * constructor shows the given dialog at once, before execute runs, and nothing in this class
 * dismisses it. doInBackground changes the ImagePath values in place, so an entry whose upload
 * fails keeps the netPath it already had.
 */
package com.drarolia.common.util.upload;

import android.app.Activity;
import android.os.AsyncTask;

import com.drarolia.applicants.activity.StaffPerfectInfoActivity;
import com.drarolia.common.view.toast.TipsDialog;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

public class UploadFileTask extends AsyncTask<Map<String,ImagePath>,Void,Map<String,ImagePath>> {
    private Activity context = null;
    private StaffPerfectInfoActivity.OnUpLoadFinish onUpLoadFinish;

    public UploadFileTask(TipsDialog tipsDialog, Activity ctx,StaffPerfectInfoActivity.OnUpLoadFinish onUpLoadFinish){
        tipsDialog.getDialog().show();
        context = ctx;
        this.onUpLoadFinish=onUpLoadFinish;
    }

    @Override
    protected void onPostExecute(Map<String,ImagePath> result) {
        // A null callback means the result is simply dropped.
        if(onUpLoadFinish!=null){
            onUpLoadFinish.onFinish(result);
        }
    }

    @Override
    protected void onPreExecute() {
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    @Override
    protected Map<String,ImagePath> doInBackground(Map<String,ImagePath>... params) {
        // Only the first map passed to execute is processed; any further arguments are ignored.
        Map<String,ImagePath> map=params[0];
        for (Map.Entry<String,ImagePath> entry : map.entrySet()) {
            String data=UploadUtils.uploadFile(new File(entry.getValue().localPath), "http://www.app.example/block/attach_upload");
            data= HttpCallBack.removeBOM(data);
            // A reply of "0" is skipped without parsing, which leaves netPath unchanged.
            if (!"0".equalsIgnoreCase(data)) {
                try {
                    JSONObject obj=new JSONObject(data);
                    // netPath is set only when isError is present and false; a missing flag, a
                    // true flag or a parse error leaves the entry as it was.
                    if(obj.has("isError")){
                        boolean isError=obj.getBoolean("isError");
                        if(!isError){
                            entry.getValue().netPath=obj.getString("data");
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
    @Override
    protected void onProgressUpdate(Void... values) {

    }
}
