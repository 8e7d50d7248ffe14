/*
 * Reads one quality from JSON: a missing name or url becomes an empty string, while a missing type
 * stays null.
 */
package app.ads;

import org.json.JSONObject;

/**
 * One quality of a video: the file name, its stream URL, and the URL of a second stream (such as
 * a separate audio track) to be merged with it, or null.
 */
public class QualityOption {

    public String name;
    public String url;
    public String type;

    public QualityOption(JSONObject json) {
        name = json.optString("name");
        url = json.optString("url");
        type = json.optString("type", null);
    }
}
