package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;

/**
 * The upload token reply: the Qiniu upload token and the storage key chosen by the server.
 */
public class QiniuModel extends BaseModel {
    private String uptoken;
    private String key;

    public String getUptoken() {
        return uptoken;
    }

    public String getKey() {
        return key;
    }
}
