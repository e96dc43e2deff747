/*
 * Finds the current process name once by reading /proc/<pid>/cmdline, and marks the process as
 * main when that name equals the package name. init must run first; before it the getters return
 * null and false.
 */
package com.sohu.android.plugin.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class ProcessUtils {
	
	private static String processName;
	private static boolean mainProcess;
	public static void init(Context ctx){
		// Only the first call does the work; later calls keep the cached result.
		if(processName == null){
			String packageName = ctx.getPackageName();
			// These defaults stay in place if reading cmdline fails.
			mainProcess = true;
			processName = packageName;
			// 通过/proc/pid/cmdline获取进程名
			String filename = String.format(Locale.getDefault(), "/proc/%d/cmdline",
					android.os.Process.myPid());
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(filename));
				// trim drops the trailing NUL padding in cmdline, since NUL falls below the space
				// character.
				processName = reader.readLine().trim();
				if (!packageName.equals(processName)) {
					//辅助进程
					mainProcess = false;
				}
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 是否是APP主进程
	 */
	public static boolean isMainProcess(){
		return mainProcess;
	}
	
	/**
	 * 获取调用进程名
	 */
	public static String getProcessName(){
		return processName;
	}
}
