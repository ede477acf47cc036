/*
 * Controller with empty lifecycle hooks; it keeps no state and sends no requests.
 */
package org.quavoto.matrix.plugin.social.controller;

/**
 * 我的二维码控制器
 */
public class MyQRController extends SController {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

}
