package app.support;

import android.content.Context;

public class ResourceHelper {

	public static int getDrawableId(Context _context, String _resourceName) {
		_resourceName = stripExtension(_resourceName);
		// getIdentifier returns 0 when no drawable has that name.
		int rid = _context.getResources().getIdentifier( _resourceName, "drawable", _context.getPackageName());
		return rid;
	}

	public static String stripExtension(String fullPath) {
        // Throws when the name has no dot, because lastIndexOf returns -1. replace removes every
        // occurrence, so "x.png.png" becomes "x".
        String ext = fullPath.substring(fullPath.lastIndexOf('.'));

        return fullPath.replace(ext, "");
    }
}
