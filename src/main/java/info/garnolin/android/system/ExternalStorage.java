/*
 * Tries to find a removable SD card directory in three steps. It first accepts the primary
 * external storage if it is removable or has a known SD card name. Next it searches upward from
 * that storage's parent for a child directory named in extSdNames. Last, it parses the output of
 * the shell mount command for mounted read-write storages. Any exception on the way yields null,
 * and the class also holds separate helpers for the API level and the screen size.
 */
package info.garnolin.android.system;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

public class ExternalStorage {

  /**
   * Matched exactly by findExternalStorage and findExternalStorageIn but case-insensitively by
   * isExtSdName, and the LinkedHashSet keeps the order in which names are tried.
   */
  protected static final Set<String> extSdNames = new LinkedHashSet<String>() {
    {
      add("extSdCard");
      add("ext_sd");
      add("extsd");
    }
  };

  private static final Logger logger = LoggerFactory.getLogger(ExternalStorage.class);

  public static File findExternalStorage() {
    try {
      File ext = Environment.getExternalStorageDirectory();
      // getName is the last path segment, so "/storage/extSdCard" matches "extSdCard".
      if (Environment.isExternalStorageRemovable() || extSdNames.contains(ext.getName())) {
        logger.debug("The primary external storage is removable or Ext SD Card. Skipping check of other storages.");
        return ext;
      }

      // Example: a parent of "/storage/emulated" tests "/storage/emulated/extSdCard", then
      // "/storage/extSdCard", and so on up to the root.
      File myDir = findExternalStorageIn(ext.getParent(), extSdNames);

      if (myDir == null) {
        Set<File> storages = listMountedStorages();
        if (storages != null && !storages.isEmpty()) {
          // The first mounted storage is the default, and when there are several, the first whose
          // name matches an SD card name (ignoring case) is used instead.
          myDir = storages.iterator().next();
          if (storages.size() > 1) {
            for (File f : storages) {
              if (isExtSdName(f.getName())) {
                myDir = f;
                break;
              }
            }
          }
        }
      }

      return myDir;

    } catch (Exception e) {
      logger.debug("Error in resolving external SD card", e);
      return null;
    }
  }

  protected static File findExternalStorageIn(String externalPath, Set<String> extSdNames) {
    File externalDirectory = null;
    if (externalPath != null) {

      File directory = new File(externalPath);

      // The loop climbs while each directory is readable. The break ends only the name loop, so a
      // match in a higher ancestor replaces one found lower down.
      while (directory != null && directory.canRead()) {
        if (directory.isDirectory()) {
          for (String extSdName : extSdNames) {
            File testDirectory = new File(directory.getPath() + File.separator + extSdName);
            if (isUsableDirectory(testDirectory)) {
              externalDirectory = testDirectory;
              logger.debug("External Storage found: {}", externalDirectory);
              break;
            }
          }
        }
        directory = directory.getParentFile();
      }
    } else {
      logger.debug("External directory is null");
    }

    return externalDirectory;
  }

  public static boolean isApiLevelAtLeast(int apiLevel) {
    return Build.VERSION.SDK_INT >= apiLevel;
  }

  public static boolean isXLargeScreen(Context context) {
    // Masks the screen size bits, so both LARGE and XLARGE screens return true.
    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  protected static boolean isUsableDirectory(File file) {
    return file != null && file.exists() && file.isDirectory() && file.canRead();
  }

  protected static boolean isExtSdName(String name) {
    if (name != null) {
      for (String extSdName : extSdNames) {
        if (extSdName.equalsIgnoreCase(name)) {
          return true;
        }
      }
    }
    return false;
  }

  protected static Set<File> listMountedStorages() throws IOException {
    Set<File> storages = new LinkedHashSet<File>();

    String mountString = "";

    InputStream inputStream = new ProcessBuilder().command("mount").redirectErrorStream(true)
        .start().getInputStream();
    byte[] buffer = new byte[1024];
    int read;
    while ((read = inputStream.read(buffer)) != -1) {
      mountString += new String(buffer, 0, read);
    }
    inputStream.close();

    String[] lines = mountString.split("\n");
    for (String line : lines) {
      String l = line.toLowerCase();
      // Keeps lines that name vold, fuse or extsd, then a filesystem type, then "rw", and drops
      // any line with asec. Example: in "/dev/fuse /storage/sdcard1 fuse rw", both tokens start
      // with "/". "/dev/fuse" is not a directory, so only "/storage/sdcard1" is added.
      if (!l.contains("asec")
          && l.matches("(?i).*(vold|fuse|extsd).*(fuse|sdcardfs|vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
        String[] pieces = line.split(" ");
        for (String piece : pieces) {
          if (piece.startsWith("/") && !piece.toLowerCase().contains("vold")) {
            if (isUsableDirectory(new File(piece))) {
              storages.add(new File(piece));
            }
          }
        }
      }
    }
    // The LinkedHashSet keeps mount order and drops repeated paths.
    return storages;
  }

}
