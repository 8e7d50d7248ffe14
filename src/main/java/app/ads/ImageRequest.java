package app.ads;

/**
 * The app's image request, started by AppComponent.p().
 */
public class ImageRequest extends f.b.a.RequestBuilder {
}
