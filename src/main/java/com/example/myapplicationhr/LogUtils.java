/*
 * Static logging helper that prefixes each message with the calling class's simple name, method
 * and line number. It sends the message either to a pluggable CustomLogger or to android.util.Log,
 * then appends a plain-text line to a timestamped file. Each public d, e and i method checks its
 * level flag, builds the tag from the caller's stack frame, dispatches the message, and then calls
 * saveLog. All state lives in shared static fields, and setLogDirStr or createLogFileAuto sets
 * logFile, which saveLog writes to.
 */
package com.example.myapplicationhr;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {
    /**
     * When allowD, allowE or allowI is false, the matching d, e or i overloads return before any
     * stack walk, console output or file write.
     */
    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowV = true;
    public static boolean allowW = true;
    public static boolean allowWtf = true;
    /**
     * When non-null, this replaces android.util.Log for console output only; the file line is
     * still written either way.
     */
    public static CustomLogger customLogger;
    /**
     * Assigned only by createLogFileAuto; saveLog appends to whatever file it currently holds.
     */
    private static File logFile = null;
    private static String logFileStr = null;
    private static String logDirStr = null;
    /**
     * Checked both by each public method and again inside saveLog; setLogDirStr forces it back to
     * true.
     */
    private static boolean isSaveLog = true;

    /**
     * Mirrors the overload shapes of android.util.Log so a replacement receives the same tag,
     * content and throwable arguments; this class calls only the d, e and i variants.
     */
    public interface CustomLogger {
        void d(String tag, String content);
        void d(String tag, String content, Throwable tr);
        void e(String tag, String content);
        void e(String tag, String content, Throwable tr);
        void i(String tag, String content);
        void i(String tag, String content, Throwable tr);
        void v(String tag, String content);
        void v(String tag, String content, Throwable tr);
        void w(String tag, String content);
        void w(String tag, String content, Throwable tr);
        void w(String tag, Throwable tr);
        void wtf(String tag, String content);
        void wtf(String tag, String content, Throwable tr);
        void wtf(String tag, Throwable tr);
    }

    private LogUtils() throws IOException {
    }

    private static String generateNewTag(StackTraceElement caller, String tag) {
        String mTag;
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        mTag = String.format("%s.%s(Line:%d):", callerClazzName, caller.getMethodName(), caller.getLineNumber()) + "  " + tag;
        return mTag;
    }

    /**
     * Same format without a user tag: no trailing colon, just two spaces after the closing
     * parenthesis.
     */
    private static String generateNewTag(StackTraceElement caller) {
        String mTag;
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        mTag = String.format("%s.%s(Line:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber()) + "  ";
        return mTag;
    }
    /**
     * Every public overload follows the same steps: check the flag, tag, dispatch, then save. With
     * tag "A.f(Line:5)  " and message "hi", the file line becomes "A.f(Line:5)  ,  hi, Debug".
     */
    public static void d(String message) {
        if (!allowD) return;
        String fullMessage = "";
        // getCallerStackTraceElement must be called directly from here, because it reads a fixed
        // stack depth that assumes exactly this call chain.
        String fullTag = LogUtils.generateNewTag(LogUtils.getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.d(fullTag, message);
        } else {
            Log.d(fullTag, message);
        }

        fullMessage = fullTag + ",  "+ message + ", " + "Debug";
        if(isSaveLog == true) {
            saveLog(fullMessage);
        }
    }
    public static void d(String tag, String message) {
        if (!allowD) return;
        String fullMessage = "";
        String fullTag = LogUtils.generateNewTag(LogUtils.getCallerStackTraceElement(), tag);
        if (customLogger != null) {
            customLogger.d(fullTag, message);
        } else {
            Log.d(fullTag, message);
        }

        fullMessage = fullTag +  ",  " + message + ", " + "Debug";
        if(isSaveLog == true) {
            saveLog(fullMessage);
        }
    }
    /**
     * The throwable reaches only the console or custom logger; the saved file line holds the tag
     * and message but no stack trace.
     */
    public static void d(String tag, String message, Throwable tr) {
        if (!allowD) return;
        String fullMessage = "";
        String fullTag = LogUtils.generateNewTag(LogUtils.getCallerStackTraceElement(), tag);
        if (customLogger != null) {
            customLogger.d(fullTag, message, tr);
        } else {
            Log.d(fullTag, message, tr);
        }

        fullMessage = fullTag + ",  "+ message + ", " + "Debug";
        if(isSaveLog == true) {
            saveLog(fullMessage);
        }
    }
    /**
     * Same flow as d, but gated by allowE, and the file line ends in "Error".
     */
    public static void e(String message) {
        if (!allowE) return;
        String fullMessage = "";
        String fullTag = LogUtils.generateNewTag(LogUtils.getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.e(fullTag, message);
        } else {
            Log.e(fullTag, message);
        }
        fullMessage = fullTag + ",  " + message + ", " + "Error";
        if(isSaveLog == true) {
            saveLog(fullMessage);
        }
    }
    public static void e(String tag, String message) {
        if (!allowE) return;
        String fullMessage = "";
        String fullTag = LogUtils.generateNewTag(LogUtils.getCallerStackTraceElement(), tag);
        if (customLogger != null) {
            customLogger.e(fullTag, message);
        } else {
            Log.e(fullTag, message);
        }
        fullMessage = fullTag + ",  " + message + ", " + "Error";
        if(isSaveLog == true) {
            saveLog(fullMessage);
        }
    }
    public static void e(String tag, String message, Throwable tr) {
        if (!allowE) return;
        String fullMessage = "";
        String fullTag = LogUtils.generateNewTag(LogUtils.getCallerStackTraceElement(), tag);
        if (customLogger != null) {
            customLogger.e(fullTag, message, tr);
        } else {
            Log.e(fullTag, message, tr);
        }
        fullMessage = fullTag + ",  " + message + ", " + "Error";
        if(isSaveLog == true) {
            saveLog(fullMessage);
        }
    }
    /**
     * Same flow as d, but gated by allowI, and the file line ends in "Info".
     */
    public static void i(String message) {
        if (!allowI) return;
        String fullMessage = "";
        String fullTag = LogUtils.generateNewTag(LogUtils.getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.i(fullTag, message);
        } else {
            Log.i(fullTag, message);
        }

        fullMessage = fullTag +  ",  "+ message + ", " + "Info";
        if(isSaveLog == true) {
            saveLog(fullMessage);
        }
    }
    public static void i(String tag, String message) {
        if (!allowI) return;
        String fullMessage = "";
        String fullTag = LogUtils.generateNewTag(LogUtils.getCallerStackTraceElement(), tag);
        if (customLogger != null) {
            customLogger.i(fullTag, message);
        } else {
            Log.i(fullTag, message);
        }

        fullMessage = fullTag + ",  " + message + ", " + "Info";
        if(isSaveLog == true) {
            saveLog(fullMessage);
        }
    }
    public static void i(String tag, String message, Throwable tr) {
        if (!allowI) return;
        String fullMessage = "";
        String fullTag = LogUtils.generateNewTag(LogUtils.getCallerStackTraceElement(), tag);
        if (customLogger != null) {
            customLogger.i(fullTag, message, tr);
        } else {
            Log.i(fullTag, message, tr);
        }

        fullMessage = fullTag + ",  " + message + ", " + "Info";
        if(isSaveLog == true) {
            saveLog(fullMessage);
        }
    }
    public static boolean getIsSaveLog(){
        return isSaveLog;
    }
    /**
     * Setting this false stops file writes but leaves console output unchanged.
     */
    public static void setIsSaveLog(boolean is){
        isSaveLog = is;
    }
    /**
     * Turns saving back on, creates the directory if needed (the mkdirs result is not checked),
     * and then starts a fresh log file. Each call therefore begins a new file.
     */
    public static void setLogDirStr(String logDirStrArg) throws IOException {
        isSaveLog = true;
        logDirStr = logDirStrArg;
        File dir = new File(logDirStr);
        if (! dir.exists()) {
            dir.mkdirs();
        }
        createLogFileAuto(logDirStrArg);
    }
    public static void createLogFileAuto(String dirArg) throws IOException {
        Date dateDate = new Date();
        // The pattern uses hyphens and an underscore instead of colons or spaces, so the timestamp
        // can be used directly as a file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        simpleDateFormat.applyPattern("yyyy-MM-dd_HH-mm-ss");

        // Two calls within the same second produce the same name; the exists check then skips
        // creation, and later writes append to that file.
        logFileStr = dirArg + "/" + simpleDateFormat.format(dateDate) + ".log";
        logFile = new File(logFileStr);
        if (! logFile.exists()) {
            logFile.createNewFile();
        }
    }
    /**
     * Synchronized on the class so that lines from different threads are written one at a time.
     * The file is opened in append mode and closed on every call, so no handle is held between
     * writes. Any exception is printed and swallowed, so logging never throws to the caller.
     */
    private synchronized static void saveLog(String contentArg) {

        // 将内容写入用户文档logFile文件，不覆盖之前内容
        if(isSaveLog == false){
            Log.e("LogUtils savaLog()", "isSaveLog== false, do not save log");
            return;
        }
        BufferedWriter writer = null;

        try {
            writer = new BufferedWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(logFile, true)));
            // Each entry ends with CRLF, one line per log call.
            writer.write(contentArg +"\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The null check covers a failure while opening the stream, where writer was never
            // assigned.
            if( writer != null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }
    private static StackTraceElement getCallerStackTraceElement() {
        // Index 4 assumes this frame is called directly by a public logging method. On Android:
        // [0] the VM's stack call, [1] getStackTrace, [2] this method, [3] the public d/e/i
        // method, [4] the app code that called it. Adding a wrapper layer or calling this from
        // elsewhere shifts the index and tags the wrong frame.
        return Thread.currentThread().getStackTrace()[4];
    }
    /**
     * Returns true if external storage reports MEDIA_MOUNTED or if the external storage directory
     * exists on disk.
     */
    public static boolean isSDAva(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || Environment.getExternalStorageDirectory().exists();
    }
}
