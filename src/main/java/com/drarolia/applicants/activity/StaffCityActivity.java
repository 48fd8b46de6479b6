/*
 * Lets the user pick a city from two lists, provinces on the left and the chosen province's cities
 * on the right. initData reads the province tree once from AreasHelper, fills the province list
 * and wires both lists. showCities then swaps the right list to one province. It keeps cityList in
 * step with the adapter rows, so a tapped row index leads straight to its CityModel.
 */
package com.drarolia.applicants.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.applicants.entity.CityModel;
import com.drarolia.applicants.entity.ProvinceModel;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.AreasHelper;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 城市选择：左边省份，右边所选省份的城市。选中城市后保存其 city_db_id（请求带的城市ID），
 * 并以 RESULT_OK 返回 "city_name"；城市名 "city" 和行政区列表由首页的 onActivityResult 保存和加载。
 */
public class StaffCityActivity extends BaseActivity {

	@BindView(id = R.id.city_current)
	private TextView city_current;
	@BindView(id = R.id.city_province_list)
	private ListView province_list;
	@BindView(id = R.id.city_city_list)
	private ListView city_list;

	private List<ProvinceModel> provinceList;
	/**
	 * Holds the cities behind cityAdapter's rows, in the same order, because the city click looks
	 * a city up by row position; it stays empty until showCities runs.
	 */
	private List<CityModel> cityList = new ArrayList<CityModel>();
	private ArrayAdapter<String> cityAdapter;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_city_activity);
	}

	@Override
	public void initData() {
		super.initData();
		// The stored name is only displayed here; a missing or empty value shows 未选择 instead.
		String city = (String) SharedPreferencesUtils.getParam(baseContext, "city", "");
		city_current.setText("当前城市：" + (TextUtils.isEmpty(city) ? "未选择" : city));

		provinceList = new AreasHelper(baseContext).getProvinceModelList();
		List<String> provinceNames = new ArrayList<String>();
		for (ProvinceModel province : provinceList) {
			provinceNames.add(province.getName());
		}
		province_list.setAdapter(new ArrayAdapter<String>(baseContext,
				android.R.layout.simple_list_item_activated_1, provinceNames));
		cityAdapter = new ArrayAdapter<String>(baseContext, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		city_list.setAdapter(cityAdapter);

		province_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCities(position);
			}
		});
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes cityList, which showCities replaced together with the adapter
				// rows, so the two cannot disagree.
				CityModel city = cityList.get(position);
				SharedPreferencesUtils.setParam(baseContext, "city_db_id", city.getArea_id());
				Intent data = new Intent();
				data.putExtra("city_name", city.getName());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// With no provinces both lists stay empty; otherwise the first province is preselected so
		// the city list does not start blank.
		if (!provinceList.isEmpty()) {
			showCities(0);
		}
	}

	/**
	 * Marks the province at position and lists its cities.
	 */
	private void showCities(int position) {
		// position must be a valid index of provinceList; the activated row layout makes the
		// checked province stand out.
		province_list.setItemChecked(position, true);
		// The province's own list is kept by reference, and its names are re-added to the adapter
		// in that same order.
		cityList = provinceList.get(position).getCityList();
		cityAdapter.clear();
		for (CityModel city : cityList) {
			cityAdapter.add(city.getName());
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		}
	}
}
