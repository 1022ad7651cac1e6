/*
 * Storage locations for the React Native bundle update flow. Every local path is built once, when
 * the class loads, from the external storage root and the package name. Code that reads these
 * constants therefore shares one layout for downloaded zips, unpacked patches, copied and merged
 * bundles, and the rn working folders. Folder constants end in a slash, so a file name can be
 * appended directly.
 */
package com.solrifen.xinfameibo.updater;

import android.os.Environment;

import com.solrifen.xinfameibo.MainApplication;

/**
 * @ Description: RN bundle 使用到的文件存放位置
 */
public class FilePaths {

    /**
     * Asset-scheme locations of the bundle packaged inside the app: one at the assets root and one
     * in the mj subfolder.
     */
    public final static String JS_BUNDLE_PATH = "assets://index.android.bundle";
    public final static String MJ_JS_BUNDLE_PATH = "assets://mj/index.android.bundle";
    /**
     * Read only once, when the class is initialized, so later changes to the storage root are not
     * reflected in any path here.
     */
    public final static String FILE_SAVE_LOCAL = Environment.getExternalStorageDirectory().toString();
    /**
     * Evaluated during class initialization, so the first access to any constant in this class
     * calls into the application object. Every local path embeds this name; for example, package
     * com.example.app gives .../Android/data/com.example.app/...
     */
    private static final String PACKAGE_NAME = MainApplication.getApplication().getPackageName();
    // zip升级包的下载地址
    public static String JS_BUNDLE_REMOTE_URL = "http://download.example/assets.zip";
    // zip升级包下载到本地的文件夹
    public static final String JS_PATCH_LOCAL_FOLDER_ZIP = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME
            + "/files/bundle/zip/";
    //文件夹bundle
    public static final String JS_PATCH_LOCAL_FOLDER_BUNDLE = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME
            + "/files/bundle/";

    // zip升级包下载到本地的文件路径
    public static final String JS_PATCH_LOCAL_PATH = JS_PATCH_LOCAL_FOLDER_ZIP + "bundle.zip";

    // zip升级包解到本地的文件夹
    public static final String JS_PATCH_LOCAL_FOLDER_ZIPUNCOMPRESS = FILE_SAVE_LOCAL + "/Android/data/"
            + PACKAGE_NAME + "/files/bundle/zipuncompress/";
    // zip升级包解压assets包到本地的文件路径
    public final static String ZIPUNCOMPRESS_ASSETS = JS_PATCH_LOCAL_FOLDER_ZIPUNCOMPRESS + "assets";
    // zip升级包解压.pat补丁包到本地的文件路径
    public static final String ZIPUNCOMPRESS_JS_BUNDLE_PAT_PATH = JS_PATCH_LOCAL_FOLDER_ZIPUNCOMPRESS
            + "index.android.bundle.pat";
    // zip升级包解压.meta文件到本地的文件路径
    public static final String ZIPUNCOMPRESS_JS_BUNDLE_META_PATH = JS_PATCH_LOCAL_FOLDER_ZIPUNCOMPRESS
            + "index.android.bundle.meta";

    // bundle/copy 文件夹
    public static final String JS_PATCH_LOCAL_FOLDER_ASSETS = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME
            + "/files/bundle/copy/";
    // copy 文件夹下的 zip 文件路径
    public static final String ASSETS_ASSETS_ZIP_PATH = JS_PATCH_LOCAL_FOLDER_ASSETS + "bundle.zip";
    // copy 文件夹下的 zip 文件路径
    public static final String ASSETS_BUNDLE_ZIP_PATH = JS_PATCH_LOCAL_FOLDER_ASSETS + "bundle.zip";
    // copy 文件夹下的 .bundle 文件路径
    public static final String ASSETS_JS_BUNDLE_PATH = JS_PATCH_LOCAL_FOLDER_ASSETS + "index.android.bundle";

    // bundle/res 文件夹
    public static final String JS_PATCH_LOCAL_FOLDER = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME
            + "/files/bundle/res/";
    // res 文件夹下的 .bundle 文件路径
    public static final String JS_BUNDLE_LOCAL_FILE = JS_PATCH_LOCAL_FOLDER + "index.android.bundle";
    // res 文件夹下的 .meta 文件路径
    public static final String JS_BUNDLE_META_PATH = JS_PATCH_LOCAL_FOLDER + "index.android.bundle.meta";
    // 解密后的.bundle文件保存路径
    public static final String AES_BUNDLE_LOCAL_FILE = JS_PATCH_LOCAL_FOLDER + "bundle.txt";


    // 合并的.bundle文件存放的文件夹
    public static final String JS_PATCH_MERGE_FOLDER = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME
            + "/files/bundle/merge/";
    // 合并的.bundle文件路径
    public static final String JS_BUNDLE_MERGE_FILE = JS_PATCH_MERGE_FOLDER + "index.android.bundle";


    /**
     * Root of the rn tree. Unlike the folder constants below, it has no trailing slash, so a
     * separator is needed before appending a name.
     */
    public static final String RN = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn";


    public static final String RN_ZIP = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/zip/";

    /**
     * Each rn subfolder is a sibling under the rn root, and each one ends in a slash.
     */
    public static final String RN_BASE = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/base/";

    public static final String RN_MAJIA = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/majia/";

    public static final String RN_DOWNLOAD = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/download/";

    public static final String RN_TEMP = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/temp/";

    public static final String RN_NEW = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/new/";


    /**
     * File paths repeat the folder literal instead of reusing RN_BASE, so renaming a folder means
     * editing both constants. For example, root /storage/emulated/0 with package com.example.app
     * yields /storage/emulated/0/Android/data/com.example.app/rn/base/index.android.bundle.
     */
    public static final String RN_BASE_INDEX = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/base/" + "index.android.bundle";

    /**
     * Assets directory beside the base bundle; it has no trailing slash, so children must be
     * joined with a separator.
     */
    public static final String RN_BASE_ASSETS = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/base/" + "assets";


    public static final String RN_MAJIA_INDEX = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/majia/" + "index.android.bundle";


    /**
     * The download folder names its bundle file with a .pat extension and pairs it with the .meta
     * path below, while base, temp and new use plain index.android.bundle names.
     */
    public static final String RN_DOWNLOAD_INDEX = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/download/" + "index.android.bundle.pat";

    public static final String RN_DOWNLOAD_META = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/download/" + "index.android.bundle.meta";

    public static final String RN_DOWNLOAD_ASSETS = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/download/" + "assets";

    /**
     * Temp holds a bundle together with its .meta file.
     */
    public static final String RN_TEMP_INDEX = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/temp/" + "index.android.bundle";

    public static final String RN_TEMP_META = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/temp/" + "index.android.bundle.meta";

    /**
     * Like its siblings, this path is spelled out in full rather than built from RN_NEW.
     */
    public static final String RN_NEW_INDEX = FILE_SAVE_LOCAL
            + "/Android/data/" + PACKAGE_NAME
            + "/rn/new/" + "index.android.bundle";

}
