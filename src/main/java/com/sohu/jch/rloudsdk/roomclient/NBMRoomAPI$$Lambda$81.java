/*
 * A BooleanCallback bound to one NBMRoomAPI. Each result goes, together with that instance, to
 * NBMRoomAPI._lambda$null$25.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.sohu.jch.rloud.util.BooleanCallback;

/**
 * Lambda implementation for BooleanCallback
 */
final class RoomBooleanCallback implements BooleanCallback {
	private final NBMRoomAPI roomApi;

	private RoomBooleanCallback(final NBMRoomAPI roomApi) {
		this.roomApi = roomApi;
	}

	public void result(Object o)
	{
		NBMRoomAPI._lambda$null$25(this.roomApi, (Boolean)o);
	}

	public static BooleanCallback lambdaFactory$(final NBMRoomAPI roomApi)
	{
		// Unlike a shared instance, each call makes a new callback holding its own roomApi.
		return new RoomBooleanCallback(roomApi);
	}

}
