/*
 * Checks and requests the pair of external storage permissions, and requestStoragePermission asks
 * only when hasStoragePermission reports that one is missing.
 */
package info.garnolin.android.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

  public static void requestStoragePermission(Activity activity) {
    if (hasStoragePermission(activity)) {
      return;
    }
    if (!hasStoragePermission(activity)) {
      // Request code 1 is what the activity's onRequestPermissionsResult receives, because the
      // user's answer arrives there later.
      ActivityCompat.requestPermissions(activity, new String[] {
          Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
      }, 1);
    }
  }

  /**
   * Below API 21 this is always true. Both read and write must be granted.
   */
  public static boolean hasStoragePermission(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return true;
    }
    int writePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    int readPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    // If either permission is denied this returns false, so granting only one leads to asking for
    // both again.
    return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
  }
}
