/*
 * Asks for WRITE_EXTERNAL_STORAGE in stages. The system prompt is shown when Android says a
 * rationale applies, or on the first ask, which is tracked by the "storagePermissionFirstAsk"
 * entry in UserDefaults. Otherwise the user is sent to the app's settings screen through a dialog.
 * hasStoragePermission only checks the current grant.
 */
package app.support;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alvolor.sharedlibs.core.UserDefaults;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

public class StoragePermissionHelper {


	public static void requestStoragePermission(Activity activity){

		// Nothing happens when the permission is already granted.
		if(PermissionChecker.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

			// A rationale is reported after an earlier denial without "don't ask again", so the
			// system prompt can still appear.
			if(ActivityCompat.shouldShowRequestPermissionRationale(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)){

				requestPermissionDirectly(activity);
				UserDefaults.putBoolean("storagePermissionFirstAsk", false);
				UserDefaults.apply();
			}
			else {
				// No rationale means either that the permission was never asked for or that it was
				// permanently denied. The stored flag, which defaults to true and is cleared after
				// any direct request, tells the two apart.
				if(UserDefaults.getBooleanOrDefault("storagePermissionFirstAsk", true)){
					requestPermissionDirectly(activity);
					UserDefaults.putBoolean("storagePermissionFirstAsk", false);
					UserDefaults.apply();
				}
				else {
					// Here the system prompt would no longer appear, so only the settings screen
					// can grant the permission.
					AlertDialog.Builder permissionPointerDialog = new AlertDialog.Builder(activity);
					permissionPointerDialog.setMessage("Permission to access storage is required for this app to share/save images of puzzles. " +
									"To enable storage permissions on Celebrity Guess' App Info, go to " +
									"\nPermissions -> Enable Storage")
							.setTitle("Permission required");
					permissionPointerDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StoragePermissionHelper.openAppSettings(activity);
						}
					});

					permissionPointerDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					permissionPointerDialog.create();
					permissionPointerDialog.show();
				}
			}
		}
	}

	/**
	 * Opens this app's details screen, falling back to the general application settings list if
	 * that screen cannot be started.
	 */
	private static void openAppSettings(Context _context) {
		if(_context == null){
			return;
		}
		try {
			_context.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
					.setData(Uri.parse("package:" + _context.getPackageName())));
		}
		catch (ActivityNotFoundException e){
			_context.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
		}
	}

	public static boolean hasStoragePermission(Context context){
		return (PermissionChecker.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

	private static void requestPermissionDirectly(Activity activity){
		// The request code 112 is what the activity receives back in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},112);
	}


}
