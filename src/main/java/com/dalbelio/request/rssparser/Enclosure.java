package com.dalbelio.request.rssparser;

/**
 * A file attached to a feed item: an RSS enclosure or an Atom link with rel="enclosure".
 */
public class Enclosure {

    /**
     * This may be null. Item.getImageUrl skips enclosures without a MIME type.
     */
    private String mMime;
    private String mURL;

    public String getMime() {
        return mMime;
    }

    public void setMime(String mime) {
        mMime = mime;
    }

    public String getURL() {
        return mURL;
    }

    public void setURL(String url) {
        mURL = url;
    }
}
