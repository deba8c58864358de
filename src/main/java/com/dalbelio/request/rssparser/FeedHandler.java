/*
 * Turns a feed's raw bytes into a Feed object by acting as its own SAX content handler. handleFeed
 * decodes the bytes, builds a namespace-aware reader that calls back into this object, parses, and
 * then fills in the feed URL and a fallback home page. On each start tag, startElement clears the
 * text buffer and raises a flag naming the open element, and characters appends text while a flag
 * is up. On each end tag, endElement copies the buffered text into the current Item or into the
 * Feed, depending on isItem and isFeed, and lowers the flag. startDocument creates mFeed, and an
 * item is added to it only when its closing tag is reached.
 */
package com.dalbelio.request.rssparser;

import android.content.Context;

import com.dalbelio.utils.TLUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser for RSS, RDF and Atom feeds
 */
public class FeedHandler extends DefaultHandler {

    private final static String LOG_TAG = "FeedHandler";

    // Date formats for parsing feeds
    private final static String[] DATE_FORMATS = {
            //used for rss type
            "EEE, dd MMM yyyy HH:mm:ss Z",
            "EEE, dd MMM yyyy HH:mm:ss z",
            //used for atom type
            "yyyy-MM-dd'T'HH:mm:ssz",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd  HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * Elements from any other namespace are skipped by both startElement and endElement; the empty
     * string lets un-namespaced RSS 2.0 elements through.
     */
    private final static Set<String> NAMESPACES = new HashSet<String>(Arrays.asList("", "http://purl.org/rss/1.0/modules/content/", "http://www.w3.org/2005/Atom", "http://purl.org/rss/1.0/", "http://purl.org/dc/elements/1.1/"));

    private Feed mFeed;
    /**
     * The item being built, replaced at every item or entry start tag.
     */
    private Item mItem;
    private Enclosure mEnclosure;
    /**
     * One formatter per pattern, at the same index as DATE_FORMATS, built once so every date
     * element reuses them.
     */
    private SimpleDateFormat[] mSimpleDateFormats;

    /**
     * Captured from the latest link or enclosure start tag and read at the matching end tag, so
     * the values live across the element's text.
     */
    private String mMimeAttribute;
    private String mHrefAttribute;

    /**
     * Flags for the element that is currently open; characters buffers text only while one of them
     * is set.
     */
    private boolean isType = false,
            isFeed = false,
            isItem = false,
            isTitle = false,
            isLink = false,
            isPubdate = false,
            isGuid = false,
            isDescription = false,
            isContent = false,
            isSource = false,
            isEnclosure = false;

    /**
     * Replaced at each start tag from a listed namespace, so at an end tag it holds only the text
     * since the last such start tag; for example, <title> A </title> yields " A ", which is then
     * trimmed to "A".
     */
    private StringBuffer mSb;
    private int maxItems = 0;

    public FeedHandler(Context context) {
        super();

        mSimpleDateFormats = new SimpleDateFormat[DATE_FORMATS.length];
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            mSimpleDateFormats[i] = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);

            // GMT is the zone for any pattern that carries none, so "yyyy-MM-dd" and "yyyy-MM-dd
            // HH:mm:ss" are read as GMT times.
            mSimpleDateFormats[i].setTimeZone(TimeZone.getTimeZone("GMT"));
        }


    }

    /*
     * SAX PARSER
     */
    public void startDocument() throws SAXException {
        // A new Feed per document means a handler reused for another handleFeed call returns a
        // separate object.
        mFeed = new Feed();
    }

    public void endDocument() throws SAXException {

        // The refresh time is the moment parsing finished.
        Date date = new Date();
        mFeed.setRefresh(date);
    }


    /**
     * ‎startElement, when finds each element startTag parse it
     */
    public void startElement(String uri, String localName,
                             String qName, Attributes atts) throws SAXException {

        // elements from other namespaces are ignored

        if (!NAMESPACES.contains(uri))
            return;

        mSb = new StringBuffer();
        localName = localName.trim();
        // With namespace awareness the RDF root arrives as local name "RDF", which this
        // case-insensitive check matches.
        if (localName.equalsIgnoreCase("rss") ||
                localName.equalsIgnoreCase("rdf")) {
            isType = true;
        } else if (localName.equalsIgnoreCase("feed")) {
            // The Atom root is both the document type and the feed-level scope for title and link.
            isType = true;
            isFeed = true;
        } else if (localName.equalsIgnoreCase("channel")) {
            isFeed = true;
        } else if (localName.equalsIgnoreCase("item") ||
                localName.equalsIgnoreCase("entry")) {
            mItem = new Item();
            isItem = true;
        } else if (localName.equalsIgnoreCase("title")) {
            isTitle = true;
        } else if (localName.equalsIgnoreCase("link")) {
            // An Atom link carries its target in href; rel="enclosure" routes it to an enclosure,
            // and type and href are kept for every link.
            if (atts != null) {

                if (atts.getValue("rel") != null &&
                        atts.getValue("rel").equalsIgnoreCase("enclosure")) {
                    mEnclosure = new Enclosure();

                    isEnclosure = true;
                }
                mMimeAttribute = atts.getValue("type");
                mHrefAttribute = atts.getValue("href");
            }
            isLink = true;
        } else if (localName.equalsIgnoreCase("pubDate") ||
                localName.equalsIgnoreCase("published") ||
                localName.equalsIgnoreCase("date")) {
            isPubdate = true;
        } else if (localName.equalsIgnoreCase("guid") ||
                localName.equalsIgnoreCase("id")) {
            isGuid = true;
        } else if (localName.equalsIgnoreCase("description") ||
                localName.equalsIgnoreCase("summary")) {
            isDescription = true;
        } else if (localName.equalsIgnoreCase("encoded") ||
                localName.equalsIgnoreCase("content")) {
            // todo atom content could be xhtml or other
            isContent = true;
        } else if (localName.equalsIgnoreCase("source")) {
            // While inside a source element, its title, link and id end tags are skipped, so they
            // cannot overwrite the item's values.
            isSource = true;
        } else if (localName.equalsIgnoreCase("enclosure") && atts != null) {
            // An RSS enclosure is an empty element whose target is in the url attribute, not in
            // href.
            mEnclosure = new Enclosure();
            mMimeAttribute = atts.getValue("type");
            mHrefAttribute = atts.getValue("url");
            isEnclosure = true;
        }
    }

    /**
     * ‎endElement, when finds each endTag parse it
     */
    public void endElement(String uri, String localName, String qName) throws
            SAXException {

        // elements from other namespaces are ignored
        if (!NAMESPACES.contains(uri))
            return;

        localName = localName.trim();

        // The feed type is only set when the root closes, so it is known only after parsing ends.
        if (localName.equalsIgnoreCase("rss")) {
            mFeed.setType("rss");
            isType = false;
        } else if (localName.equalsIgnoreCase("feed")) {
            mFeed.setType("atom");
            isType = false;
            isFeed = false;
        } else if (localName.equalsIgnoreCase("RDF")) {
            mFeed.setType("rdf");
            isType = false;
        } else if (localName.equalsIgnoreCase("channel")) {
            isFeed = false;
        } else if (localName.equalsIgnoreCase("item") ||
                localName.equalsIgnoreCase("entry")) {
            // use the link as id when the entry has none
            if (mItem.getGuid() == null && mItem.getLink() != null)
                mItem.setGuid(mItem.getLink());

            mFeed.addItem(mItem);
            isItem = false;
        } else if (localName.equalsIgnoreCase("title") && !isSource) {
            // A title goes to the open item if there is one; otherwise it goes to the feed when
            // inside channel or feed.
            if (isItem) {
                mItem.setTitle(mSb.toString().trim());
            } else if (isFeed) {
                mFeed.setTitle(mSb.toString().trim());
            }
            isTitle = false;
        } else if (localName.equalsIgnoreCase("link") && !isSource) {
            if (isItem) {
                if (isEnclosure) {
                    mEnclosure.setMime(mMimeAttribute);
                    mEnclosure.setURL(mHrefAttribute);
                    mItem.addEnclosure(mEnclosure);

                    mMimeAttribute = null;
                    isEnclosure = false;
                } else if (mHrefAttribute != null) {
                    mItem.setLink(mHrefAttribute);
                } else {
                    mItem.setLink(mSb.toString().trim());
                }
            } else if (isFeed) {
                // only the first feed-level link becomes the home page
                if (mFeed.getHomePage() == null) {
                    // An Atom feed link has no text, so it becomes the home page only when its
                    // type is text/html; an RSS channel link uses its text.
                    if (mSb == null || mSb.toString().isEmpty()) {
                        if ("text/html".equals(mMimeAttribute)) {
                            mFeed.setHomePage(mHrefAttribute);
                        }
                    } else {
                        mFeed.setHomePage(mSb.toString().trim());

                    }
                }
            }
            // Cleared so that a later text-only link is not mistaken for one with an href.
            mHrefAttribute = null;
            isLink = false;
        } else if (localName.equalsIgnoreCase("pubDate") ||
                localName.equalsIgnoreCase("published") ||
                localName.equalsIgnoreCase("date")) {
            // Dates outside an item, such as a channel pubDate, are ignored.
            if (isItem) {
                Date date = null;
                // Patterns are tried in order and the first that parses wins. For example,
                // "2024-05-01" falls through to the last pattern and gives midnight GMT. If no
                // pattern parses, the pubdate is set to null. An Atom offset "+09:00" is read as "+0900".
                for (int i = 0; i < DATE_FORMATS.length; i++) {
                    try {
                        date = mSimpleDateFormats[i].parse(mSb.toString().trim().replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2"));
                        mItem.setPubdate(date);
                        break;
                    } catch (ParseException pe) {
                        if (i == DATE_FORMATS.length - 1)
                            mItem.setPubdate(null);
                    }
                }
            }
            isPubdate = false;
        } else if ((localName.equalsIgnoreCase("guid") ||
                localName.equalsIgnoreCase("id")) && !isSource) {
            if (isItem) {
                // An explicit guid or id overrides the link fallback applied when the item closes.
                mItem.setGuid(mSb.toString().trim());
            }
            isGuid = false;
        } else if (localName.equalsIgnoreCase("description") ||
                localName.equalsIgnoreCase("summary")) {
            if (isItem) {
                // The trimmed text gets the platform line separator appended.
                mItem.setDescription(mSb.toString().trim() +
                        System.getProperty("line.separator"));
            }
            isDescription = false;
        } else if (localName.equalsIgnoreCase("encoded") ||
                localName.equalsIgnoreCase("content")) {

            if (isItem) {
                mItem.setContent(mSb.toString().trim() + System.getProperty("line.separator"));
            }
            isContent = false;
        } else if (localName.equalsIgnoreCase("source")) {
            isSource = false;
        } else if (localName.equalsIgnoreCase("enclosure")) {
            // Closing an RSS enclosure attaches it to the open item using the url and type
            // captured at its start tag.
            if (isItem) {
                mEnclosure.setMime(mMimeAttribute);
                mEnclosure.setURL(mHrefAttribute);
                mItem.addEnclosure(mEnclosure);
                mMimeAttribute = null;
                mHrefAttribute = null;
            }
            isEnclosure = false;
        }
    }

    public void characters(char[] ch, int start, int length) throws
            SAXException {

        // isType stays set for the whole root element, so most text inside a listed-namespace
        // element reaches the buffer, not just text inside the named elements.
        if (isType || isTitle || isLink || isPubdate ||
                isGuid || isDescription || isContent) {
            mSb.append(new String(ch, start, length));

        }
    }

    public Feed handleFeed(URL url, byte[] result) throws IOException, SAXException,
            ParserConfigurationException {

        // The bytes are decoded with the detected charset and given to the parser as a character
        // stream, so the parser does not decode them itself.
        String encoding = TLUtility.detectEncoding(result);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(result);
        InputSource inputSource = new InputSource(new InputStreamReader(inputStream, encoding));
        // Parsing runs every callback above synchronously; mFeed is complete when this returns.
        getParser().parse(inputSource);
        mFeed.setURL(url);
        // With no home page found in the feed, the feed's own URL is used.
        if (mFeed.getHomePage() == null)
            mFeed.setHomePage(url.toString());

        return mFeed;
    }

    private XMLReader getParser() throws SAXException, ParserConfigurationException {
        // namespace aware, so that startElement gets the uri and local name it checks
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader xmlReader = factory.newSAXParser().getXMLReader();
        // do not resolve external entities where the parser supports it
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
        }
        // The reader reports its events to this handler, which collects the state that handleFeed
        // returns.
        xmlReader.setContentHandler(this);
        return xmlReader;
    }


}
