// Stand-in for the one-key share panel: keeps what the caller sets, show() shows the title and text
// in a dialog and remembers the last shown panel (not the vendor's code).
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
    public static OnekeyShare lastShown;

    public boolean ssoDisabled;
    public String title;
    public String titleUrl;
    public String text;
    public String url;
    public String comment;
    public String site;
    public String siteUrl;
    public AlertDialog dialog;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(text).create();
        dialog.show();
        lastShown = this;
    }
}
