package com.solrifen.xinfameibo.updater;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the RN hot update: the shipped base bundle, zips, copies and MD5 sums.
 */
public class RNHotUpdateFileUtils {

    private static final String TAG = "RNHotUpdateFileUtils";

    /** Deletes a file or folder tree; a missing one is fine. */
    public static void deleteDirs(String path) {
        delete(new File(path));
    }

    static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion. A
        // failed delete is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Copies the asset zip to RN_ZIP and unpacks it into a fresh RN_BASE; false on failure. */
    public static boolean copyAssetsToBase(String assetName, Context context) {
        // The copied zip stays in RN_ZIP after unpacking.
        File zip = new File(FilePaths.RN_ZIP, assetName);
        try (InputStream in = context.getAssets().open(assetName)) {
            copy(in, zip);
            // RN_BASE is wiped only after the copy succeeded, so a failed asset read leaves the
            // old base as it was.
            deleteDirs(FilePaths.RN_BASE);
            // If unzip fails partway, RN_BASE is left partly filled and false is returned.
            unzip(zip, new File(FilePaths.RN_BASE));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyAssetsToBase: ", e);
            return false;
        }
    }

    /** Writes the stream to the file (parent folders created); the stream is not closed. */
    static void copy(InputStream in, File to) throws IOException {
        // getParentFile is null for a bare name, so to needs a parent folder.
        to.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }

    /** Copies a file or folder tree over dst; a missing src copies nothing. */
    static void copyTree(File src, File dst) throws IOException {
        // A folder copies child by child and a file copies itself. Files already in dst are
        // overwritten and other files are kept.
        File[] children = src.listFiles();
        if (children != null) {
            for (File child : children) {
                copyTree(child, new File(dst, child.getName()));
            }
        } else if (src.isFile()) {
            try (InputStream in = new FileInputStream(src)) {
                copy(in, dst);
            }
        }
    }

    /** Unpacks the zip into dir. */
    static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(dir, e.getName());
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    // copy leaves the zip stream open, so the next entry can still be read.
                    copy(in, out);
                }
            }
        }
    }

    /** Lowercase hex MD5 of the file. */
    static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02x keeps leading zeros: byte 0x0a gives "0a", not "a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IOException(e);
        }
    }
}
