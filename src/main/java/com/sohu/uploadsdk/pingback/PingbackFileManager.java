/*
 * Keeps UploadPingbackInfo records as Java-serialized files, one per record, named by the record's
 * log time, in an "upload_pingback" folder under the app's external files directory. initContext
 * must run first, because every path lookup uses the stored context. getPingbackInfoList reads
 * back every file in the folder through a stream that admits only primitive and array types,
 * classes directly in the model's package and classes directly in java.lang. Files that fail to
 * open or deserialize are skipped. savePingbackInfo and deletePingbackInfo find the file by log
 * time, so saving a record with an equal log time overwrites the earlier file.
 */
package com.sohu.uploadsdk.pingback;

import android.content.Context;
import android.os.Environment;

import com.sohu.uploadsdk.model.UploadPingbackInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class PingbackFileManager {

	/**
	 * A static context shared by every method, set through initContext.
	 */
	private static Context mContext;

	private static final String MUSIC_DIR_NAME = "upload_pingback";
	private static final String DOWNLOADED_FILE_NAME_LIST_FILE = "downloaded_file_name_file";
	private static final String DOWNLOAD_TASK_INFO_LIST_FILE_NAME = "d_t_i_l_file";
	
	public static void initContext(Context context) {
		mContext = context;
	}

	/**
	 * Returns null when external storage is not mounted; otherwise it creates the external files
	 * directory and the pingback folder if they are absent.
	 */
	public static File getUploadPingbackDir() {
		File uploadpingbackDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
            File sdcardDir = mContext.getExternalFilesDir(null);

            if (!sdcardDir.exists()) {
                sdcardDir.mkdirs();
            }

            uploadpingbackDir = new File(sdcardDir, MUSIC_DIR_NAME);
			if (!uploadpingbackDir.exists()) {
				uploadpingbackDir.mkdir();
			}
		}
		return uploadpingbackDir;
	}
	
	public static String getPingbackInfoFilePath(UploadPingbackInfo uploadPingbackInfo) {
		File dir = getUploadPingbackDir();
		// The file name is the log time string, so records with equal log times map to the same
		// file.
		File pingbackFile = new File(dir, uploadPingbackInfo.getLogtime());
		return pingbackFile.getAbsolutePath();
	}
	
	public static File[] getPingbackInfoFiles() {
		File uploadPingbackDir = getUploadPingbackDir();
		// listFiles returns every entry in the folder, so any file placed there is treated as a
		// record.
		return uploadPingbackDir.listFiles();
	}
	
	
	/**
	 * 
	 * 方法描述：获取缓存List
	 */
	public static ArrayList<UploadPingbackInfo> getPingbackInfoList() {
    	ArrayList<UploadPingbackInfo> cacheList = new ArrayList<UploadPingbackInfo>();
    	File[] pingbackInfoFiles = getPingbackInfoFiles();
    	if(pingbackInfoFiles != null && pingbackInfoFiles.length > 0)	{
			// Each file gets its own streams, so one unreadable file does not stop the others; its
			// error is printed and the file is skipped.
			for (File file : pingbackInfoFiles) {
				 FileInputStream fis = null;
			     ObjectInputStream ois = null;
			     try {
			            fis = new FileInputStream(file);
			            ois = new ObjectInputStream(fis) {
			                @Override
			                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			                    // Rejects a disallowed class name before the class is loaded; the
			                    // InvalidClassException is an IOException, so the catch below
			                    // skips that file.
			                    if (!isPingbackClassName(desc.getName())) {
			                        throw new InvalidClassException(desc.getName(), "Unexpected class in pingback file");
			                    }
			                    return super.resolveClass(desc);
			                }

			                @Override
			                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
			                    // Proxy classes are refused outright.
			                    throw new InvalidClassException("Unexpected proxy class in pingback file");
			                }
			            };
			            cacheList.add((UploadPingbackInfo)ois.readObject());
			     } catch (FileNotFoundException e) {
			         e.printStackTrace();
			     } catch (IOException e) {
			         e.printStackTrace();
			     } catch (ClassNotFoundException e) {
			         e.printStackTrace();
			     } finally {
			            if (fis != null) {
			                try {
			                    fis.close();
			                } catch (IOException e) {
			                    e.printStackTrace();
			                }
			            }
			            if (ois != null) {
			                try {
			                    ois.close();
			                } catch (IOException e) {
			                    e.printStackTrace();
			                }
			            }
			     }
			}
    	}
    	return cacheList;
    }

	/**
	 * Works on descriptor-style names. Leading '[' array markers are stripped, and one remaining
	 * character is a primitive type code, so "[[I" becomes "I" and is accepted.
	 * "[Ljava.lang.String;" is unwrapped to "java.lang.String" and accepted, while
	 * "java.util.ArrayList" is rejected.
	 */
	private static boolean isPingbackClassName(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		String infoName = UploadPingbackInfo.class.getName();
		// The prefix keeps the trailing dot, which gives the model's package name followed by '.'.
		String modelPackage = infoName.substring(0, infoName.lastIndexOf('.') + 1);
		// The indexOf check finds no further dot after the prefix only for classes directly in
		// that package, so classes in subpackages are rejected.
		if (n.startsWith(modelPackage) && n.indexOf('.', modelPackage.length()) < 0) {
			return true;
		}
		String langPackage = "java.lang.";
		// The same rule applies to java.lang, so "java.lang.Integer" passes and
		// "java.lang.reflect.Method" does not.
		return n.startsWith(langPackage) && n.indexOf('.', langPackage.length()) < 0;
	}
	
	public static void savePingbackInfo(UploadPingbackInfo uploadPingbackInfo) {
		ObjectOutputStream oos=null;
		FileOutputStream fos = null;
		 try {
	            // Opening the stream truncates any existing file with the same log time name.
	            fos = new FileOutputStream(getPingbackInfoFilePath(uploadPingbackInfo));
	            oos = new ObjectOutputStream(fos);
	            oos.writeObject(uploadPingbackInfo);
	            oos.flush();
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            // Closes the object stream first, then the file stream, each in its own try so one
	            // failure does not skip the other.
	            if (oos != null) {
	                try {
	                    oos.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            if (fos != null) {
	                try {
	                    fos.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	}
	
	public static void deletePingbackInfo(UploadPingbackInfo uploadPingbackInfo) {
		File dir = getUploadPingbackDir();
		File file = new File(dir, uploadPingbackInfo.getLogtime());
		// Does nothing when no file with that log time exists.
		if(file != null && file.exists()) {
			file.delete();
		}
	}
	
}
