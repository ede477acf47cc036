/*
 * Callback with one method for a failed network call and one that receives the typed result.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

public interface INetDataResponse<T> {
    void onNetFailed();
    void onReceive(T data);
}
