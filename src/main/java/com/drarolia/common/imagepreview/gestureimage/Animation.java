/*
 * One step of an animation on a GestureImageView, which returns whether it should continue.
 */
package com.drarolia.common.imagepreview.gestureimage;

public interface Animation {

	public boolean update(GestureImageView view, long delta);

}
