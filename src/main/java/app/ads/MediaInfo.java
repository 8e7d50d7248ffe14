package app.ads;

import org.json.JSONObject;

/**
 * Plain data holder; the fields start null and nothing validates them.
 */
public class MediaInfo {
	public String title;
	public String url;
	public JSONObject json;
}
