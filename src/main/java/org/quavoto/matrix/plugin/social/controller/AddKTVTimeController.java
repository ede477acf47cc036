/*
 * Controller whose lifecycle hooks do nothing; it holds no state.
 */
package org.quavoto.matrix.plugin.social.controller;

public class AddKTVTimeController extends SController {
    @Override
    public void onCreate() {

    }


    @Override
    public void onDestroy() {

    }
}
