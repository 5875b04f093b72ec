/*
 * Caches ad JSON text in a hidden file ".adjson_data.txt" in the app's first external Downloads
 * files directory, or in the external storage root when that directory array is null. Reads and
 * writes run as AsyncTasks on a single-thread pool, so they run one at a time in submission order
 * and a read queued after a save sees the saved text. readAdJsonAsync passes the file text or null
 * to the callback; saveAdJsonAsync overwrites the file and ignores the outcome.
 */
package app.ads2;

import android.os.AsyncTask;
import android.os.Environment;

import com.evdabex.apk.HappyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import app.stats.SingleExecutor;
import app.adcallback.AdJsonCallback;

public class AdJsonStore {
  public static void readAdJsonAsync(AdJsonCallback callback) {
    AdJsonReadTask task = new AdJsonReadTask(callback);
    task.executeOnExecutor(SingleExecutor.getSingleThreadPool());
  }

  /**
   * Returns null when the directory or file does not exist or any read fails, and "" for an empty
   * file. It reads 100 characters at a time until read returns -1.
   */
  private static String readAdJsonFile() {
    String dir;
    String path = null;

    try {
      File[] dirs = HappyApplication.f().getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
      if(dirs == null){
        dir = Environment.getExternalStorageDirectory().getAbsolutePath();
      }else {
        // A null first entry makes getAbsolutePath throw here, which the catch turns into a null
        // result.
        dir = dirs[0].getAbsolutePath();
      }
      File file = new File(dir);
      File file1 = new File(file, ".adjson_data.txt");
      if (file.exists() && file1.exists()){
        try (FileReader fileReader = new FileReader(file1)) {

        int len;
        StringBuilder sb = new StringBuilder();
        char[] bytes = new char[100];

        while ((len=fileReader.read(bytes))>0) {
          sb.append(bytes,0,len);
        }
        return sb.toString();
        }
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
    return path;
  }

  /**
   * Returns true only when the whole text is written. The directory lookup is outside the try, so
   * its exceptions reach the caller, where AdJsonWriteTask catches them.
   */
  private static boolean writeAdJsonFile(String content) {
    File[] dirs = HappyApplication.f().getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
    String dir;
    if(dirs == null){
      dir = Environment.getExternalStorageDirectory().getAbsolutePath();
    }else {
      dir = dirs[0].getAbsolutePath();
    }
    File file = new File(dir, ".adjson_data.txt");

    try {
      // Any old file is deleted before writing so that the file holds only the new content.
      if (file.exists()){
        file.delete();
      }
      try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(file),StandardCharsets.UTF_8)) {
      w.write(content);
      w.flush();
      w.close();
      return true;
      }
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  public static void saveAdJsonAsync(String result) {
    AdJsonWriteTask task = new AdJsonWriteTask(result);
    task.executeOnExecutor(SingleExecutor.getSingleThreadPool());
  }

  /**
   * Passes the file text, or null when the file is missing or unreadable, to the callback on the
   * main thread.
   */
  public static class AdJsonReadTask extends AsyncTask<Void, Void, String> {

    private final AdJsonCallback callback;

    public AdJsonReadTask(AdJsonCallback callback) {
      this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
      try {
        return readAdJsonFile();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      if (callback!=null) {
        callback.onResult(s);
      }
    }
  }

  /**
   * The boolean from writeAdJsonFile is discarded, so callers are not told whether the save
   * succeeded.
   */
  public static class AdJsonWriteTask extends AsyncTask<Void, Void, String> {

    private final String result;

    public AdJsonWriteTask(String result) {
      this.result = result;
    }

    @Override
    protected String doInBackground(Void... voids) {
      try {
        writeAdJsonFile(result);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
    }
  }


}
