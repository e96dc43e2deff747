package com.sohu.qianfan.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

	public static final String DEFAULT_CHANNEL = "qianfan";

	// the channel is taken from the name of an APK entry containing "valsaroChannel", after its first '_'
	public static String getChannelName(Context ctx) {
		String valsaroChannel = "";
		ZipFile zipfile = null;
		try {
			// Only entry names of the installed APK are scanned; nothing is extracted.
			zipfile = new ZipFile(ctx.getApplicationInfo().sourceDir);
			Enumeration<?> entries = zipfile.entries();
			boolean find = false;
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				valsaroChannel = entry.getName();
				if(valsaroChannel.contains("valsaroChannel")){
					find = true;
					break;
				}
			}
            // No matching entry, or any exception while reading, yields DEFAULT_CHANNEL. That
            // value has no '_', so it also takes the fallback below.
            if(!find){
                valsaroChannel = DEFAULT_CHANNEL;
            }
		} catch (IOException e) {
			e.printStackTrace();
			valsaroChannel = DEFAULT_CHANNEL;
		} catch (Exception e) {
			e.printStackTrace();
			valsaroChannel = DEFAULT_CHANNEL;
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Everything after the first '_' is kept, later underscores included:
		// "x/valsaroChannel_abc_1" gives "abc_1". A name with no '_', or only a trailing one,
		// falls back to DEFAULT_CHANNEL.
		String res[] = valsaroChannel.split("_");
		if (res != null && res.length >= 2) {
			valsaroChannel = valsaroChannel.substring(res[0].length() + 1);
		}else{
			valsaroChannel = DEFAULT_CHANNEL;
		}
		return valsaroChannel;
	}
}
