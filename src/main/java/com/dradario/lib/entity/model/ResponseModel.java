package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;

import java.io.Serializable;

/**
 * The part every reply has: status ("0" on success) and, on a refusal, error.code/message.
 */
public class ResponseModel extends BaseModel {
    private String status;
    private Error error;

    public String getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    public static class Error implements Serializable {
        private int code;
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
