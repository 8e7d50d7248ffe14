// Stand-in for the image loader's request manager (app.ads.AppComponent extends it): p() starts a request as an app.ads.ImageRequest.
package f.b.a;

public class RequestManager {
    public RequestBuilder p() {
        return new app.ads.ImageRequest();
    }
}
