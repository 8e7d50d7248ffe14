package app.ads;

import org.json.JSONObject;

/**
 * Plain data holder with the same fields as MediaInfo; all start null.
 */
public class MediaDetails {
	public String thumb;
	public String duration;
	public JSONObject json;
}
