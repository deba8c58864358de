package com.dalbelio.request.rssparser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One item (RSS, RDF) or entry (Atom) of a feed.
 */
public class Item {

    /**
     * Takes the first src of an img tag, single or double quoted, in any case. For example, <IMG
     * alt=x SRC='a.jpg'> gives a.jpg. An unquoted src does not match.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private String mGuid;
    private String mLink;
    private String mTitle;
    private Date mPubdate;
    private String mDescription;
    private String mContent;
    /**
     * Never null. Enclosures stay in the order they were added.
     */
    private List<Enclosure> mEnclosures = new ArrayList<Enclosure>();

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Null when the feed gave no date or none that could be parsed.
     */
    public Date getPubdate() {
        return mPubdate;
    }

    public void setPubdate(Date pubdate) {
        mPubdate = pubdate;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void addEnclosure(Enclosure enclosure) {
        mEnclosures.add(enclosure);
    }

    /**
     * The first enclosure with an image MIME type, else the first img in the description, then in
     * the content; null when there is none.
     */
    public String getImageUrl() {
        for (Enclosure enclosure : mEnclosures) {
            // Enclosures with no MIME type or no URL are passed over.
            if (enclosure.getMime() != null && enclosure.getMime().startsWith("image/") && enclosure.getURL() != null) {
                return enclosure.getURL();
            }
        }
        // The description is searched before the content.
        for (String html : new String[]{mDescription, mContent}) {
            if (html != null) {
                Matcher m = IMG_SRC.matcher(html);
                // Only the first image of each text counts.
                if (m.find()) {
                    return m.group(1);
                }
            }
        }
        return null;
    }
}
