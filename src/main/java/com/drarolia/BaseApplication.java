/*
 * Sets up process-wide state when the app starts: crash handling, a relaxed main-thread StrictMode
 * policy, the shared image loader, push registration and a bundled font. Lookup data is loaded off
 * the main thread by ThreadHandler. It first creates the database, then fills static lists and
 * maps for education levels, job categories, company logos and the province, city and district
 * tree. Screens read those public static fields directly, so they may still be empty or null until
 * that thread finishes. getInstance returns the running Application only after onCreate has
 * assigned it.
 */
package com.drarolia;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.drarolia.applicants.entity.CityModel;
import com.drarolia.applicants.entity.DistrictModel;
import com.drarolia.applicants.entity.Education;
import com.drarolia.applicants.entity.JobCategory;
import com.drarolia.applicants.entity.ProvinceModel;
import com.drarolia.common.crash.CustomActivityOnCrash;
import com.drarolia.common.entity.FuntionItem;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.util.db.DBHelper;
import com.drarolia.common.util.db.EducationHelper;
import com.drarolia.common.util.db.JobCategoryHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.FileUtils;

/**
 * Application subclass whose public static fields act as the process-wide cache that onCreate and
 * ThreadHandler fill.
 */
@SuppressLint("NewApi")
public class BaseApplication extends Application{
	/**
	 * Assigned in onCreate after the loader thread has started, so getInstance returns null before
	 * then.
	 */
	private static BaseApplication mApplication;  
	public static ImageLoader mImageLoader;
	public static String CURRENT_CITY = "";
	/**
	 * Appended to by initEducation in helper order, and mEducationMap holds the same rows keyed by
	 * their parsed integer id.
	 */
	public static List<Education> mEducationList = new ArrayList<Education>();
	public static Map<Integer,String> mEducationMap = new HashMap<Integer,String>();
	/**
	 * Null until initJobCategory assigns the helper's list.
	 */
	public static List<JobCategory> mJobCategoryList;
	public static Map<Integer,String> mJobCategoryMap = new HashMap<Integer,String>();
	/**
	 * Maps a job category id to its label and list icon; ids 100 and 101 are added as fixed extra
	 * entries.
	 */
	public static Map<Integer,FuntionItem> mJobCategoryMapFunction = new HashMap<Integer,FuntionItem>();
	/**
	 * Maps a category name to its type icon resource id, which is 0 when the name matches none of
	 * the known categories.
	 */
	public static Map<String,Integer> mJobCategoryIconMap = new HashMap<String,Integer>();
	public static LinkedList<String> mProvinceDatas = new LinkedList<String>();
	/**
	 * Maps a province name to its city names in insertion order, because it is a LinkedHashMap;
	 * mDistrictDatasMap is keyed by city area id instead.
	 */
	public static Map<String,LinkedList<String>> mCitisDatasMap = new LinkedHashMap<String,LinkedList<String>>();
	public static Map<String,LinkedList<String>> mDistrictDatasMap = new LinkedHashMap<String,LinkedList<String>>();
	public static List<Integer> logoList = new ArrayList<Integer>();
	public static Map<String,Long> modifyPswmap;
	public static Map<String,Long> registeMap;
	public static Map<String,Long> findPswmap;
	public static String mCurrentDistrictName = "";
	/**
	 * These three, plus mCurrentDistrictName, start from the first province and first city in the
	 * area table.
	 */
	public static String mCurrentProviceName;
	public static String mCurrentCityName;
	public static String mCurrentCityId;
	public static List<DistrictModel> districtList;
	public static Typeface typeface;
	
	public static synchronized BaseApplication getInstance() {  
        return mApplication;  
    }  
    
