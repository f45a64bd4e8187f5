/*
 * Carries a web viewer's settings between screens as a Parcelable. Callers build it with the
 * no-argument constructor and setters, then put it in an Intent or Bundle. The receiving side
 * rebuilds it through CREATOR, which reads the fields back in the order writeToParcel wrote them.
 * Only url, title and extras have getters; useClientTool and toolbarType travel in the parcel
 * alongside them.
 */
package com.elnoren.mobile.webapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web viewer shows: the page's address and its title, how it uses the client's tools and
 * the page's extras (JSON text), and the tools bar it shows.
 */
public class WebViewerParams implements Parcelable {
    private String url;
    private String title;
    private int useClientTool;
    private String extras;
    private int toolbarType;

    /**
     * A new instance has null strings and 0 ints until its setters run.
     */
    public WebViewerParams() {
    }

    /**
     * Reads in exactly the write order of writeToParcel (string, string, int, string, int), so a
     * change to one side must be made on the other as well, or values shift into the wrong fields.
     */
    protected WebViewerParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        useClientTool = in.readInt();
        extras = in.readString();
        toolbarType = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeInt(useClientTool);
        dest.writeString(extras);
        dest.writeInt(toolbarType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>() {
        @Override
        public WebViewerParams createFromParcel(Parcel in) {
            return new WebViewerParams(in);
        }

        @Override
        public WebViewerParams[] newArray(int size) {
            return new WebViewerParams[size];
        }
    };

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }
}
