/*
 * Tests Utils against the test APK and against files made in a temporary folder. The APK is
 * expected to hold the assets version.txt, containing "7\n", and images/dot.png, a 4-pixel PNG.
 * Its manifest is expected to carry FORTUMO_SERVICE_ID, and the string app_name is expected to be
 * "Game". Zip files are built on the fly so that unpacking, prefix stripping, case-insensitive
 * lookup and path checks can be traced entry by entry.
 */
package com.telvinix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.welberex.MountainCrimeRequital.Full.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
  /**
   * TemporaryFolder deletes everything after each test, so tests can create and leave files
   * freely.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  /**
   * Each entry holds its own name as bytes, so an unpacked file's content shows which entry it
   * came from; names ending in "/" are directory entries.
   */
  private File zip(String... entries) throws IOException {
    File zip = tmp.newFile();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      for (String name : entries) {
        out.putNextEntry(new ZipEntry(name));
        out.write(name.getBytes());
      }
    }
    return zip;
  }

  @Test
  public void unpacksOneAssetOfTheApk() throws IOException {
    File dir = tmp.newFolder();
    Utils.unpackAssetsFile("version.txt", activity, dir);
    assertEquals("7\n", new String(Files.readAllBytes(new File(dir, "version.txt").toPath())));
    IOException missing = assertThrows(IOException.class,
        () -> Utils.unpackAssetsFile("none.txt", activity, dir));
    // The message is compared word for word, so rewording it in Utils breaks this test.
    assertEquals("apk not contains file 'none.txt'", missing.getMessage());
  }

  @Test
  public void checksVersionNumbers() throws IOException {
    assertEquals(7, Utils.getAssetsFileValue("version.txt", activity));
    // A missing asset gives -1 rather than an exception.
    assertEquals(-1, Utils.getAssetsFileValue("none.txt", activity));
    File file = tmp.newFile();
    // Only the leading number counts: "12 build" reads as 12.
    Files.write(file.toPath(), "12 build".getBytes());
    assertEquals(12, Utils.getFileValue(file));
    assertTrue(Utils.checkFileValue(file, 12));
    assertFalse(Utils.checkFileValue(file, 7));
    File missing = new File(tmp.getRoot(), "missing");
    assertEquals(-1, Utils.getFileValue(missing));
    // A missing file reads as -1, yet it never passes checkFileValue, not even against -1.
    assertFalse(Utils.checkFileValue(missing, -1));
  }

  @Test
  public void listsTheApkAssets() throws IOException {
    // Paths are expected relative to assets/ and without directory entries; comparing as sets
    // ignores order.
    assertEquals(new HashSet<>(Arrays.asList("version.txt", "images/dot.png")),
        new HashSet<>(Utils.getFiles(activity.getPackageResourcePath())));
  }

  @Test
  public void unpacksAZip() throws IOException {
    // The zip mixes directory entries, an empty folder and a top-level file outside assets/, so
    // each unpack mode has something to skip or keep.
    File zip = zip("assets/", "assets/data/", "assets/empty/", "assets/data/a.txt", "Top.txt");
    File all = tmp.newFolder(), assets = tmp.newFolder(), single = tmp.newFolder();
    // An empty prefix extracts every entry under its full path, and false keeps the zip for the
    // calls below.
    Utils.unpackZip(zip.getPath(), "", all.getPath(), false);
    assertTrue(new File(all, "assets/data/a.txt").isFile());
    assertTrue(new File(all, "Top.txt").isFile());
    // The name is matched ignoring case: "top.TXT" finds the entry, and the file keeps the zip's
    // spelling, "Top.txt".
    Utils.unpackSingleFile(zip.getPath(), single.getPath(), "top.TXT");
    assertArrayEquals(new String[] {"Top.txt"}, single.list());
    // The prefix is stripped, so assets/data/a.txt lands at data/a.txt and the "assets/" entry
    // creates no folder. Passing true deletes the zip, which is why this call comes last.
    Utils.unpackZip(zip.getPath(), "assets/", assets.getPath(), true);
    assertEquals("assets/data/a.txt",
        new String(Files.readAllBytes(new File(assets, "data/a.txt").toPath())));
    assertTrue(new File(assets, "empty").isDirectory());
    assertFalse(new File(assets, "assets").exists());
    assertFalse(zip.exists());
  }

  @Test
  public void refusesZipEntriesOutsideTheFolder() throws IOException {
    File out = tmp.newFolder();
    assertThrows(IOException.class, () -> Utils.unpackZip(zip("../x").getPath(), "", out.getPath(), true));
    assertThrows(IOException.class, () -> Utils.unpackSingleFile(zip("../x").getPath(), out.getPath(), "../x"));
    assertFalse(new File(tmp.getRoot(), "x").exists());
  }

  @Test
  public void removesAllFilesButIgnored() throws IOException {
    File folder = tmp.newFolder();
    File keep = new File(folder, "keep");
    keep.createNewFile();
    new File(folder, "drop").createNewFile();
    new File(folder, "sub").mkdir();
    // Both the plain file and the subfolder go, leaving only the file named in the ignore array.
    Utils.removeAllFiles(folder, new File[] {keep});
    assertArrayEquals(new String[] {"keep"}, folder.list());
  }

  @Test
  public void readsManifestMetaData() {
    // Robolectric's package info for this app can be changed in place, so values put here are seen
    // by Utils. 1L << 40 is 1099511627776, beyond int range, so the long read must keep every bit.
    Bundle metaData = shadowOf(activity.getPackageManager())
        .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    metaData.putInt("level", 3);
    metaData.putLong("stamp", 1L << 40);
    assertEquals("service-id-placeholder", Utils.getManifestStringValue(activity, "FORTUMO_SERVICE_ID"));
    assertEquals(3, Utils.getManifestIntegerValue(activity, "level"));
    assertEquals(1L << 40, Utils.getManifestLongValue(activity, "stamp"));
    // Missing keys give null for strings and 0 for integers.
    assertNull(Utils.getManifestStringValue(activity, "none"));
    assertEquals(0, Utils.getManifestIntegerValue(activity, "none"));
  }

  @Test
  public void looksResourcesUpByName() {
    assertEquals("Game", Utils.getStringResource(activity, "app_name"));
    // A missing string resource gives "" here, unlike the manifest lookup, which gives null; a
    // missing drawable gives 0.
    assertEquals("", Utils.getStringResource(activity, "none"));
    assertEquals(R.drawable.icon, Utils.getDrawable(activity, "icon"));
    assertEquals(0, Utils.getDrawable(activity, "none"));
    assertEquals(R.string.app_name, Utils.getResourceId(activity, "string", "app_name"));
  }

  @Test
  public void tellsScreenSizeAndStorage() {
    Context context = RuntimeEnvironment.getApplication();
    // The qualifiers change the screen-size configuration of the running context: "normal" does
    // not count as HD, "xlarge" does.
    RuntimeEnvironment.setQualifiers("normal");
    assertFalse(Utils.isHdDevice(context));
    RuntimeEnvironment.setQualifiers("xlarge");
    assertTrue(Utils.isHdDevice(context));
    assertTrue(Utils.getExternalFilesDir(context).isDirectory());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void readsImagesFromAssetsAndFiles() throws IOException {
    Bitmap asset = Utils.getImageBitmap("images/dot.png", activity);
    assertEquals(4, asset.getWidth());
    byte[] png = Utils.getImageData("images/dot.png", activity);
    // A PNG file starts with one byte followed by the letters "PNG".
    assertEquals("PNG", new String(png, 1, 3));
    File file = tmp.newFile();
    Files.write(file.toPath(), png);
    // A path to a file on disk is read from disk instead of from the assets.
    assertEquals(4, Utils.getImageBitmap(file.getPath(), activity).getHeight());
    assertNull(Utils.getImageInputStream("none.png", activity));
    assertNull(Utils.getImageData("none.png", activity));
    // A file that exists but holds a zip, not an image, also gives null.
    assertNull(Utils.getImageData(zip("text").getPath(), activity));
  }
}
