/*
 * An unchecked exception built from the response code and message, e.g. code 404 with "Not Found"
 * gives "HTTP 404: Not Found".
 */
package app.network;

import app.http.HttpResponse;

public final class HttpException extends RuntimeException {
    public HttpException(HttpResponse response) {
        super("HTTP " + response.code + ": " + response.message);
    }
}
