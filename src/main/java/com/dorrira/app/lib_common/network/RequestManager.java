/*
 * Process-wide registry that groups request Disposables by tag so a whole group can be cancelled
 * at once. addRequest adds to the tag's CompositeDisposable, creating it if needed; cancelRequest
 * disposes the group and drops it.
 */
package com.dorrira.app.lib_common.network;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求管理器
 */
public class RequestManager {

    private static RequestManager instance = null;

    private Map<String, CompositeDisposable> subscriptions = new HashMap<>();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void addRequest(String tag, Disposable disposable) {
        if (subscriptions.keySet().contains(tag)) {
            subscriptions.get(tag).add(disposable);
        } else {
            CompositeDisposable subscription = new CompositeDisposable();
            subscription.add(disposable);
            subscriptions.put(tag, subscription);
        }
    }

    public void cancelRequest(String tag) {
        if (subscriptions.keySet().contains(tag)) {
            subscriptions.get(tag).dispose();
            // Removal matters because a disposed CompositeDisposable disposes anything added
            // later, so the next addRequest for this tag needs a fresh one.
            subscriptions.remove(tag);
        }
    }
}
