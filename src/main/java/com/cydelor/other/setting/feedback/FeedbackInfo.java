/*
 * Collects a snapshot of the device and app for a feedback report, alongside the user's
 * description, email and image paths. The constructor fills every final device field from Build,
 * /proc files, the display, external storage, the default locale and app preferences. It also
 * attaches a renderer to a GLSurfaceView, so the GPU name arrives later on the GL thread through
 * the static setGpuRenderer. getOsInformation reads whatever GPU name has arrived by the time it
 * runs. resumeRender and pauseRender pass the host's lifecycle on to that surface view.
 */
package com.cydelor.other.setting.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.cydelor.base.AppPreferences;
import com.cydelor.other.ViewIds;
import com.cydelor.storagesdk.KeyValueStore;
import com.cydelor.storagesdk.StorageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FeedbackInfo {

    private static final String TAG = "FeedbackInfo";
    /**
     * Kept so resumeRender and pauseRender can pass lifecycle calls on to the view; both check it
     * for null first.
     */
    private GLSurfaceView glSurfaceView;

    private String description;
    private String email;
    /**
     * Null until the package-private setter runs; FeedbackSubmitter checks for null before copying
     * it.
     */
    private List<String> imagePaths;

    public final String model = Build.MODEL;//手机型号
    public final String osVersion = Build.VERSION.RELEASE; //操作系统版本
    public final String brand = Build.BRAND;//手机品牌
    public final String screenSize;//屏幕分辨率
    public final String cpuInfo;//CPU信息
    public final String memInfo; //内存信息
    public final String availableStorage;//可用存储空间
    public final String totalStorage;//总大小
    public final String language;//语言
    public final String country;//地区
    public final String packageName;//包名

    /**
     * Named store read only by getUpdateVersion; nothing in this class writes the updateVersion
     * key.
     */
    private KeyValueStore infoStore = StorageManager.INSTANCE.getStore("FeedbackInfo");

    /**
     * Static so the GL-thread callback can publish it without an instance reference; all instances
     * share it, and it keeps the last value reported.
     */
    private static String gpuRenderer;//GPU 型号

    /**
     * The activity's layout must contain the view with id ViewIds.glSurfaceView, because
     * initGlRenderer calls setRenderer on it directly. Every final field must be assigned here;
     * the GPU name is not one of them, since it comes back asynchronously.
     */
    public FeedbackInfo(Activity activity) throws Exception {
        screenSize = getScreenSize(activity);
        cpuInfo = readCpuInfo();
        initGlRenderer(activity);
        memInfo = readMemInfo();
        availableStorage = getAvailableStorage(activity.getApplicationContext());
        totalStorage = getTotalStorage(activity.getApplicationContext());
        language = Locale.getDefault().getLanguage();
        country = AppPreferences.getInstance().getCountry();
        packageName = activity.getPackageName();

        // These two calls only log; FeedbackSubmitter reads both values again when it sends.
        Log.i(TAG, "getAppVersion:" + getAppVersion(activity.getApplicationContext()));
        Log.i(TAG, "getUpdateFromVersion:" + getUpdateVersion(activity.getApplicationContext()));
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     * Concatenates the parts with no separators, so "1080*1920" followed by the first cpuinfo
     * line, the GPU name, the meminfo lines and the two storage sizes form one run-on string.
     */
    public String getOsInformation() {
        StringBuilder builder = new StringBuilder();
        builder.append(screenSize).append(cpuInfo)
                .append(gpuRenderer).append(memInfo)
                .append(totalStorage).append(availableStorage);
        return builder.toString();
    }

    //升级前的版本号
    public String getUpdateVersion(Context context) {
        // Returns null when the key has not been stored.
        return infoStore.getString("updateVersion", null);
    }

    /**
     * Looks up this package's own PackageInfo with no flags and returns its versionName.
     */
    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    //读取 /proc/cpuinfo 的第一行
    private String readCpuInfo() {
        // Only the first line of /proc/cpuinfo is kept; the IOException is swallowed, so a failed
        // read returns null.
        String name = null;
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            name = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
        }
        Log.i(TAG, "mCpuName:" + name);
        return name;
    }

    //获取手机屏幕实际高度宽度
    private String getScreenSize(Activity activity) {
        // Width and height of the default display as reported to the app, joined with "*", e.g.
        // "1080*1920".
        String screenSize = activity.getWindowManager().getDefaultDisplay().getWidth() + "*" + activity.getWindowManager().getDefaultDisplay().getHeight();
        Log.i(TAG, "获得手机屏幕宽高：" + screenSize);
        return screenSize;
    }

    // get GPU 型号
    private void initGlRenderer(Activity activity) {
        glSurfaceView = (GLSurfaceView) activity.findViewById(ViewIds.glSurfaceView);
        // onSurfaceCreated runs on the GL thread once the surface exists, so the GPU name is known
        // only after the view is attached and rendering; the other two callbacks do nothing.
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                Log.i(TAG, "GpuInfo:" + gl.glGetString(GL10.GL_RENDERER));
                setGpuRenderer(gl.glGetString(GL10.GL_RENDERER));
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
    }

    private String readMemInfo() {
        // Joins the first two lines of /proc/meminfo with a space; if the file cannot be read,
        // both stay null and the result is the text "null null".
        String maxMemoryInfo = null;
        String minMemoryInfo = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            maxMemoryInfo = bufferedReader.readLine();
            minMemoryInfo = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
        }
        Log.i(TAG, maxMemoryInfo + " " + minMemoryInfo);
        return maxMemoryInfo + " " + minMemoryInfo;
    }

    /**
     * Returns null unless external storage is mounted. Otherwise it multiplies available blocks by
     * block size as longs, so large volumes don't overflow int. For example, 1,000,000 blocks of
     * 4096 bytes give 4,096,000,000 bytes, which Formatter turns into a readable size.
     */
    private String getAvailableStorage(Context context) {
        String dir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            dir = sdcardDir.toString();
            StatFs sf = new StatFs(dir);
            sf.restat(dir);
            long blockCount = sf.getAvailableBlocks();
            long blockSize = sf.getBlockSize();
            return Formatter.formatFileSize(context, blockCount * blockSize);
        }
        return null;
    }

    /**
     * Same steps as getAvailableStorage, but uses the total block count instead of the available
     * one.
     */
    private String getTotalStorage(Context context) {
        String dir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            dir = sdcardDir.toString();
            StatFs sf = new StatFs(dir);
            sf.restat(dir);
            long blockCount = sf.getBlockCount();
            long blockSize = sf.getBlockSize();
            return Formatter.formatFileSize(context, blockCount * blockSize);
        }
        return null;
    }

    /**
     * GLSurfaceView needs onResume and onPause from its host; these package-private hooks pass
     * them on.
     */
    void resumeRender() {
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
    }

    void pauseRender() {
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
    }

    /**
     * Assigns the shared static field and returns the value just assigned.
     */
    static String setGpuRenderer(String gpuRenderer) {
        return FeedbackInfo.gpuRenderer = gpuRenderer;
    }
}
