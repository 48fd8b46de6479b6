/*
 * Receives each fling step's offset from FlingAnimation, then one completion call when it stops.
 */
package com.drarolia.common.imagepreview.gestureimage;

public interface FlingAnimationListener {

	public void onMove(float xOffset, float yOffset);

	public void onComplete();

}
