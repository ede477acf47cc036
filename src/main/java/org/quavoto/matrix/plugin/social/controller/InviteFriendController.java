/*
 * Controller whose onCreate and onDestroy hooks do nothing and which holds no state.
 */
package org.quavoto.matrix.plugin.social.controller;

public class InviteFriendController extends SController {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
