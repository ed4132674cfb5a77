/*
 * Reads JSON objects from the app's private files or from bundled assets, parses JSON strings, and
 * turns parsed arrays into plain Java lists and maps. load strips a leading slash from the path,
 * reads the whole text with readFileText or readStream depending on the source, then parses it.
 * Any read or parse failure prints a stack trace and yields null rather than throwing. toList and
 * toMap call each other to convert nested structures to any depth.
 */
package app.support;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLoader {
	
	public enum LoadSource {
		GET_FROM_CACHE,
		GET_FROM_BINARY
	}
	
	/**
	 * @param _path file name, ex: "data.json" or "/data.json" are equivalent
	 * @param _source GET_FROM_CACHE reads from the app's files directory, GET_FROM_BINARY reads from the assets
	 * @return the parsed object, or null
	 */
	public static JSONObject load(Context _context, String _path, LoadSource _source) {
		InputStream inputStream = null;
		String dataString 	= null;
		JSONObject data 	= null;
		if (_source == LoadSource.GET_FROM_CACHE) {
			FileInputStream fis;
			try {
				// openFileInput takes a bare file name, so "/data.json" is reduced to "data.json"
				// first.
				fis = _context.openFileInput(JsonLoader.stripLeadingSlash(_path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			
			// A file with no text comes back as null here, so load also returns null for it.
			dataString = JsonLoader.readFileText(fis);
			if (dataString != null) {
				try {
					data = new JSONObject(dataString);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		} else if (_source == LoadSource.GET_FROM_BINARY) {
			AssetManager am = _context.getResources().getAssets();
			try {
				// A missing asset leaves inputStream null, and the method then falls through to
				// return null.
				inputStream = am.open(JsonLoader.stripLeadingSlash(_path));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			dataString = null;
			if (inputStream != null) {
				try {
					dataString = readStream(inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (dataString != null) {
				try {
					data = new JSONObject(dataString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	
	/**
	 * Null input gives null, and so does text that is not a JSON object.
	 */
	public static JSONObject parse(String _jsonString) {
		JSONObject data = null;
		if (_jsonString != null) {
			try {
				data = new JSONObject(_jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return data;
	}

	/**
	 * Returns the file's lines joined without separators, or null when nothing was read.
	 */
	private static String readFileText(FileInputStream fis) {
		if (fis == null) {	return null;	}
		String result 	= "";
		try {
			// No charset is passed, so bytes are decoded with the platform default, unlike
			// readStream, which uses UTF-8.
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader bufferedReader 	= new BufferedReader(isr);
			String buf 						= "";
			while ((buf = bufferedReader.readLine()) != null) {
				result += buf;
			}
            isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

        // Identity comparison: result still refers to the initial literal only when no line was
        // appended, so a file of only blank lines yields a new empty string, not null.
        if (result == ""){
            return null;
        }
        else {
            return result;
        }
	}
	
	/**
	 * Copies the stream in 2048-char chunks of UTF-8 text; the stream is closed in finally even if
	 * reading throws.
	 */
	private static String readStream(InputStream stream) throws IOException {
        Writer writer = new StringWriter();

       char[] buffer = new char[2048];
       try {
           Reader reader = new BufferedReader(
                   new InputStreamReader(stream, "UTF-8"));
           int n;
           while ((n = reader.read(buffer)) != -1) {
               writer.write(buffer, 0, n);
           }
       } finally {
           stream.close();
       }
       return writer.toString();
	}

    private static String stripLeadingSlash(String _string) {
        // The name must not be empty, since charAt(0) would throw.
        return (_string.charAt(0) == '/') ? _string.substring(1) : _string;
    }

    /**
     * Nested arrays become Lists and nested objects become Maps; strings, numbers, booleans and
     * JSONObject.NULL are kept as they are.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // A HashMap, so the keys' order in the JSON is not kept.
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }
}
