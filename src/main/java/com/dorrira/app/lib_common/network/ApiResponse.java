/*
 * Generic reply envelope holding a status, a message and a payload of type T; isSuccess compares
 * status as a string and gives false when status is null.
 */
package com.dorrira.app.lib_common.network;

/**
 * 接口返回的数据结构: status "_0000" 表示成功
 */
public class ApiResponse<T> {

    private String status;
    private String message;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return "_0000".equals(status);
    }
}
