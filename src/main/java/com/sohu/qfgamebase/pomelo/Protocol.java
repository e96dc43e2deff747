/*
 * Builds a request frame as text: four bytes of reqId in big-endian order, one byte for the route
 * length, one byte per route character, then the JSON body. Example: reqId 258 gives bytes 0, 0,
 * 1, 2. Routes longer than 255 throw, since their length must fit in a single byte.
 */
package com.sohu.qfgamebase.pomelo;

import org.json.JSONObject;

public class Protocol {
	
	private static final int HEADER = 5;
	
	public static String encode(int reqId, String route, JSONObject msg) {
		String contents = msg.toString();//数据
		if (route.length() > 255) {
			throw new RuntimeException("route max length is overflow.");
		}
		
		byte[] buffer = new byte[HEADER + route.length()];
		buffer[0] = (byte) ((reqId >> 24) & 0xFF);
		buffer[1] = (byte) ((reqId >> 16) & 0xFF);
		buffer[2] = (byte) ((reqId >> 8) & 0xFF);
		buffer[3] = (byte) (reqId & 0xFF);
		
		buffer[4] = (byte) (route.length() & 0xFF);
	
		int offset = HEADER;
		for (int i = 0; i < route.length(); i++) {
			buffer[offset++] = (byte) route.codePointAt(i);
		}
		return bytesToString(buffer, 0, buffer.length) + contents;

	}

	private static String bytesToString(byte[] bytes, int start, int end) {
		StringBuffer sb = new StringBuffer();
		for (int i = start; i < bytes.length && i < end; i++) {
			// Maps signed bytes to 0–255 before making chars, for example -1 becomes 255.
			sb.append(String.valueOf(Character.toChars((bytes[i] +256) % 256)));
		}
		return sb.toString();
	}
}