    @Override  
    public void onCreate() {  
		 super.onCreate();
		 CustomActivityOnCrash.install(this);
		 CustomActivityOnCrash.setEventListener(new CustomEventListener());
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)  
         {  
             // permitAll turns off StrictMode thread checks so disk or network work on the main
             // thread is not flagged; it is applied only above Gingerbread.
             StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
             StrictMode.setThreadPolicy(policy);  
         } 
		 // The configuration must be installed before the singleton is used for loading, and the
		 // next line then caches that singleton.
		 initImageLoader();
		 mImageLoader = ImageLoader.getInstance();
		 JPushInterface.init(this);
	     JPushInterface.getRegistrationID(this);
    	 // The database copy and the lookup loading run here off the main thread, so onCreate
    	 // returns without waiting for them.
    	 new ThreadHandler().start();
        mApplication = this;  
        // Loaded on the main thread while ThreadHandler may still be running; it does not depend
        // on the loaded data.
        typeface = Typeface.createFromAsset(this.getAssets(), "font/NotoSans-Regular.ttf");
    }
    
    /**
     * Reads education rows through EducationHelper, renames one high-school label, and adds each
     * row to the list and the id map. Nothing is cleared first, so a second call appends
     * duplicates to the list while the map overwrites entries by id. Ids must be numeric strings,
     * or parseInt throws.
     */
    protected void initEducation() {
   		EducationHelper educationHelper = new EducationHelper(getApplicationContext());
   		List<Education> tempEducationList = educationHelper.getEducationList();
   		for(int i = 0;i < tempEducationList.size();i++){
   			Education education = tempEducationList.get(i);
   			//高中(在读)改为高中（18岁以上）
   			if(education.getName().equals("高中(在读)")){
   				education.setName("高中(18岁以上)");
   			}
   			mEducationList.add(education);
   			mEducationMap.put(Integer.parseInt(education.getId()), education.getName());
   		}
    }
    
    
    /**
     * Keeps the helper's list and maps each parsed id to its name, then picks two drawables by
     * exact name match. resid goes into mJobCategoryIconMap and resfid into the FuntionItem. For
     * example, a row with id "5" and name 演出 yields 5 -> FuntionItem(演出, ic_action) and 演出 ->
     * ic_action_type. A name outside the fixed set leaves 0 for both.
     */
    protected void initJobCategory() {
   		JobCategoryHelper jobCategoryHelper = new JobCategoryHelper(getApplicationContext());
   		mJobCategoryList = jobCategoryHelper.getJobCategoryList();
   		for(int i = 0;i < mJobCategoryList.size();i++){
   			JobCategory jobCategory = mJobCategoryList.get(i);
   			mJobCategoryMap.put(Integer.parseInt(jobCategory.getId()), jobCategory.getName());
   			int resid = 0;
   			int resfid = 0;
   			if(jobCategory.getName().equals("演出")){
   				resid = R.drawable.ic_action_type;
   				resfid = R.drawable.ic_action;
   			}else if(jobCategory.getName().equals("安保")){
   				resid = R.drawable.ic_anbao_type;
   				resfid = R.drawable.ic_anbao;
   			}else if(jobCategory.getName().equals("话务员")){
   				resid = R.drawable.ic_caller_type;
   				resfid = R.drawable.ic_caller;
   			}else if(jobCategory.getName().equals("销售")){
   				resid = R.drawable.ic_celler_type;
   				resfid = R.drawable.ic_celler;
   			}else if(jobCategory.getName().equals("促销")){
   				resid = R.drawable.ic_cuxiao_type;
   				resfid = R.drawable.ic_cuxiao;
   			}else if(jobCategory.getName().equals("翻译")){
   				resid = R.drawable.ic_fanyi_type;
   				resfid = R.drawable.ic_fanyi;
   			}else if(jobCategory.getName().equals("礼仪")){
   				resid = R.drawable.ic_liyi_type;
   				resfid = R.drawable.ic_lyi;
   			}else if(jobCategory.getName().equals("模特")){
   				resid = R.drawable.ic_model_type;
   				resfid = R.drawable.ic_model;
   			}else if(jobCategory.getName().equals("派单")){
   				resid = R.drawable.ic_paidan_type;
   				resfid = R.drawable.ic_paidan;	
   			}else if(jobCategory.getName().equals("设计")){
   				resid = R.drawable.ic_sheji_type;
   				resfid = R.drawable.ic_sheji;
   			}else if(jobCategory.getName().equals("实习")){
   				resid = R.drawable.ic_shixi_type;
   				resfid = R.drawable.ic_shixi_type;
   			}else if(jobCategory.getName().equals("送餐员")){
   				resid = R.drawable.ic_songcan_type;
   				resfid = R.drawable.ic_songcan;
   			}else if(jobCategory.getName().equals("家教")){
   				resid = R.drawable.ic_teacher_type;
   				resfid = R.drawable.ic_teacher;
   			}else if(jobCategory.getName().equals("临时工")){
   				resid = R.drawable.ic_temp_type;
   				resfid = R.drawable.ic_temp;
   			}else if(jobCategory.getName().equals("服务员")){
   				resid = R.drawable.ic_waiter_type;
   				resfid = R.drawable.ic_waiter;	
   			}else if(jobCategory.getName().equals("文员")){
   				resid = R.drawable.ic_wenyuan_type;
   				resfid = R.drawable.ic_wenyuan;
   			}else if(jobCategory.getName().equals("调研")){
   				resid = R.drawable.ic_diaoyan_type;
   				resfid = R.drawable.ic_diaoyan;
   			}else if(jobCategory.getName().equals("校内")){
   				resid = R.drawable.ic_school_type;
   				resfid = R.drawable.ic_xiaonei;
   			}else if(jobCategory.getName().equals("客服")){
   				resid = R.drawable.ic_kefu_type;
   				resfid = R.drawable.ic_kefu;
   			}else if(jobCategory.getName().equals("其他")){
   				resid = R.drawable.ic_other_type;
   				resfid = R.drawable.ic_other;
   			}
   			mJobCategoryMapFunction.put(Integer.parseInt(jobCategory.getId()),new FuntionItem(jobCategory.getName(), resfid));
   			mJobCategoryIconMap.put(jobCategory.getName(), resid);
   		}
   		// These two entries are added after the loop, so they replace any loaded category that
   		// also uses id 100 or 101.
   		mJobCategoryMap.put(100, "法律援助");
   		mJobCategoryMap.put(101, "全部");
   		mJobCategoryMapFunction.put(100, new FuntionItem("法律援助", R.drawable.ic_faluyuanzh));
   		mJobCategoryMapFunction.put(101, new FuntionItem("全部", R.drawable.ic_more));
    }
    
    /**
     * Builds the area lookup from AreasHelper. The first province, its first city and that city's
     * first district become the current selection. Then each province adds its name, a
     * province-to-city-names entry and, for each city, a city-id-to-district-names entry. Any
     * Throwable, such as a null list or a first city without districts, is printed and ends the
     * fill, leaving whatever was added so far.
     */
    protected void initProvinceDatas(){
 	   	AreasHelper areasHelper = new AreasHelper(getApplicationContext());
    	try{
    		List<ProvinceModel> provinceList = areasHelper.getProvinceModelList();
    		if(provinceList != null && !provinceList.isEmpty()){
    			mCurrentProviceName = provinceList.get(0).getName();
    			List<CityModel> cityList = provinceList.get(0).getCityList();
    			if(cityList != null && !cityList.isEmpty()){
    				mCurrentCityName = cityList.get(0).getName();
    				mCurrentCityId = cityList.get(0).getArea_id();
    				mCurrentDistrictName = cityList.get(0).getDistrictList().get(0).getName();
    			}
    		}
    		for(int i = 0;i < provinceList.size();i++){
    			mProvinceDatas.add(provinceList.get(i).getName());
    			List<CityModel> cityList = provinceList.get(i).getCityList();
    			LinkedList<String> cityNames = new LinkedList<String>();
    			for(int j = 0;j < cityList.size();j++){
    				cityNames.add(cityList.get(j).getName());
    				List<DistrictModel> districtList = cityList.get(j).getDistrictList();
    				LinkedList<String> distrinctNameArray = new LinkedList<String>();
    				DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
    				for(int k = 0;k < districtList.size();k++){
    					DistrictModel districtModel = new DistrictModel(districtList.get(k).getArea_id(),districtList.get(k).getParent_id(),districtList.get(k).getName());
    					distrinctArray[k] = districtModel;
    					distrinctNameArray.add(districtModel.getName());
    				}
    				// Keyed by the city's area id, not its name, so lookups need the id from
    				// CityModel.
    				mDistrictDatasMap.put(cityList.get(j).getArea_id(), distrinctNameArray);
    			}
    			mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
    		}
    	}catch(Throwable e){
    		e.printStackTrace();
    	}
    }
     
    /**
     * The memory cache is an LRU of 12 * 1024 * 1024 = 12,582,912 bytes, and RGB_565 bitmaps take
     * 2 bytes per pixel, half of ARGB_8888. Three worker threads take queued tasks LIFO, so the
     * most recently requested image loads first.
     */
    private void initImageLoader(){
    	// The disk cache directory comes from FileUtils under a pjob/imageloader/Cache path.
    	File cacheDir = FileUtils.getSaveFolder("pjob"+File.separator+"imageloader/Cache");
    	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
    		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
    		.imageScaleType(ImageScaleType.EXACTLY)    
    		.build();  

    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
    		.defaultDisplayImageOptions(defaultOptions)
    		.memoryCache(new LruMemoryCache(12 * 1024 * 1024))
    		.memoryCacheSize(12 * 1024 * 1024)   //-- 内存缓存的最大值
    		.diskCacheSize(20 * 1024 * 1024)      //-- sd卡(本地)缓存的最大值 
    		.diskCacheFileCount(100)
    		.threadPoolSize(3)
    		.diskCache(new UnlimitedDiscCache(cacheDir))
    		.threadPriority(3)
    		.tasksProcessingOrder(QueueProcessingType.LIFO)
    		.build();

    	ImageLoader.getInstance().init(config);
    }

	/**
	 * Runs the startup load in a fixed order: the database must be created before the helpers in
	 * initEducation, initJobCategory and initProvinceDatas read from it. An IOException while
	 * creating it is printed, and loading still continues.
	 */
	private class ThreadHandler extends Thread {
		
		@Override
		public void run(){
			super.run();
			try {
				new DBHelper(getApplicationContext()).createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Ten fixed company logo drawables, appended in order 1 to 10.
			logoList.add(R.drawable.corp_logo_1);
			logoList.add(R.drawable.corp_logo_2);
			logoList.add(R.drawable.corp_logo_3);
			logoList.add(R.drawable.corp_logo_4);
			logoList.add(R.drawable.corp_logo_5);
			logoList.add(R.drawable.corp_logo_6);
			logoList.add(R.drawable.corp_logo_7);
			logoList.add(R.drawable.corp_logo_8);
			logoList.add(R.drawable.corp_logo_9);
			logoList.add(R.drawable.corp_logo_10);
			
			initEducation();
			
			initJobCategory();
			
			initProvinceDatas();
		}
		
	} 
	
	//for error catche
    static class CustomEventListener implements CustomActivityOnCrash.EventListener {
        private static final long serialVersionUID = 1L;

        /**
         * The crash library's error-screen events are only written to the log under the
         * BaseApplication tag.
         */
        @Override
        public void onLaunchErrorActivity() {
            Log.i("BaseApplication", "onLaunchErrorActivity()");
        }

        @Override
        public void onRestartAppFromErrorActivity() {
            Log.i("BaseApplication", "onRestartAppFromErrorActivity()");
        }

        @Override
        public void onCloseAppFromErrorActivity() {
            Log.i("BaseApplication", "onCloseAppFromErrorActivity()");
        }
    }
    
}
