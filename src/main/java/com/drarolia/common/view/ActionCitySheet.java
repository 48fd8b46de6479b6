/*
 * Shows a bottom-sheet dialog with three chained pickers for province, city and district and
 * reports the confirmed choice. The constructor copies the application-wide city and district maps
 * into static fields. showSheet seeds the selection from the application's current names and wires
 * the pickers so that each change cascades downward: a new province reloads the cities and resets
 * the city to the first entry, and that in turn reloads the districts. Cities are looked up by
 * province name and districts by the city id that AreasHelper resolves. Confirming passes button
 * code 2 and a "names|ids" string to the callback.
 */
package com.drarolia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.view.timer.view.PickerView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class ActionCitySheet {
	
	private PickerView mViewProvince;
	private PickerView mViewCity;
	private PickerView mViewDistrict;
	private TextView tv_cancle;
	private TextView tv_select;

	private String chooseP;
	private String chooseC;
	private String chooseA;
	
	private AreasHelper areasHelper;
	
	/**
	 * The maps are static, so every new instance replaces them for all holders. Cities are keyed
	 * by province name and districts by city id.
	 */
	public static Map<String, LinkedList<String>> mTempCitisDatasMap = null;
	public static Map<String, LinkedList<String>> mTempDistrictDatasMap = null;
	
	/**
	 * Each list is copied into a new LinkedList, so changes to these lists do not reach the
	 * application's own lists.
	 */
	public ActionCitySheet(){
		mTempCitisDatasMap = new LinkedHashMap<String, LinkedList<String>>();
		mTempDistrictDatasMap = new LinkedHashMap<String, LinkedList<String>>();
		for ( Map.Entry<String, LinkedList<String>> e : BaseApplication.mCitisDatasMap.entrySet()){
			LinkedList<String> list  = new LinkedList<String>();
			list.addAll(e.getValue());
			mTempCitisDatasMap.put(e.getKey(), list);
		}
		for ( Map.Entry<String, LinkedList<String>> e : BaseApplication.mDistrictDatasMap.entrySet()){
			LinkedList<String> list  = new LinkedList<String>();
			list.addAll(e.getValue());
			mTempDistrictDatasMap.put(e.getKey(), list);
		}
		
	}
	
	/**
	 * Shows the province / city / district picker sheet.
	 * @param context
	 * @param actionSheetSelected
     */
	public Dialog showSheet(final Context context,final ActionExitSheet.OnActionSheetSelected actionSheetSelected) {
		// The picked names start as the application's current location.
		chooseP = BaseApplication.mCurrentProviceName;
		chooseC = BaseApplication.mCurrentCityName;
		chooseA = BaseApplication.mCurrentDistrictName;
		// This helper must exist before updateCities runs below, because updateAreas uses it to
		// turn names into ids.
		areasHelper = new AreasHelper(context);
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
        		R.layout.city_layout, null);
        // A minimum width larger than any screen makes the content fill the dialog's full width.
        layout.setMinimumWidth(10000);

        TextView select_tip = (TextView) layout.findViewById(R.id.select_tip);
        select_tip.getPaint().setFakeBoldText(true);
        tv_cancle = (TextView) layout.findViewById(R.id.tv_cancle);
        tv_select = (TextView) layout.findViewById(R.id.tv_select);
        mViewProvince = (PickerView) layout.findViewById(R.id.id_province);
        mViewCity = (PickerView) layout.findViewById(R.id.id_city);
        mViewDistrict = (PickerView) layout.findViewById(R.id.id_district);
        
        

        
        tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
        	
        });
        tv_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, names A, B and C with ids 1, 2 and 3 produce the key "A,B,C|1,2,3",
				// passed with button code 2.
				String city = chooseP +","+ chooseC+","+chooseA;
				AreasHelper areasHelper = new AreasHelper(context);
				String pid = areasHelper.getProvinceId(chooseP);
				String cid = areasHelper.getCityId(pid, chooseC);
				String did = areasHelper.getDistrictId(cid, chooseA);
				actionSheetSelected.onClick(2,city+"|"+pid+","+cid+","+did);
				dlg.dismiss();
			}
        	
        });
        
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // The dialog is anchored to the bottom edge of the window.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        mViewProvince.setData(BaseApplication.mProvinceDatas);
        mViewProvince.setCanScroll(true);
        // Preselects the current province. The city and district pickers are filled by
        // updateCities at the end.
        mViewProvince.setSelected(chooseP);
        mViewProvince.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				chooseP = text;
				updateCities(context);
			}
		});
        mViewCity.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				chooseC = text;
				updateAreas(context);
			}
		});
        mViewDistrict.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				chooseA = text;
			}
		});
        // This sets chooseC and chooseA to the first city and first district of the chosen
        // province, replacing the seeded city and district names.
        updateCities(context);
        return dlg;
	}
	
	
	 //mViewCity
	private void updateCities(Context context){
		// An unknown province gives an empty list, and chooseC becomes "" so that nothing is
		// selected.
		LinkedList<String> cities = mTempCitisDatasMap.get(chooseP);
		if(cities == null){//存在某种错误情况，防止空指针
			cities = new LinkedList<String>();
		}
		chooseC = cities.isEmpty() ? "" : cities.get(0);
		mViewCity.setData(cities);
		mViewCity.setCanScroll(true);
		mViewCity.setSelected(chooseC);
		
		updateAreas(context);
	}
	
	//mViewDistrict
	private void updateAreas(Context context){
		// Districts are stored under the city id, not the city name, so both ids are resolved
		// first. If the id is unknown, the district list is empty and chooseA becomes "".
		String pid = areasHelper.getProvinceId(chooseP);
		String cid = areasHelper.getCityId(pid, chooseC);
		LinkedList<String> areas = mTempDistrictDatasMap.get(cid);
		if(areas == null){//存在某种错误情况，防止空指针
			areas = new LinkedList<String>();
		}
		chooseA = areas.isEmpty() ? "" : areas.get(0);
		mViewDistrict.setData(areas);
		mViewDistrict.setCanScroll(true);
		mViewDistrict.setSelected(chooseA);
	}
}
