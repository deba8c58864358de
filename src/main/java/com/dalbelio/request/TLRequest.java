/*
 * Performs one HTTP GET or multipart POST through a per-instance Apache client and keeps the raw
 * response bytes and status code for the caller to read afterwards. The constructor builds the
 * client and installs interceptors that add gzip, user-token, version and showcase headers and
 * unpack gzip replies. send clears the previous response; execute then reports onStart, runs
 * executeGet or executePost, reports onFinish and, by default, clears queued parameters and shuts
 * the connection manager down. GET responses are stored as serialized byte arrays in a private
 * cache directory, keyed by the MD5 of url.
 */
package com.dalbelio.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dalbelio.R;
import com.dalbelio.managers.UserManager;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class TLRequest {

    private final static String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private final static String ENCODING_GZIP = "gzip";
    private final static String HEADER_HTTP_X_IS_SHOWCASE = "x-is-showcase";
    private final static String HEADER_HTTP_X_USER_TOKEN = "X-USER-TOKEN";
    private final static String HEADER_HTTP_X_MP_VERSION = "x-mp-version";

    /**
     * Connection pool behind client; execute shuts it down after a send with shutdown true, after
     * which this instance cannot make further requests.
     */
    private ThreadSafeClientConnManager ccm;
    private DefaultHttpClient client;
    /**
     * When set, this address is sent in place of url for the next request only and is cleared once
     * used; the cache key is still taken from url, so signed and plain forms of an address share
     * one cache entry.
     */
    public String signedUrl;
    public String url;
    public String method;
    public Context context;
    public boolean useCache;
    public long tag = 0;
    /**
     * Only the value -1 is checked: together with useCache true it makes executeGet answer from
     * the cache before going to the network, while any other value always fetches.
     */
    public long cacheTime = 0;
    /**
     * Callbacks run on whichever thread calls send; with sendAsynchronous that is a background
     * thread.
     */
    public Task task;
    private int responseCode;
    /**
     * Stays null when a request fails, which makes getResponseString return null.
     */
    private byte[] responseBytes;
    private List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    private List<Pair<String, byte[]>> postFiles = new ArrayList<Pair<String, byte[]>>();

    /**
     * For a request with a non-empty url, onStart comes before the network call and onFinish after
     * it, even when onError was reported in between.
     */
    public static interface Task {

        public void onStart(TLRequest request);

        public void onError(TLRequest request, String message);

        public void onFinish(TLRequest request);
    }

    public TLRequest(Context context) {
        this(context, null);
    }

    public TLRequest(Context context, String url) {
        this(context, url, "GET");
    }

    /**
     * useCache defaults to true and the client is built at once, so each instance owns its own
     * connection pool.
     */
    public TLRequest(final Context context, String url, String method) {
        this.url = url;
        this.method = method;
        this.context = context;
        this.useCache = true;
        this.client = this.getNewHttpClient();
        // Runs before every request this client sends; an Accept-Encoding header already set by a
        // caller is kept, otherwise gzip is asked for.
        this.client.addRequestInterceptor((HttpRequest request, HttpContext httpContext) -> {
            if(!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
            }
            // The token is read at send time rather than at construction, so a login that happens
            // after this object was created is still picked up.
            request.addHeader(HEADER_HTTP_X_USER_TOKEN, UserManager.getInstance(this.context).getToken());
            request.addHeader(HEADER_HTTP_X_MP_VERSION, "2");

            if (context.getResources().getBoolean(R.bool.showcase)) {
                request.addHeader(HEADER_HTTP_X_IS_SHOWCASE, "1");
            }
        });
        // Wraps the entity when the Content-Encoding header lists gzip among its elements, for
        // example "gzip" or "deflate, gzip", so later reads get decompressed bytes.
        this.client.addResponseInterceptor((HttpResponse response, HttpContext httpContext) -> {
            HttpEntity entity = response.getEntity();
            // A reply without a body (such as 204) has no entity and so no encoding.
            Header contentEncoding = entity == null ? null : entity.getContentEncoding();
            if(contentEncoding == null) {
                return;
            } else {
                HeaderElement[] elements = contentEncoding.getElements();

                for(int i = 0; i < elements.length; ++i) {
                    HeaderElement element = elements[i];
                    if(element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
                        response.setEntity(new TLRequest.InflatingEntity(response.getEntity()));
                        break;
                    }
                }

            }
        });
    }

    public void addPostParameter(String name, String value) {
        this.postParameters.add(new BasicNameValuePair(name, value));
    }

    public void addPostFile(String name, byte[] data) {
        // Pair is used raw here; name serves both as the form part name and as the file name of
        // the part.
        this.postFiles.add(new Pair(name, data));
    }

    /**
     * new String uses the platform default charset; a null responseBytes makes the constructor
     * throw, which is caught and turned into a null result.
     */
    public String getResponseString() {
        String result;
        try {
            result = new String(this.responseBytes);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public byte[] getResponseBytes() {
        // Returns a copy, so callers cannot alter the stored response.
        return this.responseBytes == null?null:this.responseBytes.clone();
    }

    public String getCachedResponseString() {
        String result;
        try {
            result = new String(this.getCachedResponseBytes());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public byte[] getCachedResponseBytes() {
        // Only GET responses are cached, so a POST request always gets null; the lookup uses
        // md5(url) and ignores signedUrl.
        return this.method.equalsIgnoreCase("GET")?this.load(this.context, this.md5(this.url)):null;
    }

    public void send() {
        this.send(true);
    }

    /**
     * Resetting responseBytes first is what lets executeGet decide to fetch: otherwise a value
     * left from an earlier send would be returned again without a network call. With shutdown
     * false, the connection manager and any queued parameters stay in place for another send.
     */
    public void send(boolean shutdown) {
        this.responseBytes = null;
        this.execute(shutdown);
    }

    /**
     * Runs send on a new minimum-priority thread, so Task callbacks arrive off the calling thread;
     * exceptions that escape send are reported through onError with their localized message, which
     * may be null.
     */
    public void sendAsynchronous() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    TLRequest.this.send();
                } catch (Exception e) {
                    if(TLRequest.this.task != null) {
                        TLRequest.this.task.onError(TLRequest.this, e.getLocalizedMessage());
                    }

                    e.printStackTrace();
                }

            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private void executePost() {
        HttpPost post = new HttpPost(this.signedUrl == null?this.url:this.signedUrl);
        // signedUrl is consumed here, so a later send falls back to url unless a new signed
        // address is set.
        this.signedUrl = null;
        // Disabling expect-continue sends the body at once instead of waiting for a 100 Continue
        // reply.
        post.getParams().setParameter("http.protocol.expect-continue", Boolean.valueOf(false));
        post.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        post.setHeader("Mobitle", "Showcase");

        try {
            MultipartEntity entity = new MultipartEntity();

            // Each queued value becomes a UTF-8 text part in the order it was added; repeated
            // names are sent as separate parts.
            for(int paramIndex = 0; paramIndex < this.postParameters.size(); ++paramIndex) {
                NameValuePair pair = this.postParameters.get(paramIndex);
                entity.addPart(pair.getName(), new StringBody(pair.getValue(), Charset.forName("UTF-8")));
            }

            for(int fileIndex = 0; fileIndex < this.postFiles.size(); ++fileIndex) {
                Pair<String, byte[]> file = this.postFiles.get(fileIndex);
                // The length is passed so the part reports its real size; file.first is reused as
                // the part's file name.
                entity.addPart(file.first, new TLRequest.SizedInputStreamBody(new ByteArrayInputStream(file.second), file.second.length, file.first));
            }

            post.setEntity(entity);
            HttpResponse response = this.client.execute(post);
            // A reply without a body yields an empty array rather than null, so getResponseString
            // then gives an empty string instead of null.
            this.responseBytes = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
            // The status code is set only after the body has been read; if reading throws,
            // responseCode keeps its previous value (0 for a fresh request).
            this.responseCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
            if(this.task != null) {
                this.task.onError(this, e.getLocalizedMessage());
            }

            // Queued parameters, files and signedUrl are dropped after a failure, even when send
            // was called with shutdown false.
            this.flush();
        }

    }

    private void executeGet() {
        // Example: with useCache true, cacheTime -1 and a stored entry, responseBytes is filled
        // from disk and the network is skipped entirely; a missing or unreadable entry loads as
        // null and falls through to the fetch.
        if(this.useCache && this.cacheTime == -1L) {
            this.responseBytes = this.load(this.context, this.md5(this.url));
        }

        if(this.responseBytes == null) {
            // Unlike executePost, an empty signedUrl also falls back to url here.
            HttpGet get = new HttpGet(TextUtils.isEmpty(this.signedUrl)?this.url:this.signedUrl);
            get.setHeader("Mobitle", "Showcase");
            this.signedUrl = null;

            try {
                HttpResponse response = this.client.execute(get);
                this.responseBytes = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
                this.responseCode = response.getStatusLine().getStatusCode();
                // Every GET response that was read is written to the cache, whatever its status
                // code, replacing the earlier entry for the same url; the result of save is
                // ignored.
                String cacheKey = this.md5(this.url);
                this.save(this.context, this.responseBytes, cacheKey);
            } catch (Exception e) {
                Logger.d("EXECUTE GET EXCEPTION: " + e.getMessage());
                e.printStackTrace();
                if(this.task != null) {
                    this.task.onError(this, e.getLocalizedMessage());
                }

                this.flush();
            }

        }
    }

    private void execute(boolean shutdown) {
        // With a null or empty url nothing happens at all: no callbacks, no request and no flush.
        if(this.url != null && this.url.length() > 0) {
            if(this.task != null) {
                this.task.onStart(this);
            }

            // Any method other than POST, in any letter case, is sent as GET.
            if(this.method.equalsIgnoreCase("POST")) {
                this.executePost();
            } else {
                this.executeGet();
            }

            if(this.task != null) {
                this.task.onFinish(this);
            }

            // Shutting the manager down closes the pool, so after a default send this instance
            // cannot send again.
            if(shutdown) {
                this.flush();
                this.ccm.shutdown();
            }
        }

    }

    private void execute() {
        this.execute(true);
    }

    public void flush() {
        // Calling removeAll with the list itself empties it.
        this.postParameters.removeAll(this.postParameters);
        this.postFiles.removeAll(this.postFiles);
        this.signedUrl = null;
    }

    /**
     * Writes the object with Java serialization to lambda_cache/fileName under the app files
     * directory, creating the directory when needed; the result of mkdir is ignored because it is
     * false when the directory already exists. Returns false on any IO error.
     */
    private boolean save(Context context, Object object, String fileName) {
        boolean saved = true;

        try {
            File filesDir = context.getFilesDir();
            File cacheDir = new File(filesDir, "lambda_cache");
            cacheDir.mkdir();
            File cacheFile = new File(cacheDir, fileName);
            try (FileOutputStream fileStream = new FileOutputStream(cacheFile);
                 ObjectOutputStream objectStream = new ObjectOutputStream(fileStream)) {
                objectStream.writeObject(object);
            }
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }

        return saved;
    }

    /**
     * Reads back what save wrote and casts it to byte[]; a missing file, unreadable data or a
     * non-array object all give null, which callers treat as a cache miss.
     */
    private byte[] load(Context context, String fileName) {
        try {
            File filesDir = context.getFilesDir();
            File cacheDir = new File(filesDir, "lambda_cache");
            File cacheFile = new File(cacheDir, fileName);
            try (FileInputStream fileStream = new FileInputStream(cacheFile);
                 ObjectInputStream objectStream = new ObjectInputStream(fileStream)) {
                Object cached = objectStream.readObject();
                return (byte[])cached;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the hex MD5 of the text's ISO-8859-1 bytes: 16 digest bytes at two characters each
     * give 32 lowercase characters on success. Returns an empty string if hashing fails.
     */
    private String md5(String text) {
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // ISO-8859-1 encodes one byte per char, so text.length() equals the byte count;
            // characters outside that set are replaced rather than widened.
            digest.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] hash = digest.digest();
            StringBuffer hex = new StringBuffer();

            for(int i = 0; i < hash.length; ++i) {
                // high nibble first, then low nibble, as lowercase hex
                int nibble = hash[i] >>> 4 & 15;
                for(int half = 0; half < 2; ++half) {
                    if(nibble >= 0 && nibble <= 9) {
                        hex.append((char)('0' + nibble));
                    } else {
                        hex.append((char)('a' + (nibble - 10)));
                    }

                    nibble = hash[i] & 15;
                }
            }

            return hex.toString();
        } catch (Exception e) {
            result = "";
        }

        return result;
    }

    /**
     * Builds a client that serves http on port 80 and https on port 443 through
     * MySSLSocketFactory, with 20-second connect and read timeouts, and keeps the pooled manager
     * in ccm. If any step throws, a plain DefaultHttpClient with its own defaults is returned
     * instead and ccm stays null.
     */
    private DefaultHttpClient getNewHttpClient() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, which is what the SSLSocketFactory
            // constructor is given.
            keyStore.load(null, null);
            TLRequest.MySSLSocketFactory socketFactory = new TLRequest.MySSLSocketFactory(keyStore);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 20000);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));
            this.ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(this.ccm, params);
        } catch (Exception e) {
            e.printStackTrace();
            return new DefaultHttpClient();
        }
    }

    /**
     * Hands socket creation to a JSSE SSLContext instead of the Apache factory's own context, both
     * for new sockets and for layering TLS over an existing socket.
     */
    private class MySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(keyStore);
            // default trust managers of the platform
            this.sslContext.init(null, null, null);
        }

        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        public Socket createSocket() throws IOException {
            return this.sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Reports a fixed byte count for a stream body, so the multipart entity can state a total
     * length instead of treating the part as having an unknown length.
     */
    private class SizedInputStreamBody extends InputStreamBody {
        private int length;

        public SizedInputStreamBody(InputStream stream, int length, String fileName) {
            super(stream, fileName);
            this.length = length;
        }

        public SizedInputStreamBody(InputStream stream, int length, String mimeType, String fileName) {
            super(stream, mimeType, fileName);
            this.length = length;
        }

        public long getContentLength() {
            return this.length;
        }
    }

    /**
     * Decompresses the wrapped gzip entity on each read; the length is reported as -1 (unknown)
     * because the wrapped length counts compressed bytes, not inflated ones.
     */
    private static class InflatingEntity extends HttpEntityWrapper {
        public InflatingEntity(HttpEntity entity) {
            super(entity);
        }

        public InputStream getContent() throws IOException {
            return new GZIPInputStream(this.wrappedEntity.getContent());
        }

        public long getContentLength() {
            return -1L;
        }
    }
}
