/*
 * Lays out a list of labels as small centred TextViews in horizontal rows stacked vertically. It
 * starts a new row whenever the running width of the current row would exceed this layout's
 * measured width. Only the list constructor supplies labels; layouts built from XML stay empty.
 * Building runs 500 ms after each attach, so the layout has a measured width by then, and each run
 * clears the earlier labels first.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarolia.R;

import java.util.List;

public class MutipleLabelLayout extends LinearLayout {

	/**
	 * These fields are set only by the list constructor. Otherwise they stay null, and init
	 * returns at once.
	 */
	private List<String> mList;
	private Context mContext;
	public MutipleLabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
 		    
     }
    
     public MutipleLabelLayout(Context context) { 
         super(context);
     }
     public MutipleLabelLayout(Context context, List<String> list) { 
         super(context);
         mList = list;
         mContext = context;
     }

     @Override 
     protected void onAttachedToWindow() { 
         super.onAttachedToWindow();
         // The delay runs on the thread that attaches the view. It gives the measure pass time to
         // finish, so getMeasuredWidth is non-zero.
         Handler mHandler = new Handler();
         mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				init();
			}
         }, 500);//延时初始化，等布局完成后再取宽度
         
     }
     
     private void init(){
    	   if(mList == null) return;//布局文件创建的没有标签
    	   this.removeAllViews();//重新附加时先清掉上次的标签
    	   int viewSumWidth=0;
    	   View tempView;
    	   this.setOrientation(LinearLayout.VERTICAL);
    	   LinearLayout mTempLayout = new LinearLayout(mContext);
    	   mTempLayout.setOrientation(LinearLayout.HORIZONTAL);
    	   mTempLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	   this.addView(mTempLayout);
    	    
    	   // A width of 0 turns off wrapping in the check below, so all labels stay in a single
    	   // row.
    	   int realWidth = this.getMeasuredWidth();//实际宽度
    	    
    	   for(String label:mList){
    		   TextView tv = new TextView(mContext);
    		   tv.setBackgroundResource(R.drawable.tip_crop_staff);
    		   tv.setTextColor(mContext.getResources().getColor(R.color.white));
    		   tv.setGravity(Gravity.CENTER);
    		   tv.setText(label);
    		   tv.setTextSize(8);
    		   LayoutParams tlLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		   tv.setLayoutParams(tlLayoutParams);
    		   tempView = tv;
    		   mTempLayout.addView(tempView);
    		   
    		   // measure(0,0) uses UNSPECIFIED for both dimensions, which gives the label's
    		   // natural width.
    		   tempView.measure(0,0);
    		   viewSumWidth+=tempView.getMeasuredWidth();
    		   // For example, with realWidth 300 and labels 120 wide, the third label makes the
    		   // sum 360. It moves to a new row, and the sum restarts at 120. A label wider than
    		   // the whole width still moves, so if it comes first, the initial row is left empty.
    		   if((viewSumWidth>realWidth)&&(realWidth!=0)){//判断换行
    			   mTempLayout.removeView(tempView);
    			   LinearLayout ll = new LinearLayout(mContext);
    			   ll.setOrientation(LinearLayout.HORIZONTAL);
    			   this.addView(ll);
    			   mTempLayout = ll;
    			   mTempLayout.addView(tempView);
    			   
        		   tempView.measure(0,0);
    			   viewSumWidth=tempView.getMeasuredWidth();
    		   }
    		   
    	   }
    	    
     }
    
}
