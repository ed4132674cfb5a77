package app.support;

import android.content.Context;

public class ResourceHelper {

	public static int getDrawableId(Context _context, String _resourceName) {
		_resourceName = stripExtension(_resourceName);
		// getIdentifier returns 0 when no drawable has that name.
		return _context.getResources().getIdentifier( _resourceName, "drawable", _context.getPackageName());
	}

	public static String stripExtension(String fullPath) {
        // A name without a dot is returned as it is. replace removes every occurrence, so
        // "x.png.png" becomes "x".
        if (fullPath.lastIndexOf('.') < 0) return fullPath;
        String ext = fullPath.substring(fullPath.lastIndexOf('.'));

        return fullPath.replace(ext, "");
    }
}
