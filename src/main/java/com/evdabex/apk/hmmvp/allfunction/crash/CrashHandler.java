/*
 * Catches any uncaught exception in the process once init installs the shared instance as the
 * default handler. On a crash it starts a helper thread with its own Looper to show a toast and
 * open CrashHandlerActivity in a fresh task. On another thread it writes a timestamped stack trace
 * to a file under the public Downloads folder, in the "EvdaBex" directory. It then waits two
 * seconds and kills the process. getCrashLogFile builds the same path so other code can find that
 * log.
 */
package com.evdabex.apk.hmmvp.allfunction.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util3.FileUtils;

/**
 * 全局错误捕获处理类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set only by init; while it is null, a crash skips the toast and the crash screen but still
     * writes the log and kills the process.
     */
    private Context context;
    private static CrashHandler instance;//单例模式
    private final String tag = "CrashHandler";
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /**
     * A private constructor, so the only instance comes from getInstance.
     */
    private CrashHandler() {

    }

    private void killApp() {
        // killProcess ends the process, and System.exit(1) follows in case the call returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);

    }

    public static File getCrashLogFile() {
        String dowPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+File.separator+"EvdaBex";
        // The name comes from FileUtils.hashName plus ".txt", matching saveCrashLog, so both refer
        // to the same file; nothing is created here.
        String fname = FileUtils.hashName("hm_crashlog")+".txt";
        File file = new File(dowPath,fname);
        return file;
    }

    /**
     * 堆栈信息
     *
     * @param throwable 错误信息
     * @return 堆栈信息
     */
    private String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace also writes the "Caused by" chain, so nested causes end up in the log.
        throwable.printStackTrace(printWriter);
        printWriter.close();
        String result = stringWriter.toString();
        return result;
    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new CrashHandler();
            return instance;
        }
    }

    private void saveCrashLog(String content) {
        // The write runs on its own thread, and uncaughtException's two-second sleep is the only
        // time it has before killApp.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    String dowPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "EvdaBex";
                    String fname = FileUtils.hashName("hm_crashlog") + ".txt";
                    File file = new File(dowPath, fname);
                    file.getParentFile().mkdirs();
                    // The old file is deleted, so the log only ever holds the most recent crash.
                    if(file.exists()){
                        file.delete();
                    }
                    // getBytes uses the platform default charset, and the bytes are copied in
                    // 1024-byte chunks.
                    ByteArrayInputStream stringInputStream = new ByteArrayInputStream(content.getBytes());

                    fos = new FileOutputStream(file);
                    byte[] b = new byte[1024];
                    int len = -1;
                    while ((len = stringInputStream.read(b)) != -1) {
                        fos.write(b, 0, len);// 写入数据
                    }
                    fos.flush();
                    stringInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    if(fos != null){
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    private void startCrashActivity() {
        try {
            // The context is the one given to init and may not be an Activity, which is why the
            // flags below are needed; CLEAR_TASK also removes the crashed activities beneath the
            // crash screen.
            Intent intent = new Intent(context, CrashHandlerActivity.class);
            //这句非常重要，不写有可能导致新Activity不会被打开
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //如果上面的启动新的界面有问题 则结束App
            killApp();
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Call this before any crash can happen. A second call would store this handler as
        // defaultHandler, so a null-throwable crash would then call back into this class.
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(tag, "uncaughtException: " + Looper.myLooper());
        // Only a null throwable goes to the previous handler; real exceptions never reach it. With
        // a null throwable and no previous handler, the code falls through without writing a log.
        if (throwable == null && defaultHandler != null) {
            //交给系统默认处理
            defaultHandler.uncaughtException(thread, null);
            return;
        }
        if (context != null) {
            new Thread() {
                @Override
                public void run() {
                    // Toast needs a Looper on its thread, so this new thread prepares one; loop()
                    // blocks until killApp ends the process.
                    Looper.prepare();
                    Toast.makeText(context, 2131689673, Toast.LENGTH_LONG).show();
                    startCrashActivity();
                    Looper.loop();
                }
            }.start();
        }
        if (throwable != null) {
            saveCrashLog(dateFormat.format(new Date()) + "\n" + stackTraceToString(throwable));
        }

        // Blocks the crashing thread for 2000 ms so the toast, the crash activity and the log
        // write have time before the process is killed.
        try {
            //等待保存Toast等结束
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Log.e(tag, "error : ", e);
        }
        killApp();
    }
}
