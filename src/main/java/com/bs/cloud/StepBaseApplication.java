/*
 * Base application holding app-wide state: the screen width captured in onCreate, a public service
 * registry map and the current health-monitoring resident. The directory helpers build paths under
 * the external files dir, or the internal files dir when that is unavailable, and create the
 * folders on demand. Each returns a path ending in a separator so callers can append file names.
 * Subclasses supply getTag, which names the storage subfolder.
 */
package com.bs.cloud;

import android.app.Application;

import com.bs.cloud.model.resident.ResidentInfoVo;
import com.selverio.healthy.bean.UpdateBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用基类：服务注册表、存储目录、屏幕宽度和健康监测的当前居民
 */
public abstract class StepBaseApplication extends Application {
    private static int widthPixels;
    // 服务注册
    public Map<String, Object> serviceMap = new HashMap<>();
    // 健康监测当前居民
    private ResidentInfoVo healthBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // The width is static and reads 0 until this runs.
        widthPixels = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 应用标识，存储目录以它命名
     */
    public abstract String getTag();

    /**
     * 应用私有存储目录，以分隔符结尾
     */
    public String getStoreDir() {
        File base = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available; the internal
        // files dir is used then.
        if (base == null) {
            base = getFilesDir();
        }
        return makeDir(new File(base, getTag()));
    }

    /**
     * 图片存储目录，以分隔符结尾
     */
    public String getStoreImageDir(String name) {
        // Relies on getStoreDir ending in a separator, giving e.g. <store>/image/<name>/.
        return makeDir(new File(getStoreDir() + "image" + File.separator + name));
    }

    /**
     * 缓存目录下的子目录，以分隔符结尾
     */
    public String getCacheDir(String name) {
        // Overloads the platform getCacheDir(); the no-argument call inside is the platform
        // method, not recursion.
        return makeDir(new File(getCacheDir(), name));
    }

    private String makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidthPixels() {
        return widthPixels;
    }

    public void setHealthBean(ResidentInfoVo healthBean) {
        this.healthBean = healthBean;
    }

    /**
     * 健康监测用户：由当前居民生成，没有居民时为null
     */
    public UpdateBean getHealthBean() {
        // Each call builds a fresh UpdateBean from the stored resident, so changes to the returned
        // bean don't reach healthBean.
        if (healthBean == null) {
            return null;
        }
        UpdateBean bean = new UpdateBean();
        bean.dataId = healthBean.mpiId;
        bean.mobile = healthBean.tel;
        bean.cardNo = healthBean.idCard;
        bean.cardType = healthBean.idCardType;
        return bean;
    }
}
