package app.ads;

/**
 * The app's request manager: every context, activity or fragment gets one, and its p() starts an
 * ImageRequest.
 */
public class AppComponent extends f.b.a.RequestManager {
}
