/*
 * Serves colors, color state lists, drawables and strings from a loaded skin package, falling back
 * to the app's own resources. loadSkinFile, run on a worker thread, builds a separate Resources
 * over the package file and passes it to setSkin, which stores it with the package name and info,
 * clears useSystemResources and asks CLSkinManager to reapply all skin items; reset and
 * setDefaultSkin clear that same state. Each getter maps an app resource id to its entry name and
 * type and looks up that name in the skin package. Load outcomes are posted to the manager's
 * handler.
 */
package com.dratetia.support.skinmanager.skinresources;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;

import com.dratetia.support.skinmanager.CLSkinManager;
import com.dratetia.support.skinmanager.loader.CLSkinLoadListener;
import com.dratetia.support.skinmanager.utils.CLSMLogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;

/**
 * 皮肤资源类，对系统的{@link Resources#getColor(int)}、
 * {@link Resources#getDrawable(int)}、
 * {@link Resources#getString(int)}方法进行封装
 */
public class CLSMSkinResources {

    /**
     * 当前APP的Context
     */
    private Context context;

    /**
     * 皮肤对应的资源集合对象
     */
    private Resources resources;

    /**
     * 皮肤文件对应的包名
     */
    private String skinPackageName;

    /**
     * 是否使用系统的默认资源文件
     */
    private boolean useSystemResources = true;

    /**
     * 当前使用的皮肤的数据对象
     */
    @Nullable
    private CLSMSkinResourcesInfo currentSkinResourcesInfo;

    /**
     * 构造方法
     *
     * @param context 当前应用的{@link Context}
     */
    public CLSMSkinResources(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // object.
        this.context = context.getApplicationContext();
    }

    /**
     * 加载皮肤文件
     *
     * @param skinResourcesInfo 皮肤文件的数据对象
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @WorkerThread
    public void loadSkinFile(@Nullable final CLSMSkinResourcesInfo skinResourcesInfo, @Nullable final CLSkinLoadListener listener) {
        // A null info reports failure with a null identifier and loads nothing.
        if (skinResourcesInfo != null) {
            File skinFile = skinResourcesInfo.skinFile;
            // A missing or nonexistent file reports onFailed with a FileNotFoundException and
            // leaves the current skin unchanged.
            if (skinFile != null && skinFile.exists()) {
                // The package name is read from the archive; then a new AssetManager, created by
                // reflection because addAssetPath is not in the public SDK, is pointed at the
                // file. The new Resources reuses the app's display metrics and configuration, so
                // density and locale qualifiers resolve as they do for the app.
                try {
                    //获取资源包名
                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(skinFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    //通过反射实例化AssetManager对象
                    AssetManager assetManager = AssetManager.class.newInstance();
                    //添加资源文件path
                    AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, skinFile.getAbsolutePath());
                    //创建Resources
                    Resources skinResources = new Resources(assetManager,
                            context.getResources().getDisplayMetrics(),
                            context.getResources().getConfiguration());
                    // If the archive cannot be parsed as a package, packageInfo is null and an
                    // empty package name is stored instead of failing. setSkin refreshes every
                    // skin item before the listener is told.
                    CLSMLogUtil.d("load skin: " + skinFile.getAbsolutePath() + " success");
                    //盖棺定论皮肤加载成功
                    setSkin(skinResources, packageInfo == null ? "" : packageInfo.packageName, skinResourcesInfo);
                    if (listener != null) {
                        // The callback runs on the manager's handler rather than this worker
                        // thread, and the manager's load listener is cleared right after posting;
                        // that clearing happens only when a listener was passed.
                        CLSkinManager.getInstance().handler.post(() -> listener.onSuccessful(skinResourcesInfo.skinIdentifier));
                        CLSkinManager.getInstance().setLoadListener(null);
                    }
                } catch (final IllegalAccessException e) {
                    String errorMsg = "load resources from file " + skinFile.getAbsolutePath() + " failed!";
                    CLSMLogUtil.e(errorMsg, e);
                    if (listener != null) {
                        CLSkinManager.getInstance().handler.post(() -> listener.onFailed(skinResourcesInfo.skinIdentifier, errorMsg, e));
                        CLSkinManager.getInstance().setLoadListener(null);
                    }
                } catch (final InstantiationException e) {
                    String errorMsg = "load resources from file " + skinFile.getAbsolutePath() + " failed!";
                    CLSMLogUtil.e(errorMsg, e);
                    if (listener != null) {
                        CLSkinManager.getInstance().handler.post(() -> listener.onFailed(skinResourcesInfo.skinIdentifier, errorMsg, e));
                        CLSkinManager.getInstance().setLoadListener(null);
                    }
                } catch (final NoSuchMethodException e) {
                    String errorMsg = "load resources from file " + skinFile.getAbsolutePath() + " failed!";
                    CLSMLogUtil.e(errorMsg, e);
                    if (listener != null) {
                        CLSkinManager.getInstance().handler.post(() -> listener.onFailed(skinResourcesInfo.skinIdentifier, errorMsg, e));
                        CLSkinManager.getInstance().setLoadListener(null);
                    }
                } catch (final InvocationTargetException e) {
                    String errorMsg = "load resources from file " + skinFile.getAbsolutePath() + " failed!";
                    CLSMLogUtil.e(errorMsg, e);
                    if (listener != null) {
                        CLSkinManager.getInstance().handler.post(() -> listener.onFailed(skinResourcesInfo.skinIdentifier, errorMsg, e));
                        CLSkinManager.getInstance().setLoadListener(null);
                    }
                }
            } else {
                CLSMLogUtil.e("skin file dose not exist!");
                if (listener != null) {
                    CLSkinManager.getInstance().handler.post(() -> listener.onFailed(skinResourcesInfo.skinIdentifier, "skin file dose not exist!", new FileNotFoundException("skin file dose not exist!")));
                    CLSkinManager.getInstance().setLoadListener(null);
                }
            }
        } else {
            if (listener != null) {
                CLSkinManager.getInstance().handler.post(() -> listener.onFailed(null, "no skin resources info!", null));
                CLSkinManager.getInstance().setLoadListener(null);
            }
        }
    }

    /**
     * 将指定的皮肤设置为APP当前的皮肤
     *
     * @param resources         皮肤文件对应的资源集合对象
     * @param skinPackageName   皮肤文件对应的包名
     * @param skinResourcesInfo 皮肤文件的数据对象
     */
    private void setSkin(Resources resources, String skinPackageName, CLSMSkinResourcesInfo skinResourcesInfo) {
        // All four fields change before applyAll, so skin items that read back through the getters
        // during the refresh already see the new Resources and package name; clearing
        // useSystemResources is what switches the getters to the skin.
        this.resources = resources;
        this.skinPackageName = skinPackageName;
        this.currentSkinResourcesInfo = skinResourcesInfo;
        useSystemResources = false;
        //换肤时，需要所有的skinItem都更新一遍UI
        CLSkinManager.getInstance().applyAll();
    }

