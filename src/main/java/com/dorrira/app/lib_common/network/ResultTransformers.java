/*
 * Converts ApiResponse envelopes into their payloads for RxJava chains. Each transformer flatMaps
 * every upstream response through a parse method that emits the data and completes, or fails with
 * an ApiException carrying the response status and message, which ApiSubscriber.onError passes to
 * showServerMessage. The single-value and list versions differ only when the status is "_0000" and
 * data is null: the first fails, the second emits an empty list.
 */
package com.dorrira.app.lib_common.network;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据流transformer
 */

public class ResultTransformers {

    public static <T> ObservableTransformer<ApiResponse<T>, T> apiResultTransformer() {
        return new ObservableTransformer<ApiResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ApiResponse<T>> upstream) {
                // flatMap turns each response into its own one-value or failing Observable, so an
                // error response ends the whole stream.
                return upstream.flatMap(new Function<ApiResponse<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(ApiResponse<T> response) {
                        return parseResult(response);
                    }
                });
            }
        };

    }

    public static <R> Observable<R> parseResult(final ApiResponse<R> response) {
        return Observable.create(new ObservableOnSubscribe<R>() {
            @Override
            public void subscribe(ObservableEmitter<R> emitter) {
                // Only status "_0000" with non-null data yields a value; any other status becomes
                // an ApiException with that status and the server message.
                if (response.getStatus().equals("_0000") && response.getData() != null) {
                    emitter.onNext(response.getData());
                    emitter.onComplete();
                } else if (response.getStatus().equals("_0000") && response.getData() == null) {
                    // Empty data is reported as an error with code "_12345", so onSuccess is not
                    // called and, with the default showServerMessage, the subscriber shows that
                    // message as a toast.
                    emitter.onError(new ApiException("_12345", "加载成功，暂时没有数据"));//返回的data为空时自定义异常
                } else {
                    emitter.onError(new ApiException(response.getStatus(), response.getMessage()));
                }
            }
        });
    }

    public static <T> ObservableTransformer<ApiResponse<List<T>>, List<T>> listResultTransformer() {
        return new ObservableTransformer<ApiResponse<List<T>>, List<T>>() {
            @Override
            public ObservableSource<List<T>> apply(Observable<ApiResponse<List<T>>> upstream) {
                return upstream.flatMap(new Function<ApiResponse<List<T>>, ObservableSource<List<T>>>() {
                    @Override
                    public ObservableSource<List<T>> apply(ApiResponse<List<T>> response) {
                        return parseListResult(response);
                    }
                });
            }
        };
    }

    public static <T> Observable<List<T>> parseListResult(final ApiResponse<List<T>> response) {
        return Observable.create(new ObservableOnSubscribe<List<T>>() {
            @Override
            public void subscribe(ObservableEmitter<List<T>> emitter) {
                if (response.getStatus().equals("_0000") && response.getData() != null) {
                    emitter.onNext(response.getData());
                    emitter.onComplete();
                } else if (response.getStatus().equals("_0000") && response.getData() == null) {
                    // Unlike parseResult, missing list data is replaced by an empty ArrayList, so
                    // callers reach onSuccess and can show an empty state.
                    emitter.onNext(new ArrayList<T>());
                    emitter.onComplete();
                } else {
                    emitter.onError(new ApiException(response.getStatus(), response.getMessage()));
                }
            }
        });
    }

    /**
     * Carries the response status as code next to the message so onError can pass both to
     * showServerMessage.
     */
    public static class ApiException extends Exception {

        private String code = null;

        public String getCode() {
            return this.code;
        }

        public ApiException(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
