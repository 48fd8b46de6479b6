/*
 * Slows a fling down frame by frame. Each update turns the elapsed milliseconds into seconds and
 * moves by velocity times seconds, sending that offset to the listener. It then scales both
 * velocities by factor. For example, with delta 16 and velocityX 1000 the move is 16 and the next
 * velocity is 950.
 */
package com.drarolia.common.imagepreview.gestureimage;

public class FlingAnimation implements Animation {

	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10f;
	
	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long delta) {
		float secDelta = ((float) delta) / 1000;
		
		float xOffset = velocityX * secDelta;
		float yOffset = velocityY * secDelta;
		
		velocityX *= factor;
		velocityY *= factor;
		
		// Both axes must stay above threshold, so velocityX 1000 with velocityY 5 stops after the
		// first frame. onComplete fires only when a listener is set.
		boolean going = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
		
		if (listener != null) {
			listener.onMove(xOffset, yOffset);
			
			if (!going) {
				listener.onComplete();
			}
		}
		
		return going;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
