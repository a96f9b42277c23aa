/*
 * Stores string key-value pairs in a java.util.Properties file at path/fileName and creates the
 * folder on demand. saveData loads the whole file, sets one key and rewrites the file, while
 * getDataByKey loads the file and looks the key up. Read errors are swallowed, so a missing or
 * unreadable file reads as an empty set.
 */
package com.synodor.sdk.lib.crash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class FileUtil {
    /**
     * 将key和value写入文件
     */
    public static void saveData(String key, String value, String path, String fileName) {
        // The full set is loaded first, so keys already in the file survive the rewrite. A missing
        // file starts from an empty set.
        Properties properties = getProperties(path, fileName);
        properties.setProperty(key, value);
        savePropsToFile(properties, path, fileName);
    }

    /**
     * 传进key 获得根据key获取value
     */
    public static String getDataByKey(String key, String path, String fileName) {
        // Yields null when the key is absent from the file.
        Properties properties = getDataByProperties(path, fileName);
        if (properties != null)
            return properties.getProperty(key);
        else
            return null;
    }


    /**
     * 从文件获得属性
     */
    private static Properties getDataByProperties(String path, String fileName) {
        FileInputStream fis = null;
        Properties p = new Properties();
        try {
            File file = createFile(path, fileName);
            fis = new FileInputStream(file.getPath());
            // A missing file makes the stream constructor throw, which is caught, so the empty
            // Properties is returned.
            p.load(fis);
        } catch (Exception ef) {
        } finally {
            try {
                fis.close();
            } catch (Exception ex) {
            }
        }
        return p;
    }

    /**
     * 从文件中读属性
     *
     * @param path     文件夹路径
     * @param fileName 文件名
     */
    private static Properties getProperties(String path, String fileName) {
        FileInputStream fis = null;
        Properties p = new Properties();
        try {
            File file = createFile(path, fileName);
            fis = new FileInputStream(file.getPath());
            p.load(fis);
        } catch (Exception ef) {
        } finally {
            try {
                fis.close();
            } catch (Exception ex) {
            }
        }
        return p;
    }

    /**
     * 将属性字段写入文件
     *
     * @param p        要写入的属性
     * @param path     文件夹路径
     * @param fileName 文件名
     */
    private static void savePropsToFile(Properties p, String path, String fileName) {
        FileOutputStream out = null;
        try {
            File file = createFile(path, fileName);
            out = new FileOutputStream(file);
            // store writes every entry and replaces the file's previous contents. Passing null
            // means no header comment is written.
            p.store(out, null);
            out.flush();
        } catch (Exception ef) {
            ef.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 创建文件夹并返回其中的文件
     *
     * @param path     文件夹路径
     * @param fileName 文件名
     */
    private static File createFile(String path, String fileName) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders, and its result is not checked.
            file.mkdirs();
        }
        // Only the folder is created here; the file itself first appears when a stream writes to
        // it.
        return new File(path, fileName);
    }
}
