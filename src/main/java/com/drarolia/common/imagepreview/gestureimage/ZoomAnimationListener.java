/*
 * Receives a scale with its focus point during a zoom, then one completion call.
 */
package com.drarolia.common.imagepreview.gestureimage;

public interface ZoomAnimationListener {

	public void onZoom(float scale, float focusX, float focusY);

	public void onComplete();

}
