/*
 * Callback pair delivering either a typed result or a detail-free failure.
 */
package ixdevel.appdroid.ovh.ixdevel.request;

public interface HttpListener<T> {
    void onSuccess(T response);
    void onError();
}
