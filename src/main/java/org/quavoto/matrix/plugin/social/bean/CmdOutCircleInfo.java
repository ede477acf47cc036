/*
 * Bean pairing a command code with a group number through plain accessors. Both fields default to
 * 0 until set.
 */
package org.quavoto.matrix.plugin.social.bean;

public class CmdOutCircleInfo {

    private int jsoncmd;
    private int group;

    public int getJsoncmd() {
        return jsoncmd;
    }

    public void setJsoncmd(int jsoncmd) {
        this.jsoncmd = jsoncmd;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }



}
