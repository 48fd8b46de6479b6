/*
 * Receives touch coordinates, position coordinates and scale values as floats.
 */
package com.drarolia.common.imagepreview.gestureimage;

public interface GestureImageViewListener {

	public void onTouch(float x, float y);
	
	public void onPosition(float x, float y);
	
	public void onScale(float scale);
	
}
