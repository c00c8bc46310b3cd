package com.dradario.lib.utils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

public class QiniuUtils {
    /**
     * Files over 1024*1024 bytes are uploaded in 512 KB chunks, so a 3 MB file goes in 6 pieces.
     * The timeouts are 10 and 60 seconds. A new configuration is built on every call.
     */
    public static Configuration getQiniuConfig() {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .zone(FixedZone.zone0)        // 设置区域，指定不同区域的服务器
                .build();
        return config;
    }
}