    /**
     * Clears the skin state so every getter falls back to the app's resources; unlike
     * setDefaultSkin, it refreshes no skin item.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void reset() {
        resources = null;
        skinPackageName = null;
        useSystemResources = true;
        currentSkinResourcesInfo = null;
    }

    /**
     * 将app的皮肤重置为默认皮肤后，更新一遍UI
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setDefaultSkin() {
        // State is cleared first so the refresh reads the app's own resources.
        reset();
        //换肤时，需要所有的skinItem都更新一遍UI
        CLSkinManager.getInstance().applyAll();
    }

    /**
     * 获取当前使用的皮肤的数据对象
     *
     * @return 当前使用的皮肤的数据对象
     */
    @Nullable
    public CLSMSkinResourcesInfo getCurrentSkinResourcesInfo() {
        return currentSkinResourcesInfo;
    }

    /**
     * Translates an app resource id into the skin's id by name: an app id of type color with entry
     * title_color is looked up as color/title_color in skinPackageName. It returns 0 when the skin
     * lacks that entry or the app cannot name resId, and callers must check that resources is
     * non-null first.
     */
    private int getSkinId(Context context, int resId) {
        try {
            String resourceEntryName = context.getResources().getResourceEntryName(resId);
            String resourcesTypeName = context.getResources().getResourceTypeName(resId);
            return resources.getIdentifier(resourceEntryName, resourcesTypeName, skinPackageName);
        } catch (Resources.NotFoundException ignore) {

        }
        return 0;
    }

    /**
     * Returns the skin's color when a skin is loaded and has an entry of the same name. Otherwise,
     * or if the skin lookup throws NotFoundException, it returns the app's own color, and that
     * lookup can still throw for an id the app lacks.
     */
    @ColorInt
    public int getColor(@NonNull Context context, @ColorRes int resId) {
        checkContext(context);
        try {
            if (!useSystemResources && resources != null) {
                int skinResId = getSkinId(context, resId);
                if (skinResId != 0) {
                    return resources.getColor(skinResId);
                }
            }
        } catch (Resources.NotFoundException ignore) {

        }
        return context.getResources().getColor(resId);
    }

    /**
     * Uses the same lookup order as getColor, for color state lists.
     */
    @Nullable
    public ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resId) {
        checkContext(context);
        try {
            if (!useSystemResources && resources != null) {
                int skinResId = getSkinId(context, resId);
                if (skinResId != 0) {
                    return resources.getColorStateList(skinResId);
                }
            }
        } catch (Resources.NotFoundException ignore) {

        }
        return context.getResources().getColorStateList(resId);
    }

    /**
     * Uses the same lookup order as getColor; a skin drawable comes from the skin's Resources and
     * so follows the display metrics captured at load time.
     */
    public Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        checkContext(context);
        try {
            if (!useSystemResources && resources != null) {
                int skinResId = getSkinId(context, resId);
                if (skinResId != 0) {
                    return resources.getDrawable(skinResId);
                }
            }
        } catch (Resources.NotFoundException ignore) {

        }
        return context.getResources().getDrawable(resId);
    }

    /**
     * Uses the same lookup order as getColor, so a skin can override strings by name.
     */
    public String getString(@NonNull Context context, @StringRes int resId) {
        checkContext(context);
        try {
            if (!useSystemResources && resources != null) {
                int skinResId = getSkinId(context, resId);
                if (skinResId != 0) {
                    return resources.getString(skinResId);
                }
            }
        } catch (Resources.NotFoundException ignore) {

        }
        return context.getResources().getString(resId);
    }

    /**
     * Rejects a null context with IllegalArgumentException before any resource access.
     */
    private void checkContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!");
        }
    }
}
