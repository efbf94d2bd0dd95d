/*
 * Reads the bundled chapter table from the asset book/chapterinfo.dat and maps a position to a
 * chapter index through it. It also offers small file helpers: an existence check, a whole-file
 * text read and a byte count. The asset is read once and its text is kept in a static cache. Each
 * helper reports failure by returning a fallback value (-1, null, "" or 0) instead of throwing.
 */
package com.bridetra.coolreader.download;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PriceHelper {
    /**
     * Null until the asset has been read successfully. An IOException leaves it null, so the next
     * call tries the read again.
     */
    private static String chapterInfoCache = null;

    /**
     * Scans the JSON array in order and returns the "index" of the first entry whose inclusive
     * start..end range holds the position. It returns -1 if no entry matches or the JSON is
     * malformed. For example, with entries {start:0,end:999,index:1} and
     * {start:1000,end:1999,index:2}, position 1000 gives 2.
     */
    public static int findChapterIndex(Context context, int position) {
        int chapterId = -1;
        try {
            String content = loadChapterInfo(context);
            JSONArray jsonArray = new JSONArray(content);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject entity = jsonArray.getJSONObject(i);
                int start = entity.getInt("start");
                int end = entity.getInt("end");
                if (position >= start && position <= end) {
                    chapterId = entity.getInt("index");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chapterId;
    }

    public static String loadChapterInfo(Context context) {
        if (chapterInfoCache == null) {
            try (InputStream is = context.getAssets().open("book/chapterinfo.dat")) {
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] bytes = new byte[1024];
                int bLength = -1;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The DataOutputStream only passes bytes through to the buffer. baos.toString()
                // then decodes them with the platform default charset.
                DataOutputStream dos = new DataOutputStream(baos);
                bLength = bis.read(bytes);
                while (bLength != -1) {
                    dos.write(bytes, 0, bLength);
                    bLength = bis.read(bytes);
                }
                dos.flush();
                chapterInfoCache = baos.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return chapterInfoCache;
    }

    /**
     * 判断文件是否存在
     *
     * @param path
     * @return
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 读取文件内容
     *
     * @param path
     * @return
     */
    public static String readFileText(String path) {
        // Returned as "" when the file does not exist or a read fails, because content is only
        // assigned after the whole file has been read.
        String content = "";
        if (fileExists(path)) {
            try (FileInputStream fis = new FileInputStream(new File(path))) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                byte[] bytes = new byte[1024];
                int bLength = fis.read(bytes);
                while (bLength != -1) {
                    dos.write(bytes, 0, bLength);
                    bLength = fis.read(bytes);
                }
                dos.flush();
                content = baos.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Counts bytes by reading the whole file in 512-byte chunks. It returns 0 if the file cannot
     * be opened, or the count reached so far if a later read throws.
     */
    public static long fileLength(String path) {
        int length = 0;
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            byte[] bytes = new byte[512];
            for (int val = fis.read(bytes); val != -1; val = fis.read(bytes)) {
                length += val;
            }
            fis.close();
        } catch (Exception e) {
            // do nothing...
        }
        return length;
    }
}
