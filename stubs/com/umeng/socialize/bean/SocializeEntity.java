// Stand-in for the share SDK's entity handed to a result listener: the text that was posted (not the vendor's code).
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String text;

    public SocializeEntity(String text) {
        this.text = text;
    }
}
