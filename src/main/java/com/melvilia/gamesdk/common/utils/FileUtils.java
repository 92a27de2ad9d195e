/*
 * Small file helpers that read and write whole files as bytes or strings, create empty files and
 * list a directory's entries by extension. Failures are caught and printed, and the result signals
 * them: null for reads, false for writes, and an empty or partial list for listing.
 */
package com.melvilia.gamesdk.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * 检查文件是否有指定扩展名
     */
    private boolean hasFileExtension(String filePath, String targetExtension) {
        // Without a dot, lastIndexOf returns -1, so the whole path becomes the extension. Only the
        // path side is lowercased, so "a/B.TXT" matches "txt" but not "TXT".
        String currentExtension = filePath.substring(
                filePath.lastIndexOf(".") + 1, filePath.length())
                .toLowerCase();
        return currentExtension.equals(targetExtension);
    }

    /**
     * 读取文件内容为字符串
     */
    public static String readFileAsString(String filePath, String charset) {
        byte[] fileBytes = readFileBytes(filePath);
        String content = null;

        try {
            // If readFileBytes failed and returned null, this constructor throws and the method
            // returns null.
            content = new String(fileBytes, charset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return content;
    }

    /**
     * 列出目录下指定扩展名的文件
     */
    public List<String> listFilesWithExtension(String directoryPath, String targetExtension) {
        List<String> resultFiles = new ArrayList<String>();

        try {
            File dir = new File(directoryPath);
            // listFiles returns null when the path is not a readable directory; the loop then
            // throws and the empty list is returned. Only direct children are checked, and
            // directories are included.
            File[] files = dir.listFiles();

            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String filePath = file.getPath();

                if (hasFileExtension(filePath, targetExtension)) {
                    resultFiles.add(file.getPath());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultFiles;
    }

    /**
     * 确保文件存在，如不存在则创建
     */
    public static String ensureFileExists(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            try {
                // The path is returned whether or not creation succeeded, for example when a
                // parent directory is missing.
                file.createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return filePath;
    }

    /**
     * 将字节数组写入文件
     */
    public static boolean writeBytesToFile(String filePath, byte[] data) {
        // FileOutputStream truncates an existing file, so writes replace content rather than
        // append; try-with-resources closes the stream.
        try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
            outputStream.write(data);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 读取文件为字节数组
     */
    public static byte[] readFileBytes(String filePath) {
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return buffer;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 将字符串写入文件
     */
    public static boolean writeStringToFile(String filePath, String content, String charset) {
        try {
            // An unknown charset name throws here and yields false without touching the file.
            byte[] contentBytes = content.getBytes(charset);
            return writeBytesToFile(filePath, contentBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
