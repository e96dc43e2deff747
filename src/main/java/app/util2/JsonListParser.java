package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonListParser {
	
	/**
	 * parse a json string to a list of objects of a class
	 * @param jsonStr
	 * @param cls
	 * @return List<T>
	 */
	public static<T> ArrayList<T> parseList(@NonNull String jsonStr, Class<T> cls) {
		ArrayList<T> result = new ArrayList<T>();
		if(TextUtils.isEmpty(jsonStr)) return result;
		
		try {
			Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
			ArrayList<JsonObject> jsonObjects = new Gson().fromJson(jsonStr, type);
			for(JsonObject obj : jsonObjects) {
				// Non-object elements or mismatched fields throw, stopping at the items parsed so
				// far.
				T item = new Gson().fromJson(obj, cls);
				result.add(item);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
