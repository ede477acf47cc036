/*
 * Bean pairing a command code with an integer result through plain accessors. Both fields default
 * to 0.
 */
package org.quavoto.matrix.plugin.social.bean;

public class CmdCircleResp {
    
    private int jsoncmd;
    private int result;
    
    public int getJsoncmd() {
        return jsoncmd;
    }
    public void setJsoncmd(int jsoncmd) {
        this.jsoncmd = jsoncmd;
    }
    
    public int getResult() {
        return result;
    }
    public void setResult(int result) {
        this.result = result;
    }

}
