package info.garnolin.android.system;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

  public static void requestStoragePermission(Activity activity) {
    if (hasStoragePermission(activity)) {
      return;
    }
    if (!hasStoragePermission(activity)) {
      // Request code 1 identifies this request in the permission result callback.
      ActivityCompat.requestPermissions(activity, new String[] {
          "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
      }, 1);
    }
  }

  /**
   * Below API 21 this is always true. Both read and write must be granted; 0 is
   * PackageManager.PERMISSION_GRANTED.
   */
  public static boolean hasStoragePermission(Context context) {
    if (Build.VERSION.SDK_INT < 21) {
      return true;
    }
    int permission = ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    int permission2 = ActivityCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
    return permission == 0 && permission2 == 0;
  }
}
