package com.dalbelio.request.rssparser;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A parsed RSS, RDF or Atom feed, filled by FeedHandler.
 */
public class Feed {

    private URL mURL;
    private String mType;
    private String mTitle;
    private String mHomePage;
    private Date mRefresh;
    /**
     * Never null. It starts empty, and addItem appends to it.
     */
    private List<Item> mItems = new ArrayList<Item>();

    public void setURL(URL url) {
        mURL = url;
    }

    /**
     * "rss", "atom" or "rdf".
     */
    public void setType(String type) {
        mType = type;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getHomePage() {
        return mHomePage;
    }

    public void setHomePage(String homePage) {
        mHomePage = homePage;
    }

    /**
     * When the feed was last parsed.
     */
    public void setRefresh(Date refresh) {
        mRefresh = refresh;
    }

    /**
     * Items in feed order.
     */
    public List<Item> getItems() {
        // The list itself, not a copy, so changes to it change the feed.
        return mItems;
    }

    public void addItem(Item item) {
        mItems.add(item);
    }
}
