/*
 * HTTP request that decodes the response bytes into a String, using the charset named in the
 * Content-Type header. The string goes first to a ResultListener and then to a ResponseCallback.
 * Optional headers and body are set at construction and returned by getHeaders and getBody, where
 * null headers become an empty map.
 */
package adsutils;

import com.google.android.gms.internal.ads.w1_2;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import app.module.BaseRequest;
import app.module.CacheHeaders;
import app.module.ErrorListener;
import app.module.ParsedResponse;
import app.module.RawResponse;
import app.module.ResultListener;

public final class StringRequest extends BaseRequest {
    public final byte[] body;
    public final Map headers;
    public final ResultListener listener;
    /**
     * Guards the read of callback in deliverResponse.
     */
    public final Object lock;
    public final ResponseCallback callback;

    public StringRequest(int method, String url, ResponseCallback responseCallback, ErrorListener errorListener, byte[] bodyBytes, Map headerMap, ResultListener resultListener) {
        super(method, url, errorListener);
        this.lock = new Object();
        this.body = bodyBytes;
        this.headers = headerMap;
        this.listener = resultListener;
        this.callback = responseCallback;
    }

    // Decodes the body with the charset from Content-Type, falling back to ISO-8859-1.
    @Override
    public final ParsedResponse parseNetworkResponse(RawResponse response) {
        String str;
        try {
            byte[] data = response.data;
            Map map = response.headers;
            String charset = "ISO-8859-1";
            if (map != null) {
                String contentType = (String) map.get("Content-Type");
                if (contentType != null) {
                    // For "text/html; charset=UTF-8" the split gives ["text/html", "
                    // charset=UTF-8"]. Starting at index 1 skips the media type, and trimming then
                    // splitting on '=' yields ["charset", "UTF-8"].
                    String[] params = contentType.split(";", 0);
                    int index = 1;
                    while (true) {
                        if (index >= params.length) {
                            break;
                        }
                        String[] pair = params[index].trim().split("=", 0);
                        // The header name and the key are matched case-sensitively, and the first
                        // charset parameter wins. A parameter with no '=' or with more than one is
                        // skipped.
                        if (pair.length == 2 && pair[0].equals("charset")) {
                            charset = pair[1];
                            break;
                        }
                        index++;
                    }
                }
            }
            str = new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not support falls back to the platform default
            // charset.
            str = new String(response.data);
        }
        return new ParsedResponse(str, CacheHeaders.parse(response));
    }

    @Override
    public final void deliverResponse(Object obj) {
        w1_2 target;
        String str = (String) obj;
        // The listener is notified before the callback, both on the thread that calls
        // deliverResponse.
        this.listener.onResult(str);
        synchronized (this.lock) {
            target = this.callback;
        }
        target.a(str);
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map map = this.headers;
        return map == null ? Collections.emptyMap() : map;
    }

    @Override
    public final byte[] getBody() {
        byte[] bytes = this.body;
        return bytes == null ? null : bytes;
    }
}
