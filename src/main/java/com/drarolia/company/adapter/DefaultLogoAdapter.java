/*
 * Shows logo drawables as adapter rows and marks at most one of them with a visible close button.
 * The selection is stored shifted by one: setChooseP(p) keeps p+1, -1 means none, getView compares
 * the stored value with p+1, and getChooseP returns the shifted value.
 */
package com.drarolia.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarolia.R;

import java.util.List;

public class DefaultLogoAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	private List<Integer> logoIds;
	/**
	 * Holds the selected position plus one, or -1 for none; e.g. setChooseP(0) stores 1, so row 0
	 * shows its close button.
	 */
	private int chooseP;

	public DefaultLogoAdapter(Context context, List<Integer> logoIds) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.logoIds = logoIds;
		chooseP = -1;
	}

	@Override
	public int getCount() {
		return logoIds.size();
	}

	@Override
	public Integer getItem(int p) {
		return logoIds.get(p);
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	@Override
	public View getView(int p, View v, ViewGroup parent) {
		// A fresh row is inflated on every call, and the recycled view is not used.
		View view = inflater.inflate(R.layout.item_default_logo, null);
		Integer logoId = getItem(p);
		ImageView logo = (ImageView) view.findViewById(R.id.image_default_logo);
		ImageView btn_close = (ImageView) view.findViewById(R.id.btn_close);
		logo.setImageResource(logoId);
		
		if(chooseP == p+1){
			btn_close.setVisibility(View.VISIBLE);
		}else{
			btn_close.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}

	public int getChooseP() {
		return chooseP;
	}

	public void setChooseP(int chooseP) {
		if(chooseP == -1){
			this.chooseP = chooseP;
		}else{
			this.chooseP = chooseP+1;
		}
		notifyDataSetChanged();
	}

}
