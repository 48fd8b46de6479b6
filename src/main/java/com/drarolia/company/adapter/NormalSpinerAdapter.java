/*
 * Specializes AbstractSpinerAdapter for String items and only forwards the context.
 */
package com.drarolia.company.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
	
	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
