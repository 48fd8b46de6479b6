/*
 * Carries one connectivity state, set at construction and only read afterwards. NetStateReceiver
 * builds it and EventBus subscribers read it.
 */
package com.drarolia.common.net;

/**
 * EventBus event for a change of connectivity: isNet() tells whether the network is up.
 */
public class NetEvent {
	private boolean isNet;

	public NetEvent(boolean isNet) {
		this.isNet = isNet;
	}

	public boolean isNet() {
		return isNet;
	}
}
