/*
 * A stateless BooleanCallback that forwards each result to the static
 * NBMRoomAPI._lambda$prepareGeneratePeer$21.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.sohu.jch.rloud.util.BooleanCallback;

/**
 * Lambda implementation for BooleanCallback
 */
final class PrepareGeneratePeerCallback implements BooleanCallback {
	private static final PrepareGeneratePeerCallback instance = new PrepareGeneratePeerCallback();

	private PrepareGeneratePeerCallback() {}

	public void result(Object o)
	{
		// A non-Boolean argument throws ClassCastException here.
		NBMRoomAPI._lambda$prepareGeneratePeer$21((Boolean)o);
	}

	public static BooleanCallback lambdaFactory$()
	{
		// Every call returns the same shared instance.
		return instance;
	}

}
