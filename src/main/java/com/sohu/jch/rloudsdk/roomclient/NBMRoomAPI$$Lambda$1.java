/*
 * A Runnable that holds nine captured values and, when run, passes them all to
 * NBMRoomAPI._lambda$initGlobalEnv$0, with roomApi first. The private constructor leaves
 * lambdaFactory$ as the only way to build one. Each factory call makes a new instance, so several
 * tasks can hold different sessions or timer parameters. Nothing in this class reads the flags or
 * callbacks; they are only forwarded in constructor order.
 */
package com.sohu.jch.rloudsdk.roomclient;

import android.content.Context;

import com.sohu.jch.rloud.util.BooleanCallback;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMTimerParma;

/**
 * Lambda implementation for Runnable
 */
final class InitGlobalEnvTask implements Runnable {
	private final Context context;
	private final BooleanCallback callback;
	private final NBMRoomAPI roomApi;
	private final boolean firstFlag;
	private final boolean secondFlag;
	private final boolean thirdFlag;
	private final BooleanCallback otherCallback;
	private final String sessionId;
	private final NBMTimerParma timerParma;

	private InitGlobalEnvTask(final NBMRoomAPI roomApi, final Context context, final BooleanCallback callback, final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag, final BooleanCallback otherCallback, final String sessionId, final NBMTimerParma timerParma) {
		this.roomApi = roomApi;
		this.context = context;
		this.callback = callback;
		this.firstFlag = firstFlag;
		this.secondFlag = secondFlag;
		this.thirdFlag = thirdFlag;
		this.otherCallback = otherCallback;
		this.sessionId = sessionId;
		this.timerParma = timerParma;
	}

	public void run()
	{
		// The argument order must match the static method's parameter order exactly.
		NBMRoomAPI._lambda$initGlobalEnv$0(this.roomApi, this.context, this.callback, this.firstFlag, this.secondFlag, this.thirdFlag, this.otherCallback, this.sessionId, this.timerParma);
	}

	public static Runnable lambdaFactory$(final NBMRoomAPI roomApi, final Context context, final BooleanCallback callback, final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag, final BooleanCallback otherCallback, final String sessionId, final NBMTimerParma timerParma)
	{
		return new InitGlobalEnvTask(roomApi, context, callback, firstFlag, secondFlag, thirdFlag, otherCallback, sessionId, timerParma);
	}



}
