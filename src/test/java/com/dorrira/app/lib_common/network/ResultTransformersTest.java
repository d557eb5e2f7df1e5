/*
 * Parses JSON into ApiResponse with Gson and feeds it to ResultTransformers, reading the outcome
 * through RxJava's TestObserver. Status "_0000" with data emits that data and completes; "_0000"
 * without data errors with code "_12345"; any other status errors with the server's own status as
 * code and its message. The list variant instead turns a missing list into an empty one. No
 * network is involved.
 */
package com.dorrira.app.lib_common.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;

/**
 * How a server answer is unwrapped: "_0000" with data, "_0000" without, and any other status.
 */
public class ResultTransformersTest {

    private ApiResponse<String> parse(String json) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson fills data as a
        // String rather than a raw object.
        return new Gson().fromJson(json, new TypeToken<ApiResponse<String>>() {}.getType());
    }

    @Test
    public void statusesDecideDataOrError() {
        ResultTransformers.parseResult(parse("{\"status\":\"_0000\",\"data\":\"ok\"}")).test().assertValue("ok").assertComplete();

        TestObserver<String> empty = ResultTransformers.parseResult(parse("{\"status\":\"_0000\"}")).test();
        // errors().get(0) throws if no error was emitted, so this line also asserts that one was.
        assertEquals("_12345", ((ResultTransformers.ApiException) empty.errors().get(0)).getCode());

        // The server's status becomes the exception's code and its message the exception's
        // message.
        TestObserver<String> refused = ResultTransformers.parseResult(parse("{\"status\":\"2001\",\"message\":\"密码错误\"}")).test();
        ResultTransformers.ApiException e = (ResultTransformers.ApiException) refused.errors().get(0);
        assertEquals("2001", e.getCode());
        assertEquals("密码错误", e.getMessage());
    }

    @Test
    public void listWithoutDataIsEmpty() {
        ApiResponse<List<String>> response = new Gson().fromJson("{\"status\":\"_0000\"}", new TypeToken<ApiResponse<List<String>>>() {}.getType());
        // Unlike the single-value case, a success without data yields an empty list instead of an
        // error.
        ResultTransformers.parseListResult(response).test().assertValue(java.util.Collections.<String>emptyList());
    }
}
