/*
 * Parses JSON text into typed objects or lists with fastjson, and reads text files from the app's
 * assets. Errors are printed and not thrown, so callers get null, an empty list or partial text
 * back and must check for it.
 */
package com.cyredor.vellavio.network;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /**
     * Created lazily on the first getInstance call and returned unchanged on every later call.
     */
    private static JsonUtils jsonUtils;

    public static JsonUtils getInstance() {
        if (null == jsonUtils) {
            jsonUtils = new JsonUtils();
        }
        return jsonUtils;
    }

    /**
     * Returns null when parsing throws, so a caller cannot tell bad input from a parsed null
     * without checking.
     */
    public <T> T getObject(String data, Class<T> clazz) {

        T t = null;
        try {
            t = JSON.parseObject(data, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;

    }

    public <T> List<T> getArray(String data, Class<T> clazz) {
        // This empty list is kept only when parseArray throws; otherwise the parser's own result
        // replaces it.
        List<T> ts = new ArrayList<>();
        try {
            ts = JSON.parseArray(data, clazz);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ts;
    }

    /**
     * Returns null if the asset cannot be opened or read; otherwise the bytes are decoded with the
     * platform default charset.
     */
    public static String getXml(Context context, String name) {
        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        String content = null;
        try {
            inputStream = am.open(name);
            // The whole buffer is sized from available() and filled by a single read call.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            content = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;

    }

    /**
     * Returns an empty string when the file cannot be opened, and whatever was read so far when
     * reading fails midway.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // readLine drops line terminators, so lines are joined with nothing between them; for
            // example "{" and "\"a\":1}" become "{\"a\":1}".
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}
