/*
 * SAX handler that builds one FreeStuffTimesItem for each item element, filling id and url from
 * element text and the title from Constants.TITLE. Titles are taken by a running index, so
 * Constants.TITLE must hold this same document's titles in order before parsing starts. The
 * handler is single use, because titleIndex and itemList are never reset.
 */
package com.landetia.freestufftimes.util;

import com.landetia.freestufftimes.model.FreeStuffTimesItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeedsParser extends DefaultHandler {

    private static final String LOG_TAG = "FeedsParser";

    private static final String XML_TAG_ITEM = "item";
    private static final String XML_TAG_ID = "id";
    private static final String XML_TAG_TITLE = "title";
    private static final String XML_TAG_TYPE = "type";
    private static final String XML_TAG_URL = "url";
    /**
     * Counts the title end tags seen so far and serves as the index into Constants.TITLE.
     */
    int titleIndex = 0;

    private FreeStuffTimesItem currentItem = null;
    private List<FreeStuffTimesItem> itemList = new ArrayList<FreeStuffTimesItem>();
    private String currentNodeValue;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Clearing at every start tag means that, at an end tag, the buffer holds only the text
        // that followed the latest start tag.
        currentNodeValue = "";
        if (localName.equalsIgnoreCase(XML_TAG_ITEM)) {
            currentItem = new FreeStuffTimesItem();
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        // A value can arrive in several pieces (at an entity, say): they are joined
        currentNodeValue += new String(chars, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // parseInt throws NumberFormatException on a blank or non-numeric id, which stops the
        // parse; an id, title or url met before the first item finds currentItem null.
        if (localName.equalsIgnoreCase(XML_TAG_ID)) {
            currentItem.setId(Integer.parseInt(currentNodeValue.trim()));
        } else if (localName.equalsIgnoreCase(XML_TAG_TITLE)) {
            // The element's own text is not used: the third title end tag takes
            // Constants.TITLE.get(2), and an index past the list's end throws
            // IndexOutOfBoundsException.
            currentItem.setTitle(Constants.TITLE.get(titleIndex));
            titleIndex++;
        } else if (localName.equalsIgnoreCase(XML_TAG_URL)) {
            currentItem.setUrl(currentNodeValue.trim());
        } else if (localName.equalsIgnoreCase(XML_TAG_ITEM)) {
            itemList.add(currentItem);
        }
    }

    public List<FreeStuffTimesItem> getItemList(){
        return itemList;
    }
}
