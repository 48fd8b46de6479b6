/*
 * Wraps one private SharedPreferences file. setParam and getParam choose the typed put or get by
 * the runtime class of the value or the default, so a key must be read with a default of the type
 * it was written with. setObj and getObj add Gson JSON on top of the String case.
 */
package com.drarolia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Reads and writes the app's settings, all in one preferences file. A value keeps the type it was
 * stored with: String, Integer, Boolean, Float or Long.
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "pjob";

	/**
	 * Stores the value under its own type; any other type is stored as its String form.
	 */
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// String.valueOf turns null into the text "null", so a null value is stored as that
			// string.
			editor.putString(key, String.valueOf(object));
		}
		// commit writes synchronously and blocks the calling thread; its success result is
		// discarded.
		editor.commit();
	}

	/**
	 * Returns the stored value as the type of defaultObject, or defaultObject when nothing is
	 * stored under the key.
	 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			// SharedPreferences throws ClassCastException when a key was stored as another type,
			// e.g. an Integer read with a Long default.
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Every other default, null included, falls through to getString; a non-null default that
		// is not a String throws ClassCastException here.
		return sp.getString(key, (String) defaultObject);
	}

	/**
	 * Stores an object as its JSON text.
	 */
	public static void setObj(Context context, String key, Object object) {
		setParam(context, key, new Gson().toJson(object));
	}

	/**
	 * Returns the object stored by setObj, or null when nothing is stored under the key.
	 */
	public static Object getObj(Context context, String key, Class<?> clazz) {
		// A "" default means an absent key and an empty stored string both give null.
		String json = (String) getParam(context, key, "");
		if (json.length() == 0) {
			return null;
		}
		// clazz chooses the type that Gson builds; callers cast the returned Object.
		return new Gson().fromJson(json, clazz);
	}
}
