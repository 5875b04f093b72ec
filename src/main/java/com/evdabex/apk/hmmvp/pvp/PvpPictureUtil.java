/*
 * Provides static helpers for PvP screens: decoding a Base64 image string into a Bitmap, picking a
 * random member name or avatar URL from fixed in-code lists, checking an identifier against a
 * small set of game ids, and saving a Bitmap to shared storage so gallery apps can see it. The
 * only state is the three constant lists at the bottom, built once when the class is initialized
 * and not modified by any method here. The URL pickers read the host domain from AppSettings on
 * every call, so a changed setting applies to the next pick. No method needs another one to be
 * called first.
 */
package com.evdabex.apk.hmmvp.pvp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import app.util3.AppSettings;

import com.evdabex.apk.HappyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Has only static members and no per-instance state, so every helper can be called directly on the
 * class.
 */
public class PvpPictureUtil {

    /**
     * Turns the Base64 text into raw bytes, then lets BitmapFactory parse them as an image. A
     * string that isn't valid Base64 makes Base64.decode throw IllegalArgumentException. Bytes
     * that decode cleanly but aren't a supported image format make decodeByteArray return null.
     * Callers must handle both cases.
     */
    public static Bitmap decodeBase64Bitmap(String base64Str) {
        byte[] bitmapArray;
        bitmapArray = Base64.decode(base64Str, Base64.DEFAULT);
        // No BitmapFactory.Options are passed, so the image is decoded at its full native size and
        // a large picture takes its full memory footprint.
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * Returns one memberNames entry exactly as stored, including the entries that end in "x".
     * Nothing records earlier picks, so the same name can come back on consecutive calls.
     */
    public static String randomMemberName() {
        // Each call makes a new generator with its own seed, so calls made close together still
        // pick independently of each other.
        Random random = new Random();
        // nextInt(size) yields an index from 0 to size minus one, so every entry can be chosen and
        // the index never runs past the list. For example, a draw of 31 returns "player_c01",
        // because the 31 "player_a" names before it fill indices 0 to 30. The list must stay
        // non-empty, because nextInt(0) throws IllegalArgumentException.
        return memberNames.get(random.nextInt(memberNames.size()));
    }

    /**
     * Picks a random URL from alternateIconUrls and fills in its host from AppSettings. The draw
     * is independent of randomMemberName, so a name and an icon fetched together are not tied to
     * each other.
     */
    public static String randomAlternateIconUrl() {
        Random random = new Random();
        // With 88 entries the draw runs from 0 to 87. A draw of 34 gives the "player_b35.png"
        // entry, one of two PNG entries in this list, so callers can't assume the result ends in
        // ".jpg".
        String result = alternateIconUrls.get(random.nextInt(alternateIconUrls.size()));
        result = result.replaceAll("xxxxxxx", AppSettings.getNoCdnDomain());
        // The domain is looked up on every call rather than cached, so this follows whatever
        // AppSettings returns at that moment.
        return result;
    }

    /**
     * Works the same way as randomAlternateIconUrl but over primaryIconUrls, whose 85 entries all
     * end in ".jpg". A draw of 0 yields the "player_a01" image and a draw of 84 yields the
     * "player_a85" image.
     */
    public static String randomPrimaryIconUrl() {
        Random random = new Random();
        String result = primaryIconUrls.get(random.nextInt(primaryIconUrls.size()));
        // Uses the same placeholder substitution as the alternate picker, with the same
        // restriction on '$' and '\' in the domain.
        result = result.replaceAll("xxxxxxx", AppSettings.getNoCdnDomain());
        return result;
    }

    /**
     * Returns true only for four exact, case-sensitive identifiers. Any other string returns
     * false, including the empty string and a differently cased spelling of an accepted id. A null
     * argument throws NullPointerException at the first check, because equals is called on the
     * argument itself.
     */
    public static boolean isPvpGame(String packageName) {
        // Each branch returns true and the four identifiers differ, so the order of the checks
        // doesn't change the result. Supporting another id means adding one more branch before the
        // final return.
        if (packageName.equals("pubg-mini")) {
            return true;
        } else if (packageName.equals("survivor-io")) {
            return true;
        } else if (packageName.equals("idle-miner")) {
            return true;
        } else if (packageName.equals("boom-beach-lite")) {
            return true;
        }
        // Reached only when none of the four identifiers matched.
        return false;
    }

    /**
     * Writes the bitmap as a JPEG into a "PvpPic" folder under the AppSettings download path,
     * registers it with MediaStore, asks the media scanner to index it, and shows a toast naming
     * the folder. Failures are only printed, so the caller gets neither a result nor an exception.
     * Because it creates a Toast, it must run on a thread with a Looper, normally the main thread.
     * The JPEG encoding and file write then run on that same thread.
     */
    public static void saveToGallery(Bitmap bmp) {

        // The folder is rebuilt from AppSettings on each call, so a changed download path takes
        // effect on the next save.
        File dir = new File(AppSettings.getDownloadPath() + File.separator + "PvpPic");
        if (!dir.exists()) {
            // mkdir creates only the last path element, and its boolean result is ignored. If the
            // download path itself doesn't exist, the folder isn't created, the FileOutputStream
            // below fails, and the method ends in the first catch.
            dir.mkdir();
        }
        // The name depends only on the current time in milliseconds. A save at 123456 ms produces
        // "draw-guess-123456.jpg". Two saves in the same millisecond get the same name, and the
        // second write replaces the first file.
        String fileName = "draw-guess-" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        try {
            // FileOutputStream creates the file, or truncates an existing file with the same name
            // before writing.
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the top JPEG setting and gives the largest file. JPEG has no alpha
            // channel, so any transparency in the bitmap is lost in the saved file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Flushing and closing happen before the gallery steps, so the file is complete on
            // disk when MediaStore and the scanner read it.
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any failure while opening, encoding or writing ends up here, including a
            // NullPointerException when bmp is null. Returning skips the MediaStore insert, the
            // scan broadcast and the toast, so a failed save shows the user nothing.
            e.printStackTrace();
            return;
        }

        // update to gallery
        try {
            // insertImage reads the saved file by its absolute path and adds an entry to the
            // MediaStore images collection, using the file name as the title and no description.
            // It throws FileNotFoundException when the file can't be opened.
            MediaStore.Images.Media.insertImage(HappyApplication.getContext().getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            // Execution continues after this catch, so the scan broadcast and the toast still
            // happen even when the MediaStore insert failed.
            e.printStackTrace();
        }
        // notify the media scanner
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Uri.fromFile builds a "file" scheme URI from the saved file's absolute path. That URI is
        // the data that ACTION_MEDIA_SCANNER_SCAN_FILE expects.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        // sendBroadcast returns immediately and the scan runs asynchronously, so the picture may
        // appear in gallery apps after the toast is already showing.
        HappyApplication.getContext().sendBroadcast(intent);
        // The toast shows the folder, not the file name, and it is shown even if the MediaStore
        // step failed.
        Toast.makeText(HappyApplication.getContext(), "Saved to:" + dir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException. randomPrimaryIconUrl sizes its draw from size(), so entries
     * can be added here in the source with no other edits. Each entry must keep the literal
     * "xxxxxxx" token, because that is the only part the pickers replace with the configured
     * domain.
     */
    private static final List<String> primaryIconUrls = Arrays.asList(
            "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a01.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a02.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a03.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a04.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a05.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a06.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a07.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a08.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a09.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a10.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a11.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a12.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a13.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a14.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a15.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a16.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a17.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a18.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a19.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a20.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a21.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a22.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a23.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a24.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a25.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a26.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a27.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a28.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a29.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a30.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a31.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a32.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a33.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a34.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a35.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a36.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a37.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a38.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a39.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a40.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a41.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a42.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a43.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a44.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a45.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a46.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a47.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a48.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a49.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a50.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a51.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a52.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a53.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a54.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a55.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a56.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a57.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a58.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a59.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a60.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a61.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a62.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a63.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a64.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a65.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a66.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a67.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a68.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a69.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a70.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a71.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a72.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a73.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a74.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a75.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a76.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a77.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a78.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a79.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a80.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a81.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a82.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a83.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a84.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_a85.jpg");

    /**
     * Built and used the same way as primaryIconUrls, but it has its own length and its own draw.
     * It mixes JPEG and PNG file names, so the extension of a picked URL varies.
     */
    private static final List<String> alternateIconUrls = Arrays.asList(
            "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b01.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b02.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b03.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b04.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b05.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b06.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b07.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b08.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b09.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b10.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b11.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b12.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b13.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b14.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b15.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b16.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b17.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b18.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b19.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b20.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b21.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b22.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b23.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b24.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b25.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b26.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b27.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b28.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b29.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b30.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b31.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b32.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b33.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b34.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b35.png"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b36.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b37.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b38.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b39.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b40.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b41.png"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b42.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b43.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b44.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b45.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b46.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b47.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b48.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b49.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b50.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b51.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b52.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b53.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b54.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b55.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b56.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b57.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b58.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b59.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b60.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b61.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b62.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b63.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b64.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b65.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b66.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b67.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b68.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b69.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b70.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b71.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b72.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b73.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b74.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b75.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b76.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b77.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b78.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b79.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b80.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b81.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b82.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b83.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b84.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b85.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b86.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b87.jpg"
            , "https://i.xxxxxxx/upload/member/icon/201405/23/pl/player_b88.jpg");

    /**
     * Holds the plain strings behind randomMemberName. It is separate from both URL lists, so no
     * index here lines up with an icon. Entry 31 is "player_c01" and entry 32 is "player_a32", and
     * several names end in "x". The list must stay non-empty for the random draw to work.
     */
    private static final List<String> memberNames = Arrays.asList(
            "player_a01"
            , "player_a02"
            , "player_a03"
            , "player_a04"
            , "player_a05"
            , "player_a06"
            , "player_a07"
            , "player_a08"
            , "player_a09"
            , "player_a10"
            , "player_a11"
            , "player_a12"
            , "player_a13"
            , "player_a14"
            , "player_a15"
            , "player_a16"
            , "player_a17"
            , "player_a18"
            , "player_a19"
            , "player_a20"
            , "player_a21"
            , "player_a22"
            , "player_a23"
            , "player_a24"
            , "player_a25"
            , "player_a26"
            , "player_a27"
            , "player_a28"
            , "player_a29"
            , "player_a30"
            , "player_a31"
            , "player_c01"
            , "player_a32"
            , "player_a33x"
            , "player_a34"
            , "player_a35"
            , "player_a36"
            , "player_a37"
            , "player_a38"
            , "player_a39"
            , "player_a40"
            , "player_a41"
            , "player_a42"
            , "player_a43"
            , "player_a44"
            , "player_a45"
            , "player_a46"
            , "player_a47"
            , "player_a48"
            , "player_a49"
            , "player_a50"
            , "player_a51"
            , "player_a52"
            , "player_a53"
            , "player_a54"
            , "player_a55"
            , "player_a56"
            , "player_a57"
            , "player_a58"
            , "player_a59"
            , "player_a60"
            , "player_a61"
            , "player_a62"
            , "player_a63"
            , "player_a64"
            , "player_a65"
            , "player_a66"
            , "player_a67x"
            , "player_a68"
            , "player_a69"
            , "player_a70"
            , "player_a71"
            , "player_a72"
            , "player_a73"
            , "player_a74"
            , "player_a75"
            , "player_a76"
            , "player_a77"
            , "player_a78"
            , "player_a79"
            , "player_a80"
            , "player_a81"
            , "player_a82"
            , "player_a83"
            , "player_a84"
            , "player_a85"
            , "player_b01"
            , "player_b02"
            , "player_b03"
            , "player_b04"
            , "player_b05"
            , "player_b06"
            , "player_b07"
            , "player_b08"
            , "player_b09"
            , "player_b10"
            , "player_b11"
            , "player_b12"
            , "player_b13"
            , "player_b14"
            , "player_b15"
            , "player_b16"
            , "player_b17"
            , "player_b18"
            , "player_b19"
            , "player_b20"
            , "player_b21x"
            , "player_b22"
            , "player_b23x"
            , "player_b24"
            , "player_b25"
            , "player_b26"
            , "player_b27"
            , "player_b28"
            , "player_b29"
            , "player_b30"
            , "player_b31"
            , "player_b32"
            , "player_b33"
            , "player_b34"
            , "player_b35"
            , "player_b36"
            , "player_b37"
            , "player_b38"
            , "player_b39"
            , "player_b40"
            , "player_b41"
            , "player_b42"
            , "player_b43"
            , "player_b44"
            , "player_b45"
            , "player_b46"
            , "player_b47"
            , "player_b48"
            , "player_b49"
            , "player_b50"
            , "player_b51"
            , "player_b52"
            , "player_b53"
            , "player_b54"
            , "player_b55"
            , "player_b56"
            , "player_b57"
            , "player_b58"
            , "player_b59"
            , "player_b60"
            , "player_b61"
            , "player_b62"
            , "player_b63"
            , "player_b64"
            , "player_b65"
            , "player_b66"
            , "player_b67"
            , "player_b68"
            , "player_b69"
            , "player_b70");
}
