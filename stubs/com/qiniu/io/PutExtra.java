// Stand-in for the Qiniu 6.x Android SDK's com.qiniu.io.PutExtra (upload options; none are used).
package com.qiniu.io;

public class PutExtra {
}
