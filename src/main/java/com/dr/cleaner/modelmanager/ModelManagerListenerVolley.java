package com.dr.cleaner.modelmanager;

/**
 * Answer of a ModelManager request: the parsed JSON on success, nothing on error.
 */
public interface ModelManagerListenerVolley {
    void onError();

    void onSuccess(Object json);
}
