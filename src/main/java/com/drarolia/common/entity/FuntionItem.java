/*
 * Pairs a label with a drawable resource id. Both are set only in the constructor and only read
 * afterwards.
 */
package com.drarolia.common.entity;

/**
 * One cell of the home page category grid: its name and its drawable id.
 */
public class FuntionItem {
	private String name;
	private int resId;

	public FuntionItem(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}
}
