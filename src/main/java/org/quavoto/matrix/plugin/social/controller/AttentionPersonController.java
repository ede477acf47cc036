/*
 * Controller with no state: both lifecycle hooks are empty.
 */
package org.quavoto.matrix.plugin.social.controller;

public class AttentionPersonController extends SController {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
