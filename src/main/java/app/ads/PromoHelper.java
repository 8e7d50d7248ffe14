/*
 * Builds ad-related UI and state from JSON configs. showAppPromotion and showSponsoredDialog fill
 * views from optional keys, pass an image URL into an image request chain, and attach
 * PromoClickListener, SponsoredOkListener or DialogCancelListener. setupAdsFromConfig turns an ad
 * config into an AdManager stored in DownloadState.adManager and attaches a rectangle banner.
 * parseDialogConfig maps a dialog config onto a DownloadState.Entry, filling in defaults.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.download.util.DownloadHelper;
import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;

import org.json.JSONObject;

public class PromoHelper {

    /**
     * Fills the promotion card in the activity's layout; the promotion id sid is passed through to
     * PromoClickListener.
     */
    public static void showAppPromotion(MainActivity activity, JSONObject promo, int sid) {
        final View container = activity.findViewById(R.id.app_promotion);
        container.setVisibility(View.VISIBLE);
        TextView title = (TextView) container.findViewById(R.id.app_promotion_title);
        ImageView image = (ImageView) container.findViewById(R.id.app_promotion_icon);
        TextView desc = (TextView) container.findViewById(R.id.app_promotion_desc);

        // Read with a null fallback so that a missing app_url leaves the card without a click
        // listener; title, description and icon use optString's empty-string fallback instead.
        String cardUrl = promo.optString("app_url", null);

        title.setText(promo.optString("app_title"));
        desc.setText(promo.optString("app_desc"));
        String imageUrl = promo.optString("app_icon");

        // Uses the same dimension resource as the sponsored dialog's image.
        int maxDimen = activity.getResources()
                .getDimensionPixelSize(R.dimen.sponsored_ads_img);

        // The e.u.a.c instance is configured with 5f and 30f and started before the request chain,
        // which receives it through r.
        e.u.a.c loader = new e.u.a.c(activity);
        loader.c(5f);
        loader.b(30f);
        loader.start();
        ((AppComponent) f.b.a.c.c(activity).d(activity)).p().clone().P().W(maxDimen).V(imageUrl).r(loader)
                .i(R.drawable.ic_action_error).J(image);
        if (cardUrl != null) {
            container.setOnClickListener(new PromoClickListener(cardUrl, activity, sid, container));
        }
    }

    public static void showSponsoredDialog(Context context, JSONObject sponsorJson) {
        View view = LayoutInflater.from(context).inflate(R.layout.sponsored_ads, null);
        TextView titleTxt  = (TextView) view.findViewById(R.id.sponsored_ads_title_txt);
        TextView content = (TextView) view.findViewById(R.id.sponsored_ads_content);
        ImageView img = (ImageView) view.findViewById(R.id.sponsored_ads_img);
        TextView title = (TextView) view.findViewById(R.id.sponsored_ads_title);
        TextView desc = (TextView) view.findViewById(R.id.sponsored_ads_desc);
        Button okBtn = (Button) view.findViewById(R.id.sponsored_ads_btn_ok);
        Button cancelBtn = (Button) view.findViewById(R.id.sponsored_ads_btn_cancel);

        // Each text is set only when its key is present; otherwise the text from the sponsored_ads
        // layout stays.
        String titleTxtText = sponsorJson.optString("title_txt", null);
        if (titleTxtText != null) {
            titleTxt.setText(titleTxtText);
        }
        String contentText = sponsorJson.optString("content", null);
        if (contentText != null) {
            content.setText(contentText);
        }

        // The image request runs only when img is present, leaving the layout's image untouched
        // otherwise.
        String imgUrl = sponsorJson.optString("img", null);
        if (imgUrl != null) {
            int maxDimen = context.getResources()
                    .getDimensionPixelSize(R.dimen.sponsored_ads_img);

            e.u.a.c loader = new e.u.a.c(context);
            loader.c(5f);
            loader.b(30f);
            loader.start();
            ((ImageRequest) DownloadHelper.getAppComponent(context).p().clone().P().W(maxDimen).M(imgUrl))
                    .r(loader)
                    .i(R.drawable.ic_action_error).J(img);
        }

        String titleText = sponsorJson.optString("title", null);
        if (titleText != null) {
            title.setText(titleText);
        }

        String descText = sponsorJson.optString("desc", null);
        if (descText != null) {
            desc.setText(descText);
        }

        String okText= sponsorJson.optString("ok", null);
        if (okText != null) {
            okBtn.setText(okText);
        }

        // May be null; SponsoredOkListener then only records the sid and dismisses.
        String okUrl = sponsorJson.optString("ok_url", null);

        e.b.c.g_2.a builder = new e.b.c.g_2.a(context)
                .setView(view);
        builder.a.k = false;

        // The dialog is created before the buttons are wired because both listeners hold it in
        // order to dismiss it.
        final e.b.c.g_2 dialog = builder.create();

        okBtn.setOnClickListener(new SponsoredOkListener(okUrl, context,
                sponsorJson, dialog));

        cancelBtn.setOnClickListener(new DialogCancelListener(dialog));
        dialog.show();
    }

    public static void setupAdsFromConfig(MainActivity act, JSONObject cfg) {
        // The two timer flags are set from every config, whatever ad name it carries.
        String adTech = cfg.optString("name", null);
        AdManager.intersTimer = cfg.optBoolean("ads_inter_timer", false);
        AdManager.rewardTimer = cfg.optBoolean("ads_reward_timer", false);
        AdManager mAd;
        // Only "admob" builds an AdManager; any other name leaves DownloadState.adManager
        // as it was.
        if ("admob".equals(adTech)) {
            String adAppId = cfg.optString("app_id", null);
            String interId = cfg.optString("inter_id", null);
            mAd = new AdManager(act, adAppId, interId);
            mAd.bannerId = cfg.optString("banner_id", null);
            mAd.bannerRectId = cfg.optString("banner_rect_id", null);
            mAd.bannerLargeId = cfg.optString("banner_large_id", null);
            mAd.smartBanner = cfg.optBoolean("smart_banner", false);
            JSONObject reward = cfg.optJSONObject("reward");
            if (reward != null) {
                // Missing reward fields default to -1 for first_show_at and show_after and to 1
                // point per reward; reward_id falls back to an empty string.
                mAd.rewardConfig = new AdManager.AdUnitConfig(reward.optString("reward_id"),
                        reward.optInt("first_show_at", -1),
                        reward.optInt("show_after", -1),
                        reward.optInt("reward_point", 1));
                mAd.rewardConfig.closedCompensate = reward.optBoolean("reward_closed_compensate", false);
                mAd.rewardConfig.closedBackup = reward.optBoolean("reward_closed_backup", false);
                // Loaded as soon as the reward config exists; RewardedCallback loads a new one
                // after each close or failed show.
                mAd.rewardConfig.rewardedAd = DownloadHelper.loadRewardedAd(act, mAd);
            }
            mAd.showAdsExo = cfg.optBoolean("show_ads_exo", false);
            mAd.webOpenShow = cfg.optBoolean("web_open_show", false);
            mAd.webNavShow = cfg.optBoolean("web_nav_show", false);
            // Defaults to 180000 when inter_after is absent.
            mAd.interAfter = cfg.optLong("inter_after", 180000L);
            // Published before the banner is built, replacing any earlier manager.
            DownloadState.adManager = mAd;
            if (DownloadHelper.removeAdsSku != null) {
                act.removeAdsItem.setVisible(true);
            }
            // The null check stops repeated config loads from creating a second rectangle banner;
            // attachBanner runs only when createBanner returned a view.
            if (act.adView == null) {
                act.adView = AdManager.createBanner(act, "rectangle", mAd);
                if (act.adView != null) {
                    AdManager.attachBanner(act,
                            (RelativeLayout) act.findViewById(R.id.ads_container),
                            "rectangle",
                            act.adView);
                }
            }
        } else if ("airpush".equals(adTech)) {
            // No setup is done for airpush
        }
    }

    /**
     * Missing keys fall back to Title, Message, Cancel and Ok; url and img become null when
     * absent.
     */
    public static DownloadState.Entry parseDialogConfig(JSONObject config, int id, int style) {
        String title = config.optString("title", "Title");
        String text = config.optString("text", "Message");
        String url = config.optString("url", null);
        String cancel = config.optString("cancel", "Cancel");
        String ok = config.optString("ok", "Ok");
        String img = config.optString("img", null);
        return new DownloadState.Entry(id, title, text, url, cancel, ok, img, style);
    }
}
