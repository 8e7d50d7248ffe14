/*
 * A mutable holder for an optional method, body, cookie, headers and request id.
 */
package app.ads;

import java.util.HashMap;

public class HttpRequest
{
    public String body;
    public String method;
    public String cookie;
    public String requestId;
    public HashMap<String, String> headers;
}
