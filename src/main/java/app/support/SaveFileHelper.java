package app.support;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errorlog.ErrorLogger;
import app.util.SafeFileWriter;
import crypto.AesCrypto;
import fileio.FileReader;

/**
 * Reads and writes text files in the app's files directory, with optional AES encryption.
 */
public class SaveFileHelper {
	public static String readText(Context applicationContext, String filename) {
		return loadText(applicationContext, filename, null);
	}
	
	/**
	 * Returns null when the file is missing or empty, or is not valid JSON. Parse errors are
	 * logged.
	 */
	public static JSONObject loadJson(Context context, String filename) {
		JSONObject data = null;
		try {
			String jsonText = readText(context, filename);
			if (jsonText != null && !jsonText.trim().isEmpty()) {
				data = new JSONObject(jsonText);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ErrorLogger.getInstance().logException("SaveFileHelper Error", "Loading json data: "+filename, e);
		}
		
		return data;
	}
	
	/**
	 * Reads a file from the app's files directory, falling back to its ".bak" copy,
	 * and decrypts the text when a key is given.
	 */
	public static String loadText(Context context, String filename, String key) {
		String data = "";
		try {
			File file = new File(context.getFilesDir(), filename);
			
			File oldfile = new File(file.getPath()+".bak");
			
			// When only the ".bak" copy exists, it is renamed into place and read as the main
			// file. With neither file present, the result is null.
			if(!file.exists()){
				if(oldfile.exists()){
					oldfile.renameTo(file);
				}
				else {
					return null;
				}
			}
			byte[] fileData = new FileReader(file).readBytes();
            // Decoded with the platform default charset, which matches getBytes() in saveData.
            data = new String(fileData);

		} catch (IOException e) {
			ErrorLogger.getInstance().logException("SaveFileHelper Error", "Loading string data: " + filename, e);
			e.printStackTrace();
			return null;
		} catch (Exception e) {
            ErrorLogger.getInstance().logException("SaveFileHelper Error(!IOException)", "Loading string data: " + filename, e);
			e.printStackTrace();
		}
		
		// Needs the same key that saveData encrypted with. A decryption failure returns null.
		if (key != null) {
			try {
				data = AesCrypto.decrypt(key, data);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorLogger.getInstance().logException("SaveFileHelper Error", "Decrypting data: " + filename, e);
				return null;
			}
		}
		
		return !data.isEmpty() ? data : null;
	}


	/**
	 * 
	 * @param context
	 * @param filename - file name in the app's files directory
	 * @param data - String representation of data be saved
	 * @param key - encryption key IF null then it will save without encrypting.
	 * @param isAtomic - true writes through a SafeFileWriter, false deletes the file and writes it directly
	 * @return true if successful - false otherwise
	 */
	public static synchronized boolean saveData(Context context, String filename, String data, String key, boolean isAtomic) {
		// The method is synchronized on the class, so concurrent saves run one at a time.
		boolean saveSuccessful = false;
		if (filename == null) return false;
		if (data == null) return false;
		
		// Encryption happens before either write path, so both paths store the same text.
		if (key != null) {
			try {
				data = AesCrypto.encrypt(key, data);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorLogger.getInstance().logException("SaveFileHelper Error", "Encrypting data: " + filename, e);
				return false;
			}
		}
		// On failure, failWrite receives the stream, which is still null if startWrite threw.
		if (isAtomic) {
			File file = new File(context.getFilesDir(), filename);
			SafeFileWriter afile = new SafeFileWriter(file);
		
			FileOutputStream fos = null;
			try {
				fos = afile.startWrite();
				fos.write(data.getBytes());
				afile.finishWrite(fos);
				saveSuccessful = true;
			} catch (IOException ex) {
				afile.failWrite(fos);
				ex.printStackTrace();
				ErrorLogger.getInstance().logException("SaveFileHelper Error", "IOException during atomic saving: " + filename, ex);
			} catch (NullPointerException ex) {
				afile.failWrite(fos);
				ex.printStackTrace();
				ErrorLogger.getInstance().logException("SaveFileHelper Error", "Null pointer during atomic saving: " + filename, ex);
			}
		} else {
			// The old file is deleted first, so a failed write leaves no file at all.
			context.deleteFile(filename);
			try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
	            fos.write(data.getBytes());
	            fos.flush();
	            saveSuccessful = true;
	        } catch (IOException e) {
	        	ErrorLogger.getInstance().logException("SaveFileHelper  Error", "not atomic error", e);
	            e.printStackTrace();
	        }
		}

		return saveSuccessful;
	}
}
