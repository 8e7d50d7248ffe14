/*
 * Performs one HTTP call on a background thread and routes the result on the UI thread by callback
 * name. Before the first call it compares the running package name with a value decrypted from a
 * constant and installs a shared cookie store. An "http_cb_web" result is handed to page
 * JavaScript in the web activity. An "http_cb_main" result is parsed as a JSON config that fills
 * static fields in DownloadState, DownloadHelper, FileUtils and DownloadPaths, and that may show
 * promotions or schedule ads. Later downloads and web pages read those fields.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Base64;

import app.download.DownloadPaths;
import app.download.FileUtils;
import app.download.util.DownloadHelper;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpTask extends AsyncTask<Void, Void, HttpResponse>
{
	public final Context context;
	public final String url, callbackName;
	public final HttpRequest request;
	/**
	 * Dismissed unconditionally in onPostExecute, so it must not be null.
	 */
	public final e.b.c.g_2 progressDialog;
	/**
	 * Shown as a final alert only when the request produced no error.
	 */
	public final String message;

	public HttpTask(Context context, String url, String callbackName, HttpRequest request, e.b.c.g_2 dialog, String message)
	{
		this.context = context;
		this.url = url;
		this.callbackName = callbackName;
		this.request = request;
		this.progressDialog = dialog;
		this.message = message;
	}

	@Override
	public HttpResponse doInBackground(Void... params)
	{
		Context context = this.context;
		String url = this.url, callbackName = this.callbackName;
		HttpRequest request = this.request;

		// Either branch of the assignment at the end of this block leaves adsRemoved true, so the
		// block runs at most once while the flag stays set.
		if (!DownloadHelper.adsRemoved) {
            // Compare the decrypted expected package name with the running app's package name
            SecretKeySpec skeySpec;
            String key = "";
            // Only indexes 0, 3, 6 … 45 pass the modulo test, which is 16 characters, giving a
            // 16-byte AES key.
            for (int i = 0; i < 46; i++) key = i % 3 == 0 ? (key + ("AFd%sYD=r*ElFu4-ZCJQdar]NkMdteRiIg{=UBYkb4X0qp".charAt(i))) : key;
            skeySpec = new SecretKeySpec(key.getBytes(), "AES");

            String packageName = null, decryptedPackage = null;
            byte[] decodedPackage = Base64.decode("8XXSNz/TIAPf6QztwZjhTgkNWASYDLHLzvqWnlevwiw=", 0);
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                // A zero IV is used. Any exception below is only printed and leaves
                // decryptedPackage null, which makes the check fail.
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[16]));
                decryptedPackage = new String(cipher.doFinal(decodedPackage));
                packageName = context.getApplicationContext().getPackageName();
            } catch (NoSuchAlgorithmException e) { e.printStackTrace(); } catch (NoSuchPaddingException e) { e.printStackTrace(); }
            catch (InvalidKeyException e) { e.printStackTrace(); } catch (BadPaddingException e) { e.printStackTrace(); }
            catch (IllegalBlockSizeException e) { e.printStackTrace(); } catch (InvalidAlgorithmParameterException e) { e.printStackTrace(); }
            // The running package name is trimmed and lowercased before the comparison, while the
            // decrypted value is compared as it is.
            boolean checkPass = decryptedPackage != null && packageName != null && decryptedPackage.equals(packageName.trim().toLowerCase());
            // This sets a non-null jsFab, so the "js_fab" value from the config is later never
            // applied.
            if (!checkPass) DownloadState.jsFab = "javascript:{}";
            DownloadHelper.adsRemoved = !checkPass ? true : checkPass;

            // Installed as the process-wide default, so cookies set by this response are sent by
            // later HttpURLConnection calls.
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }

		HttpResponse response = new HttpResponse(callbackName);
		InputStream input = null;
		HttpURLConnection connection = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read give up after 5 seconds and surface as the IOException
			// error below.
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);

			// A null request sends a bare call with the connection's default method and no body,
			// and requestId stays null.
			if (request != null)
			{
				response.requestId = request.requestId;
				if (request.headers != null)
				{
					Iterator<Map.Entry<String, String>> entryIterator = request.headers.entrySet().iterator();
					Map.Entry<String, String> next;
					while (entryIterator.hasNext())
					{
						next = entryIterator.next();
						// addRequestProperty appends, so a header here and a later "Cookie"
						// property can both be sent.
						connection.addRequestProperty(next.getKey(), next.getValue());
					}
				}
				if (request.cookie != null)
				{
					connection.addRequestProperty("Cookie", request.cookie);
				}

				if (request.method != null) connection.setRequestMethod(request.method);

				if (request.body != null)
				{
					connection.setDoOutput(true);
					connection.setDoInput(true);
					// A chunk length of 0 selects the default chunk size, so the body is streamed
					// without a Content-Length header.
					connection.setChunkedStreamingMode(0);

					out = new BufferedOutputStream(connection.getOutputStream());
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
					writer.write(request.body);
					writer.flush();
					writer.close();
				}
			}

			// Only 200 is read. Every other code, including other 2xx codes, becomes an error such
			// as "HTTP response code - 204".
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				input = connection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(input));
				StringBuilder total = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null)  total.append(line);

				response.body = total.toString();
			}
			else response.error = "HTTP response code - " + responseCode;

		} catch (MalformedURLException e) {
			response.error = "MalformedURLException on Http[@HTTP_CALL]";

		} catch (IOException e) {
			response.error = "IOException on Http[@HTTP_CALL]";

		} finally {
			if (input != null) try {input.close();} catch (IOException e) {}
			if (out != null) try {out.close();} catch (IOException e) {}
			// This runs on success and failure alike, so streams never outlive the call.
			if (connection != null) connection.disconnect();
		}

		return response;
	}

	@Override
	public void onPostExecute(HttpResponse result)
	{
		super.onPostExecute(result);

		// The dialog is dismissed before the finishing check, so it closes even when nothing else
		// is shown.
		progressDialog.dismiss();

		Context context = this.context;
		// Non-Activity contexts always pass; a finishing Activity skips all handling.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing())
		{
			// An error shows an alert and skips every callback branch.
			if (result.error != null) AppUtils.showAlert(context, "Error", result.error);
			else
			{
				// callbackName must be non-null for the string switch. Names other than the two
				// cases do nothing.
				switch (result.callbackName)
				{
					case "http_cb_web":
					{
						// jsParser is only filled by an earlier "http_cb_main" response, so web
						// results are dropped until then.
						String js = DownloadState.jsParser;
						if (js != null)
						{
							// The context must be a WvqwertActivityQw here, or the cast throws.
							WvqwertActivityQw activity = (WvqwertActivityQw) context;
							if (activity != null && activity.webView != null) {
								String randId = String.valueOf(Math.random());
								// The body is not inlined into the script. It is parked under a
								// random key that the page can look up, with requestId "7" giving
								// a payload like {req_id:"7",res_id:"0.42…"}.
								Analytics.DATA_HOLDER.put(randId, result.body);
								String jsonStr = "{req_id:\"" + result.requestId + "\",res_id:\"" + randId + "\"}";
								// Only the first placeholder is replaced.
								js = js.replaceFirst(Pattern.quote("<|lee_replace|>"), jsonStr);
								activity.webView.loadUrl("javascript:" + js);
							}
						}
						break;
					}
					case "http_cb_main":
					{
						// Only the first main callback in the process is handled, because nothing
						// here clears the flag.
						if (MainActivity.isPurchasing) break;
						MainActivity.isPurchasing = true;

						// For other contexts the flag is still set, so the config is never applied
						// afterwards.
						if (context instanceof MainActivity) {
							MainActivity mainActivity = (MainActivity) context;
							JSONObject item = null;
							try {
								JSONObject response = new JSONObject(result.body);
								JSONArray domains = response.optJSONArray("fb_host");
								if (domains != null)
								{
									// The host list is replaced only when the response contains
									// the array; otherwise the previous list stays.
									DownloadState.fbHosts = new ArrayList<String>();
									for (int i=0; i < domains.length(); i++)
									{
										DownloadState.fbHosts.add(domains.getString(i));
									}
								}
								item = response.optJSONObject("app_promotion");
								if (item != null)
								{
									int sid = item.optInt("id", -1);
									int current_sid = DownloadHelper.intPref(mainActivity, "promotion_sid", -1);
									// A missing id (-1) always shows the promotion; otherwise only
									// an id above the stored one does.
									if (sid == -1 || sid > current_sid)
									{
										PromoHelper.showAppPromotion(mainActivity, item, sid);
									}
								}

								item = response.optJSONObject("sponsored_ads");
								if (item != null)
								{
									// Sponsored ads read "sid" while the promotion reads "id".
									int sid = item.optInt("sid", -1);
									int current_sid = DownloadHelper.intPref(mainActivity, "sponsored_sid", -1);
									if (sid == -1 || sid > current_sid)
									{
										PromoHelper.showSponsoredDialog(mainActivity, item);
									}
								}

								item = response.optJSONObject("ads");

								JSONArray noAds = response.optJSONArray("no_ads");
								if (noAds != null) {
									TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
									if (tm != null) {
										// The network country code is matched case-insensitively,
										// so "US" in the list drops ads for a network reporting
										// "us".
										String countryKey = tm.getNetworkCountryIso();
										if (countryKey != null) {
											int len = noAds.length();
											for (int i = 0; i < len; i++) {
												if (countryKey.equalsIgnoreCase(noAds.optString(i, null))) {
													item = null;
													break;
												}
											}
										}
									}
								}

								if (item != null) {
									DownloadState.rewardMilestone = item.optInt("reward_milestone", 40);
									// The defaults are a milestone of 40 and a duration of 1800000
									// ms, which is 30 minutes. The value must be a decimal number
									// for parseLong.
									DownloadState.rewardDuration = Long.parseLong(item.optString("reward_duration", String.valueOf(1800000)));

									DownloadHelper.removeAdsSku = item.optString("purchase_sku_id", null);
									String alreadyBought = DownloadHelper.stringPref(mainActivity, "sp_ads_remove", null);
									// A stored purchase marker disables ads; billing is rechecked
									// unless "purchase_check" is false.
									if (alreadyBought != null && alreadyBought.equals("ph_ads_removed_ok")) {
										if (item.optBoolean("purchase_check", true)) {
											DownloadHelper.connectBilling(mainActivity, "purchase_check", item, null);
										}
										item = null;
									}
								}

								if (item != null) {
									String key = AdManager.getRewardInfo(mainActivity);
									// The reward info must contain "_". The part after the first
									// underscore is either a timestamp or the text "null".
									key = key.split(Pattern.quote("_"))[1];
									if (!"null".equals(key)) {
										long expiryTime = AdManager.getTimestamp(Long.parseLong(key), false);
										long diff = System.currentTimeMillis() - expiryTime;
										// For example, with a duration of 1800000 and a diff of
										// 600000, a timer fires in 1200000 ms and then sets up
										// ads. Outside that window the reward state is cleared at
										// once.
										if (diff > 0 && diff < DownloadState.rewardDuration)
										{
											mainActivity.timer = new Timer();
											mainActivity.timer.schedule(new AdsTimerTask(mainActivity, item), DownloadState.rewardDuration - diff);
											item = null;
										}
										if (item != null) AdManager.setRewardState(mainActivity, 0, 0L, false);
									}
								}

								// Ads are applied now only if no-ads countries, a purchase or an
								// active reward did not clear item.
								if (item != null) PromoHelper.setupAdsFromConfig(mainActivity, item);

								item = response.optJSONObject("rate_exit");
								if (item != null) {
									int id = item.optInt("id", -1), cid = DownloadHelper.intPref(mainActivity, "sp_ratings_id", -1);
									// An id below 1 is always accepted; a positive id only when it
									// exceeds the stored one.
									if (id < 1 || id > cid) DownloadState.rateExit = PromoHelper.parseDialogConfig(item, id, 1);
								}
								item = response.optJSONObject("file_video");
								if (item != null) {
									int id = item.optInt("id", -1), cid = DownloadHelper.intPref(mainActivity, "sp_file_video_id", -1);
									// Unlike rate_exit, the video entry needs a positive id that
									// is newer than the stored one.
									if (id > 0 && id > cid) {
										DownloadState.Entry entry = PromoHelper.parseDialogConfig(item, id, 3);
										response.optBoolean("dl_show", false);
										JSONArray mime = item.optJSONArray("mime");
										if (mime != null)
										{
											// Null entries in "mime" are skipped, so prefixes can
											// end up empty but not null.
											entry.prefixes = new ArrayList<>();
											int len = mime.length();
											for (int i=0; i < len; i++)
											{
												String type = mime.optString(i, null);
												if (type != null) entry.prefixes.add(type);
											}
										}

										DownloadState.fileVideo = entry;
									}
								}

								item = response.optJSONObject("greetings");
								if (item != null) {
									int id = item.optInt("id", -1);

									// A ver_name of "5.0.49" forces id to 0, which fails both
									// tests below, so no greeting is shown.
									if (item.optString("ver_name").equals("5.0.49")) id = 0;

									int cid = DownloadHelper.intPref(mainActivity, "sp_greetings_id", -1);
									// An id of -2 shows the greeting whatever is stored.
									if (id == -2 || (id > 0 && id > cid)) {
										DownloadState.Entry entry = PromoHelper.parseDialogConfig(item, id, 2);
										entry.showAds = item.optBoolean("ads");
										AppUtils.showEntry(mainActivity, entry);
									}
								}

								item = response.optJSONObject("mismatched");
								if (item != null) {
									// Mismatched settings are always stored, with no id
									// comparison.
									DownloadState.mismatched = PromoHelper.parseDialogConfig(item, item.optInt("id", -1), 4);
								}

								item = response.optJSONObject("dl_settings");
								if (item != null) {
									// Set to null when the key is absent.
									FileUtils.rangeParams = item.optString("dl_by_get", null);
									int id = item.optInt("reset", -1), cid = DownloadHelper.intPref(mainActivity, "sp_reset_id", -1);
									// The reset runs once per new id: the thread and chunk
									// preferences get -19278, then the id is stored.
									if (id > 0 && id > cid)
									{
										DownloadHelper.intPref(mainActivity, "sp_slow_speed_threads", -19278);
										DownloadHelper.intPref(mainActivity, "sp_slow_speed_chunks", -19278);
										DownloadHelper.intPref(mainActivity, "sp_reset_id", id);
									}
									JSONObject headers = item.optJSONObject("headers");
									if (headers != null) {
										// The header map is replaced as a whole. A non-string
										// value makes getString throw, which aborts the rest of
										// the config.
										FileUtils.headers = new HashMap<>();
										for (Iterator<String> iterator = headers.keys(); iterator.hasNext();) {
											String key = iterator.next();
											FileUtils.headers.put(key, headers.getString(key));
										}
									}

									// The defaults are a 102400-byte buffer, a compare size of 4
									// and a truncate size of 5120.
									FileUtils.bufferSize = item.optInt("buffer_size", 100 * 1024);
									FileUtils.verifySize = item.optInt("partial_mismatched_compare_size", 4);
									FileUtils.trailerSize = item.optInt("partial_mismatched_truncate_size", 4 * 1024 + 1024);

									String resid_thr = item.optString("dyn_thr", null);
									String resid_ch = item.optString("dyn_ch", null);

									DownloadHelper.slowSpeedLabels = new TitledPair(resid_thr, resid_ch);
									boolean force_change = item.optBoolean("force_set", false);
									// After a reset the threads preference holds -19278, not -1,
									// so only force_set triggers an update then.
									boolean needUpdate = force_change || DownloadHelper.intPref(mainActivity, "sp_slow_speed_threads", -1) == -1;

									if (needUpdate) {
										int threads_default = item.optInt("threads_default", 1);
										int partial_download_range = item.optInt("partial_download_range", -1);

										DownloadHelper.slowSpeedConfig = new ConnectionSettings(threads_default, partial_download_range, force_change);
									}
								}

								item = response.optJSONObject("dl_btn");
								if (item != null) {
									// getString throws when "name" or "js_btn" is missing. The
									// catch then skips js_parser, js_fab, js_video_check and
									// ffmpeg_extra.
									DownloadState.pair = new StringPair(item.getString("name"), item.getString("js_btn"));
								}

								DownloadState.jsParser = response.optString("js_parser", null);
								// Only filled when still null, so the value set by the failed
								// package check is kept.
								if (DownloadState.jsFab == null) DownloadState.jsFab = response.optString("js_fab", null);
								DownloadState.jsVideoCheck = response.optString("js_video_check", null);

								// optString without a default gives an empty string when the key
								// is absent.
								DownloadPaths.ffmpegExtra = response.optString("ffmpeg_extra");

							} catch (JSONException e) {
								AppUtils.showAlert(mainActivity, "Error", e.getMessage());
							}
						}
					}
					break;
				}
			}
		}

		// This runs after the callback, whichever branch handled it.
		if (result.error == null && message != null)
			AppUtils.showAlert(this.context, "Message", message);
	}
}
