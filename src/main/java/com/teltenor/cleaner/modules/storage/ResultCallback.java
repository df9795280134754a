/*
 * Callback that receives a single string result.
 */
package com.teltenor.cleaner.modules.storage;

public interface ResultCallback {
    public void onResult(String result);
}
