package app.ads;

import org.json.JSONObject;

/**
 * Plain data holder; the fields start null and nothing validates them.
 */
public class MediaInfo {
	public String thumb;
	public String duration;
	public JSONObject json;
}
