/*
 * Downloads a feed as text and turns it into a list of FreeStuffTimesItem objects. Fetch runs two
 * passes: a DOM parse that stores every title text in Constants.TITLE, then a second download of
 * the same address fed to FeedsParser, which takes titles from that list by position. Both
 * requests must return the same document, or titles can shift or run out. getMockedScheme wraps a
 * TLS socket factory, set up with the default key and trust managers, in an Apache HTTP Scheme for
 * port 443.
 */
package com.landetia.freestufftimes.util;

import android.util.Log;
import android.util.Xml;

import com.landetia.freestufftimes.model.FreeStuffTimesItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.w3c.dom.Document;

public class FeedsFetcher {

    private static final String LOG_TAG = "FeedsFetcher";


    String data = null;
    BufferedReader in = null;


    /**
     * Reads the body line by line with readLine, which drops the line breaks, so a body of
     * "<a>\n<b>" comes back as "<a><b>"; the reader decodes bytes with the platform default
     * charset.
     */
    public String getHTTPData(String url) throws Exception {

        HttpURLConnection urlConnection = null;
        try {
            URL feedUrl = new URL(url);
            urlConnection = (HttpURLConnection) feedUrl.openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            in = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }

            in.close();
            inputStream.close();
            urlConnection.disconnect();

            return buffer.toString();
        } catch (Throwable t) {
            // The reader, its stream and the connection are closed, and the failure goes to the caller
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    Log.e(LOG_TAG, ex.getMessage());
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // Any Throwable is rethrown unchanged after cleanup, including the IOException that
            // getInputStream raises for an HTTP error status.
            throw t;
        }
    }

    // Get the data from the net and return the list containing the aggregated simplified data
    public List<FreeStuffTimesItem> Fetch(String url) throws Exception {
        // response.getBytes() encodes the text again with the default charset before the DOM parse
        // reads it.
        String response = getHTTPData(url);

        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        InputStream inputStream = new ByteArrayInputStream(response.getBytes());
        Document doc = builder.parse(inputStream);

        ArrayList<String> output = new ArrayList<>();

        // Titles are counted by their position in the whole document, one for each item element;
        // if there are fewer title elements than items, item(i) returns null and getTextContent
        // throws NullPointerException.
        for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
            output.add(doc.getElementsByTagName("title").item(i).getTextContent());
        }
        // Constants.TITLE is replaced as a whole and must be set before the SAX pass below,
        // because FeedsParser reads it.
        Constants.TITLE = output;

        FeedsParser parser = new FeedsParser();
        // The address is requested a second time here; FeedsParser ignores the title text in this
        // response and uses Constants.TITLE.
        Xml.parse(getHTTPData(url), parser);
        return parser.getItemList();
    }

    /**
     * Builds a Scheme named https on port 443 whose sockets come from MySSLSocketFactory.
     */
    public Scheme getMockedScheme() throws Exception {

        SocketFactory sf = new MySSLSocketFactory();
        return new Scheme("https", sf, 443);
    }

    /**
     * Sends both socket-creation paths to a javax.net.ssl factory taken from its own SSLContext
     * rather than to the parent's.
     */
    class MySSLSocketFactory extends SSLSocketFactory {
        javax.net.ssl.SSLSocketFactory socketFactory = null;

        public MySSLSocketFactory(KeyStore truststore) throws Exception {
            super(truststore);
            socketFactory = getSSLSocketFactory();
        }

        /**
         * Passes a null truststore to the parent constructor; sockets still come from
         * getSSLSocketFactory.
         */
        public MySSLSocketFactory() throws Exception {
            this(null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an existing socket and closes the underlying socket along with it
            // when autoClose is true.
            return this.socketFactory.createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return this.socketFactory.createSocket();
        }

        javax.net.ssl.SSLSocketFactory getSSLSocketFactory() throws Exception {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Default trust managers validate the server certificate chain
            sc.init(null, null, null);
            return sc.getSocketFactory();
        }
    }
}
