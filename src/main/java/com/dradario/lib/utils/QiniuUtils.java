/*
 * Builds the Qiniu upload configuration and can redirect uploads to a host supplied as a system
 * property.
 */
package com.dradario.lib.utils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

public class QiniuUtils {
    public static Configuration getQiniuConfig() {
        String host = System.getProperty("heyisheng.qiniu_host"); // e.g. http://127.0.0.1:18080; unset: Qiniu's zone0
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(host == null || host.startsWith("https:")) // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .zone(host == null ? FixedZone.zone0 : new FixedZone(new String[]{host.replaceFirst("^https?://", "")})) // 设置区域，指定不同区域的服务器
                .build();
        return config;
    }
}
