package com.dorrira.app.lib_common.network;

/**
 * Passed to ApiSubscriber.onNetworkError; unknown-host errors are also reported as
 * ConnectException.
 */
public enum NetworkError {
    SocketTimeout,//请求超时
    ConnectException,//连接异常
    UnknownException//其他异常
}
