/*
 * Carries one request's body or error back, tagged with its callback name.
 */
package app.ads;

public class HttpResponse
{
    public HttpResponse(String name) {
        this.callbackName = name;
    }

    public String requestId, body;
    public String error, callbackName;
}
