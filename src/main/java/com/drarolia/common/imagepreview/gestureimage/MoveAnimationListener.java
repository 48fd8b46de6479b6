/*
 * Receives the x and y distances covered by one move step.
 */
package com.drarolia.common.imagepreview.gestureimage;

public interface MoveAnimationListener {

	public void onMove(float xMoved, float yMoved);

}
