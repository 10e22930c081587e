/*
 * Fetches a URL with a blocking HTTP GET and returns the whole body decoded as UTF-8, with
 * readInputStream collecting the bytes in memory. Connect and read each time out after 5000 ms.
 * Failures reach the caller as exceptions, including error status codes that make getInputStream
 * throw.
 */
package com.valmeren.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonHtml {
    /**
     * 根据URL地址获取网络页面内容
     *
     * @param path
     * @return
     * @throws Exception
     */
    public static String getHtml(String path) throws Exception {
        // 创建URL
        URL url = new URL(path);
        // 获得连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 设置请求的类型
        conn.setRequestMethod("GET");
        // 设置超时的时间
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        // 获得数据的源码
        InputStream inputStream = conn.getInputStream();
        // 缓冲字节数组
        byte[] data = readInputStream(inputStream);
        // 把字节转换成字符串
        String html = new String(data, "UTF-8");
        return html;
    }

    /**
     * 将字节读取到了内存中
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        // 新建一个内存流
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // 创建字节数组
        byte[] buffer = new byte[1024];
        // read returns -1 only at the end of the stream, and each pass copies exactly len bytes,
        // so a short last read adds no stale bytes; the stream is closed even when reading fails.
        int len = 0;
        try {
            // 读取inStream的数据到buffer中
            while ((len = inStream.read(buffer)) != -1) {
                // 从buffer中将数据写入到outStream中
                outStream.write(buffer, 0, len);
            }
        } finally {
            // 关闭输入流
            inStream.close();
        }
        // 返回outStream中的数据
        return outStream.toByteArray();
    }
}
