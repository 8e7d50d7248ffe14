/*
 * Static helpers for a download manager app: they refresh a download's notification and in-app
 * messages, build the status text and icons for its list rows, and save and reload its records in
 * one SharedPreferences file. Download records go through the string, int, long and string-set
 * preference methods, where sentinel arguments choose between reading, writing and removing. The
 * billing methods work as a pair: connectBilling creates or reuses the activity's billing client
 * and passes an action string to handlePurchaseAction, which can call connectBilling again to
 * acknowledge a purchase. The rest are argument checks, string formatting, theme lookups and view,
 * colour and animation helpers that keep no state between calls.
 */
package app.download.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import e.b.h.a1;

import f.a.a.a.a0;
import f.a.a.a.c;
import f.a.a.a.g_2;
import f.a.a.a.k;
import f.a.a.a.m;
import f.a.a.a.r;
import f.a.a.a.t;
import f.a.a.a.v;
import f.a.a.a.w;
import f.a.a.a.z;
import f.c.b.c.s.n;
import f.c.b.c.s.p;
import f.c.b.c.s.q;
import f.c.b.c.x.d_2;
import f.c.b.c.x.e_2;
import f.c.b.c.x.i;
import f.c.c.b.r0;
import f.c.c.b.s0;

import app.ads.AdLoadListener;
import app.ads.AdManager;
import app.ads.AppComponent;
import app.ads.AppUtils;
import app.ads.BillingResultCallback;
import app.ads.ChunkSizeListener;
import app.ads.CloseDialogListener;
import app.ads.ConnectionSettings;
import app.ads.DismissDialogListener;
import app.ads.HttpRequest;
import app.ads.HttpTask;
import app.ads.InterstitialRunner;
import app.ads.NoOpListener;
import app.ads.PromoHelper;
import app.ads.PurchaseListener;
import app.ads.QualityDialogListener;
import app.ads.ThreadSeekBarListener;
import app.ads.ThreadsDialogListener;
import app.ads.TitledPair;
import app.download.DownloadItem;
import app.download.DownloadManager;
import app.download.DownloadNotification;
import app.download.DownloadState;
import app.download.FxdlDownloader;
import app.files.task.FileOpener;
import app.files.task.SafUtils;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods plus four static fields that the billing and slow-speed dialog code
 * reads; no instance is ever created here.
 */
public final class DownloadHelper {
    public static boolean adsRemoved;
    /**
     * When null, connectBilling returns at once, so no billing work can start until this product
     * id is set.
     */
    public static String removeAdsSku;
    /**
     * When set, it overrides the stored thread and chunk preferences in showSlowSpeedDialog; it
     * holds the chunk size in bytes.
     */
    public static ConnectionSettings slowSpeedConfig;
    /**
     * Optional label overrides for the slow-speed dialog; each of its two strings is applied only
     * when it is non-null.
     */
    public static TitledPair slowSpeedLabels;

    /**
     * Only types 1 to 4 change the notification; any other type updates nothing but still posts
     * the message when showToast is set.
     */
    public static void updateDownloadNotification(FxdlDownloader downloader, int type, boolean showToast)
    {
        RemoteViews views;
        // Every branch reads its text from the downloader's state and writes it into the
        // notification's RemoteViews; update() then pushes the changed views to the notification.
        DownloadState state = downloader.info;
        DownloadNotification notification = downloader.notification;
        // Type 1 hides progress, speed, close and time, shows the description and switches the
        // notification to the platform error icon.
        if (type == 1) {
            views = notification.remoteViews;
            views.setViewVisibility(R.id.fxdl_dl_progress, View.GONE);
            views.setViewVisibility(R.id.fxdl_dl_speed, View.GONE);
            views.setViewVisibility(R.id.fxdl_dl_close, View.GONE);
            views.setViewVisibility(R.id.fxdl_dl_time, View.GONE);
            views.setTextViewText(R.id.fxdl_dl_percent, state.description);
            notification.builder.n.icon = android.R.drawable.stat_notify_error;
            notification.update();
        } else if (type == 2) {
            // Type 2 turns the bar indeterminate, with max and progress both 0, and hides speed,
            // close and time while showing the description.
            views = notification.remoteViews;
            views.setProgressBar(R.id.fxdl_dl_progress, 0, 0, true);
            views.setViewVisibility(R.id.fxdl_dl_speed, View.GONE);
            views.setViewVisibility(R.id.fxdl_dl_close, View.GONE);
            views.setViewVisibility(R.id.fxdl_dl_time, View.GONE);
            views.setTextViewText(R.id.fxdl_dl_percent, state.description);
            notification.update();
        } else if (type == 3) {
            views = notification.remoteViews;
            // The speed view is made visible only on the first progress update; speedShown keeps
            // later updates from repeating that call.
            if (!notification.speedShown) {
                notification.speedShown = true;
                views.setViewVisibility(R.id.fxdl_dl_speed, View.VISIBLE);
            }
            views.setTextViewText(R.id.fxdl_dl_speed, state.statusText);
            
            // -1 leaves the bar as it was.
            int progress = state.percent;
            if (progress != -1) {
                views.setProgressBar(R.id.fxdl_dl_progress, 100, progress, false);
            }
            // A null detail hides the time row, so stale remaining-time text from an earlier
            // update is not left on screen.
            if (state.detail != null) {
                views.setViewVisibility(R.id.fxdl_dl_time, View.VISIBLE);
                views.setTextViewText(R.id.fxdl_dl_time, state.detail);
            } else {
                views.setViewVisibility(R.id.fxdl_dl_time, View.GONE);
            }
            // Only state 1 leaves the close button as it was; any other state hides it.
            if (state.state != 1) {
                views.setViewVisibility(R.id.fxdl_dl_close, View.GONE);
            }
            views.setTextViewText(R.id.fxdl_dl_percent, state.description);
            notification.update();
        } else if (type == 4) {
            // Type 4 hides all progress views, refreshes the title from the downloader info and
            // switches to the platform download-done icon.
            views = notification.remoteViews;
            views.setViewVisibility(R.id.fxdl_dl_progress, View.GONE);
            views.setViewVisibility(R.id.fxdl_dl_speed, View.GONE);
            views.setViewVisibility(R.id.fxdl_dl_close, View.GONE);
            views.setViewVisibility(R.id.fxdl_dl_time, View.GONE);
            views.setTextViewText(R.id.fxdl_dl_title, downloader.info.title);
            views.setTextViewText(R.id.fxdl_dl_percent, state.description);
            notification.builder.n.icon = android.R.drawable.stat_sys_download_done;
            notification.update();
        }
        
        // The state object is posted as message 10 to the activity's static handler; when no
        // handler is set, the message is dropped.
        if (showToast) {
            Handler handler = DlqwertActivityQw.handler;
            if (handler != null) {
                handler.obtainMessage(10, state).sendToTarget();
            }
        }
    }

    /**
     * Valid element indexes are 0 to size-1; for example index 5 with size 5 fails with "index (5)
     * must be less than size (5)", while a negative size with a non-negative index throws
     * IllegalArgumentException instead.
     */
    @CanIgnoreReturnValue
    public static int checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return index;
        }
        String desc;
        if (index < 0) {
            desc = lenientFormat("%s (%s) must not be negative", "index", index);
        } else if (size >= 0) {
            desc = lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            throw new IllegalArgumentException("negative size: " + size);
        }
        throw new IndexOutOfBoundsException(desc);
    }

    /**
     * Unlike checkElementIndex, index == size passes here, since a position may sit just past the
     * last element.
     */
    @CanIgnoreReturnValue
    public static int checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(describeIndexError(index, size, "index"));
        }
        return index;
    }

    /**
     * Checks 0 <= start <= end <= size and reports the first bad bound; for example start 5, end
     * 3, size 10 gives "end index (3) must not be less than start index (5)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String desc;
            if (start < 0 || start > size) {
                desc = describeIndexError(start, size, "start index");
            } else if (end < 0 || end > size) {
                desc = describeIndexError(end, size, "end index");
            } else {
                desc = lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
            }
            throw new IndexOutOfBoundsException(desc);
        }
    }

    /**
     * Guards an iterator's remove(): callers pass false when remove() was already called without a
     * next() in between.
     */
    public static void checkRemove(boolean canRemove) {
        if (!canRemove) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
    }

    /**
     * Narrows a long to int and throws on loss; for example 2147483648L casts to -2147483648,
     * which differs from the input, so it throws "Out of range: 2147483648".
     */
    public static int toIntChecked(long value) {
        int result = (int) value;
        if (result == value) {
            return result;
        }
        throw new IllegalArgumentException(lenientFormat("Out of range: %s", value));
    }

    /**
     * A cornerFamily of 1 gives e_2; every other value, 0 included, gives i.
     */
    public static d_2 createCornerTreatment(int cornerFamily) {
        if (cornerFamily != 0) {
            return cornerFamily != 1 ? new i() : new e_2();
        }
        return new i();
    }

    public static void applyWindowInsets(View view, p listener) {
        // The view's current padding is captured once here, so the inset listener works from the
        // padding the view had before any insets arrived.
        q relativePadding = new q(e.i.j.p.o(view), view.getPaddingTop(), e.i.j.p.n(view), view.getPaddingBottom());
        e.i.j.p.F(view, new n(listener, relativePadding));
        // Insets are requested right away only for a view that is already attached;
        // requestApplyInsets exists from API 20, so older releases use requestFitSystemWindows.
        if (e.i.j.p.q(view)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                view.requestApplyInsets();
            } else {
                view.requestFitSystemWindows();
            }
        } else {
            // A detached view gets an attach-state listener instead of an immediate request.
            view.addOnAttachStateChangeListener(new f.c.b.c.s.o());
        }
    }

    public static int resolveThemeColor(View view, int themeAttr) {
        // The view's class name goes into the exception text when the attribute is missing from
        // the theme.
        return requireThemeColor(view.getContext(), themeAttr, view.getClass().getCanonicalName());
    }

    public static ColorStateList getThemeColorStateList(Context context, a1 tintArray, int index) {
        // A resource id is tried first so a colour-state-list resource can be loaded; when there
        // is no id or the load returns null, the array's own c(index) value is used.
        if (tintArray.b.hasValue(index)) {
            int resourceId = tintArray.b.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = e.b.d.a.a.a(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return tintArray.c(index);
    }

    @NullableDecl
    public static <T> T firstOrDefault(Iterable<? extends T> iterable, @NullableDecl T defaultValue) {
        // The iterable must be an s0, otherwise this cast throws ClassCastException; an empty one
        // yields defaultValue.
        s0 sequence = (s0) iterable;
        f.c.c.b.b it = new r0(sequence);
        return it.hasNext() ? (T) it.next() : defaultValue;
    }

    /**
     * Runs one billing step named by action: "purchase_new" starts a details query for
     * removeAdsSku, "purchase_check" looks for that product among owned purchases, and
     * "purchase_ack" acknowledges a given purchase; any other action does nothing.
     */
    public static void handlePurchaseAction(MainActivity activity, String action, JSONObject json, Purchase purchase) {
        if (action.equals("purchase_new")) {
            // The query list holds exactly one entry, removeAdsSku; an empty entry throws
            // IllegalArgumentException in the loop below.
            ArrayList<String> skus = new ArrayList<>(1);
            skus.add(removeAdsSku);
            ArrayList<String> skuList = new ArrayList<>(skus);
            c client = activity.billingClient;
            BillingResultCallback callback = new BillingResultCallback(activity);
            f.a.a.a.d_2 billing = (f.a.a.a.d_2) client;
            g_2 result;
            // When the client's a() check fails, r.l is passed to the callback without querying.
            if (!billing.a()) {
                result = r.l;
            } else if (TextUtils.isEmpty("inapp")) {
                f.c.b.b.e.e.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                result = r.f;
            } else {
                ArrayList<t> skuParams = new ArrayList<>();
                for (String sku : skuList) {
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuParams.add(new t(sku));
                }
                // A non-null return from e(...) ends the method here, so callback.a is not called
                // on this path; a null return falls through to billing.b(), whose result is passed
                // to the callback.
                if (billing.e(new m(billing, "inapp", skuParams, callback), 30000L, new w(callback)) != null) {
                    return;
                }
                result = billing.b();
            }
            callback.a(result, null);
        } else if (action.equals("purchase_check")) {
            f.a.a.a.d_2 billing = (f.a.a.a.d_2) activity.billingClient;
            Purchase.a result;
            if (!billing.a()) {
                result = new Purchase.a(r.l, null);
            } else if (TextUtils.isEmpty("inapp")) {
                f.c.b.b.e.e.a.b("BillingClient", "Please provide a valid SKU type.");
                result = new Purchase.a(r.f, null);
            } else {
                // The owned-purchases query waits at most 5000 ms; a timeout or cancellation gives
                // r.m with no list, and any other failure gives r.j.
                Future future = billing.e(new k(billing, "inapp"), 5000L, null);
                try {
                    result = (Purchase.a) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    result = new Purchase.a(r.m, null);
                } catch (Exception e2) {
                    result = new Purchase.a(r.j, null);
                }
            }
            // Only the first purchase whose productId equals removeAdsSku is considered; the loop
            // stops there.
            Iterator<Purchase> it = result.a.iterator();
            boolean contains = false;
            while (it.hasNext()) {
                Purchase ownedPurchase = it.next();
                if (ownedPurchase.c.optString("productId").equals(removeAdsSku)) {
                    contains = true;
                    // A missing "acknowledged" field counts as true, so only a purchase explicitly
                    // marked false starts a second connectBilling pass with "purchase_ack".
                    if (!ownedPurchase.c.optBoolean("acknowledged", true)) {
                        connectBilling(activity, "purchase_ack", null, ownedPurchase);
                    }
                    break;
                }
            }
            // With no matching purchase, "_remove" is stored under sp_ads_remove and, when a
            // config JSON was given and the activity is still alive, ads are set up from it.
            if (!contains) {
                stringPref(activity, "sp_ads_remove", "_remove");
                if (json != null && activity.isAlive) {
                    PromoHelper.setupAdsFromConfig(activity, json);
                }
            }
        } else if (action.equals("purchase_ack")) {
            JSONObject purchaseJson = purchase.c;
            // The "token" field is preferred; when it is absent, "purchaseToken" is read instead.
            String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            // An empty token stops the request with a log message, as does a client whose l flag
            // is off; otherwise the acknowledge call is submitted with NoOpListener, and
            // billing.b() is called only when e(...) returns null.
            f.a.a.a.a params = new f.a.a.a.a();
            params.a = token;
            c client = activity.billingClient;
            NoOpListener listener = new NoOpListener();
            f.a.a.a.d_2 billing = (f.a.a.a.d_2) client;
            if (!billing.a()) {
                g_2 result = r.l;
            } else if (TextUtils.isEmpty(params.a)) {
                f.c.b.b.e.e.a.b("BillingClient", "Please provide a valid purchase token.");
                g_2 result = r.i;
            } else if (!billing.l) {
                g_2 result = r.b;
            } else if (billing.e(new z(billing, params, listener), 30000L, new a0(listener)) == null) {
                billing.b();
            }
        }
    }

    /**
     * Shows a dialog with two seek bars, one for thread count and one for chunk size in KB, filled
     * from slowSpeedConfig when it is set and from saved preferences otherwise.
     */
    public static void showSlowSpeedDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.instafb_slow_speed, null);
        SeekBar seekBar = view.findViewById(R.id.slow_speed_threads_sb);
        SeekBar chunkSeekBar = view.findViewById(R.id.slow_speed_chunks_sb);
        TextView textView = view.findViewById(R.id.slow_speed_threads);
        TextView chunkTextView = view.findViewById(R.id.slow_speed_chunks);
        ConnectionSettings config = slowSpeedConfig;
        int threadCount;
        int chunkKbs;
        if (config != null) {
            threadCount = config.threadCount;
            // The config stores bytes and the seek bar uses KB; for example 262144 bytes shows as
            // 256.
            chunkKbs = config.chunkSize / 1024;
        } else {
            // intPref returns -1 for a missing key, so an unset thread count becomes 1, and so
            // does a stored 0.
            threadCount = intPref(context, "sp_slow_speed_threads", -1);
            if (threadCount < 1) {
                threadCount = 1;
            }
            // A missing chunk preference (-1) is clamped to 0.
            chunkKbs = Math.max(intPref(context, "sp_slow_speed_chunks", -1), 0);
        }
        seekBar.setProgress(threadCount);
        chunkSeekBar.setProgress(chunkKbs);
        StringBuilder sb = new StringBuilder();
        sb.append("No. of threads: ");
        sb.append(threadCount);
        textView.setText(sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Download chunks size: ");
        // Sizes of 50 KB or less are shown as a symbol instead of a number, the same 50 that is
        // handed to ChunkSizeListener for later changes.
        if (chunkKbs <= 50) {
            sb2.append("\u221e");
        } else {
            sb2.append(chunkKbs);
            sb2.append(" KB");
        }
        chunkTextView.setText(sb2.toString());
        TitledPair labels = slowSpeedLabels;
        if (labels != null) {
            String threadsLabel = labels.name;
            if (threadsLabel != null) {
                ((TextView) view.findViewById(R.id.slow_speed_thr)).setText(threadsLabel);
            }
            String chunksLabel = slowSpeedLabels.value;
            if (chunksLabel != null) {
                ((TextView) view.findViewById(R.id.slow_speed_ch)).setText(chunksLabel);
            }
        }
        // The thread listener also receives the chunk seek bar, so moving the thread bar can act
        // on the chunk bar.
        seekBar.setOnSeekBarChangeListener(new ThreadSeekBarListener(textView, chunkSeekBar));
        chunkSeekBar.setOnSeekBarChangeListener(new ChunkSizeListener(50, chunkTextView));
        e.b.c.g_2.a builder = new e.b.c.g_2.a(context).setView(view);
        AlertController.b params = builder.a;
        params.g = "Apply";
        // The Apply button gets a null listener here, while Cancel gets DismissDialogListener.
        params.h = null;
        DismissDialogListener dismissDialogListener = new DismissDialogListener();
        params.i = "Cancel";
        params.j = dismissDialogListener;
        e.b.c.g_2 dialog = builder.create();
        // The show listener receives the created dialog together with both seek bars and the
        // context, so it can only be attached after create().
        dialog.setOnShowListener(new ThreadsDialogListener(dialog, seekBar, context, chunkSeekBar));
        dialog.show();
    }

    public static int blendColorAlpha(int base, int color, float alphaMultiplier) {
        // The colour's own alpha is scaled and rounded before combining with base; for example
        // alpha 200 with multiplier 0.5 becomes 100.
        return e.i.d.a.a(e.i.d.a.c(color, Math.round(Color.alpha(color) * alphaMultiplier)), base);
    }

    /**
     * Builds the quality-choice dialog; the JSON options and the link quality go to
     * QualityDialogListener, which receives the RecyclerView once the dialog is shown.
     */
    public static void showDownloadOptionsDialog(Context context, String linkQuality, JSONArray json) {
        View view = LayoutInflater.from(context).inflate(R.layout.instafb_dl_options_qw, null);
        RecyclerView listView = view.findViewById(R.id.dl_options_rv);
        e.b.c.g_2.a builder = new e.b.c.g_2.a(context).setView(view);
        CloseDialogListener closeDialogListener = new CloseDialogListener();
        AlertController.b params = builder.a;
        params.i = "Cancel";
        params.j = closeDialogListener;
        params.g = "Download";
        params.h = null;
        e.b.c.g_2 dialog = builder.create();
        dialog.setOnShowListener(new QualityDialogListener(context, listView, json, dialog, linkQuality));
        dialog.show();
    }

    /**
     * Replaces each "%s" in order with the next argument; surplus arguments are appended in
     * brackets, so ("x %s", 1, 2) gives "x 1 [2]", and surplus placeholders stay as text, so ("%s
     * is %s", "a") gives "a is %s".
     */
    public static String lenientFormat(@NullableDecl String template, @NullableDecl Object... args) {
        String argText;
        Object value;
        String templateText = String.valueOf(template);
        int arg;
        // Each argument is turned into a string first, and the results are written back into the
        // args array, which changes the caller's array.
        for (arg = 0; arg < args.length; arg++) {
            value = args[arg];
            try {
                argText = String.valueOf(value);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append(value.getClass().getName());
                sb.append('@');
                sb.append(Integer.toHexString(System.identityHashCode(value)));
                argText = sb.toString();
                Logger logger = Logger.getLogger("com.google.common.base.Strings");
                StringBuilder sb2 = new StringBuilder();
                sb2.append("Exception during lenientFormat for ");
                sb2.append(argText);
                logger.log(Level.WARNING, sb2.toString(), e);
                StringBuilder sb3 = new StringBuilder();
                sb3.append("<");
                sb3.append(argText);
                sb3.append(" threw ");
                sb3.append(e.getClass().getName());
                sb3.append(">");
                argText = sb3.toString();
            }
            args[arg] = argText;
        }
        StringBuilder builder = new StringBuilder(templateText.length() + (args.length * 16));
        int templateStart = 0;
        // templateStart moves past each consumed "%s", so the search never revisits text already
        // copied.
        for (arg = 0; arg < args.length; arg++) {
            int placeholderStart = templateText.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(templateText, templateStart, placeholderStart);
            builder.append(args[arg]);
            templateStart = placeholderStart + 2;
        }
        builder.append(templateText, templateStart, templateText.length());
        // When the loop stopped because the template ran out of placeholders, arg points at the
        // first unused argument.
        if (arg < args.length) {
            builder.append(" [");
            builder.append(args[arg]);
            for (arg++; arg < args.length; arg++) {
                builder.append(", ");
                builder.append(args[arg]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * The downloaded amount comes from the files on disk, not from the state; a null return means
     * nothing is on disk and the total is unknown.
     */
    public static String formatDownloadSize(Context context, DownloadState downloadInfo) {
        String downloaded;
        long downloadedBytes = getDownloadedBytes(downloadInfo.downloadId);
        if (downloadedBytes > 0) {
            downloaded = Formatter.formatFileSize(context, downloadedBytes);
        } else {
            downloaded = null;
        }
        long total = downloadInfo.totalSize;
        // A total of -1 means unknown; with a known total and nothing downloaded the text starts
        // at "0 B/", for example "0 B/10 MB".
        if (total != -1) {
            String totalStr = Formatter.formatFileSize(context, total);
            downloaded = downloaded != null ? joinFileSizes(downloaded, totalStr) : "0 B/" + totalStr;
        } else if (downloaded != null) {
            // With an unknown total, the HTML entity is appended in place of the total and is
            // rendered when the text passes through fromHtmlCompat.
            downloaded = downloaded + "/&#8734;";
        }
        return downloaded;
    }

    /**
     * Entry point for billing actions: it reuses a ready client when it can and otherwise creates
     * a new client, starts its service connection and lets PurchaseListener receive the action,
     * JSON and purchase.
     */
    public static void connectBilling(MainActivity activity, String action, JSONObject json, Purchase purchase) {
        try {
            if (removeAdsSku == null) {
                return;
            }
            // The purchase dialog is shown before any connection work, and only for new purchases.
            if (action.equals("purchase_new")) {
                activity.purchaseDialog = AppUtils.createDialog(activity);
                activity.purchaseDialog.show();
            }
            c client = activity.billingClient;
            // An existing client passing its a() check skips setup entirely and runs the action
            // straight away.
            if (client != null && client.a()) {
                handlePurchaseAction(activity, action, json, purchase);
            } else {
                // The new client replaces any earlier one on the activity before the connection is
                // attempted.
                f.a.a.a.d_2 billing = new f.a.a.a.d_2(null, activity, activity);
                activity.billingClient = billing;
                PurchaseListener listener = new PurchaseListener(activity, action, json, purchase);
                g_2 result;
                if (billing.a()) {
                    f.c.b.b.e.e.a.a("BillingClient", "Service connection is valid. No need to re-initialize.");
                    result = r.k;
                } else {
                    // Per the log messages, state 1 means already connecting and 3 means closed;
                    // in both cases the listener is told at once and no bind is attempted.
                    int connectionState = billing.a_4;
                    if (connectionState == 1) {
                        f.c.b.b.e.e.a.b("BillingClient", "Client is already in the process of connecting to billing service.");
                        result = r.d;
                    } else if (connectionState == 3) {
                        f.c.b.b.e.e.a.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                        result = r.l;
                    } else {
                        // State is set to 1 before binding so that an overlapping call sees a
                        // connection in progress.
                        billing.a_4 = 1;
                        v broadcastManager = billing.d;
                        f.a.a.a.u receiver = broadcastManager.b;
                        Context context = broadcastManager.a_4;
                        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        // The receiver flag keeps the purchase-update receiver from being
                        // registered twice on the same context.
                        if (!receiver.b) {
                            context.registerReceiver(receiver.c.b, filter);
                            receiver.b = true;
                        }
                        f.c.b.b.e.e.a.a("BillingClient", "Starting in-app billing setup.");
                        billing.g = new f.a.a.a.q(billing, listener);
                        // Only the first service matching the billing intent is used, and it must
                        // belong to the Play Store package with a non-null name.
                        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                        intent.setPackage("com.android.vending");
                        List<ResolveInfo> services = billing.e.getPackageManager().queryIntentServices(intent, 0);
                        if (services != null && !services.isEmpty()) {
                            ServiceInfo serviceInfo = services.get(0).serviceInfo;
                            if (serviceInfo != null) {
                                String packageName = serviceInfo.packageName;
                                String serviceName = serviceInfo.name;
                                String message;
                                if ("com.android.vending".equals(packageName) && serviceName != null) {
                                    ComponentName componentName = new ComponentName(packageName, serviceName);
                                    Intent intent2 = new Intent(intent);
                                    intent2.setComponent(componentName);
                                    intent2.putExtra("playBillingLibraryVersion", billing.b);
                                    // A successful bind returns without calling the listener; the
                                    // outcome is left to the connection object stored in
                                    // billing.g.
                                    if (billing.e.bindService(intent2, billing.g, 1)) {
                                        f.c.b.b.e.e.a.a("BillingClient", "Service was bonded successfully.");
                                        return;
                                    }
                                    message = "Connection to Billing service is blocked.";
                                } else {
                                    message = "The device doesn't have valid Play Store.";
                                }
                                f.c.b.b.e.e.a.b("BillingClient", message);
                            }
                        }
                        // Every failed bind path, including an empty service query, resets state
                        // to 0 so that a later call can try again, and reports r.c.
                        billing.a_4 = 0;
                        f.c.b.b.e.e.a.a("BillingClient", "Billing service unavailable on device.");
                        result = r.c;
                    }
                }
                listener.a(result);
            }
        } catch (Throwable th) {
            // The helper never returns; throw is written only so the compiler sees the method end
            // here.
            throw rethrowUnchecked(th);
        }
    }

    public static void setDrawableElevation(View target, float elevation) {
        Drawable background = target.getBackground();
        if (background instanceof f.c.b.c.x.g_2) {
            f.c.b.c.x.g_2 shapeDrawable = (f.c.b.c.x.g_2) background;
            f.c.b.c.x.g_2.b drawableState = shapeDrawable.c_3;
            // The stored elevation is updated and y() called only when the value changes and the
            // background is that drawable type; other backgrounds are ignored.
            if (drawableState.o != elevation) {
                drawableState.o = elevation;
                shapeDrawable.y();
            }
        }
    }

    public static void updateElevationOffset(View view, f.c.b.c.x.g_2 shapeDrawable) {
        // Does nothing unless the drawable's config is present with its a_4 flag set.
        f.c.b.c.p.a config = shapeDrawable.c_3.b;
        if (config == null || !config.a_4) {
            return;
        }
        float elevation = 0.0f;
        // Adds up e.i.j.p.k over every ancestor that is a View; for example parents giving 2 and 4
        // give 6.
        for (ViewParent vp = view.getParent(); vp instanceof View; vp = vp.getParent()) {
            elevation += e.i.j.p.k((View) vp);
        }
        f.c.b.c.x.g_2.b drawableState = shapeDrawable.c_3;
        if (drawableState.n != elevation) {
            drawableState.n = elevation;
            shapeDrawable.y();
        }
    }

    /**
     * Copies a state into a list row and derives the MIME type and icon from the title; an
     * existing description is kept and only a null one is replaced with generated status text.
     */
    public static DownloadItem buildDownloadItem(DownloadState state) {
        DownloadItem item = new DownloadItem();
        item.downloadId = state.downloadId;
        item.cancelable = state.cancelable;
        item.title = state.title;
        item.description = state.description;
        item.mimeType = getMimeType(item.title);
        item.iconRes = getFileIconRes(item.title, item.mimeType);
        item.resumable = state.resumable;
        Spanned text;
        // Resumable items carry live progress fields; their generated text depends on state: 3
        // gives "Rebuilding...", 2 gives "Stopping" and anything else "Downloading...".
        if (item.resumable) {
            item.percent = state.percent;
            item.state = state.state;
            item.statusText = state.statusText;
            item.detail = state.detail;
            if (item.description != null) {
                return item;
            }
            if (item.state == 3) {
                text = fromHtmlCompat("Rebuilding...");
            } else if (item.state == 2) {
                text = fromHtmlCompat("Stopping");
            } else {
                text = fromHtmlCompat("Downloading...");
            }
        } else if (item.description != null) {
            return item;
        } else {
            // For non-resumable items the checks run in order: subtitle means finished,
            // queueOrder other than -1 means queued, summary means error, otherwise waiting.
            if (state.subtitle != null) {
                text = finishedText(null);
            } else if (state.queueOrder != -1) {
                text = queuedText(null);
            } else if (state.summary != null) {
                // The fix-it styling needs both a "MISMATCHED_ERROR" summary and the config's
                // mismatched entry.
                text = errorText(null, state.summary.equals("MISMATCHED_ERROR") && app.ads.DownloadState.mismatched != null);
            } else {
                text = waitingText(null);
            }
        }
        item.description = text;
        return item;
    }

    public static int[] toIntArray(Collection<? extends Number> collection) {
        // For an f.c.c.c.a the used slice c[d, e) is copied directly without unboxing.
        if (collection instanceof f.c.c.c.a) {
            f.c.c.c.a arrayList = (f.c.c.c.a) collection;
            return Arrays.copyOfRange(arrayList.c, arrayList.d, arrayList.e);
        }
        Object[] boxedArray = collection.toArray();
        int len = boxedArray.length;
        int[] intArray = new int[len];
        for (int i = 0; i < len; i++) {
            Object element = boxedArray[i];
            // getClass() on a null element throws NullPointerException here instead of in the
            // cast; values are truncated by intValue, so 2.7 becomes 2.
            element.getClass();
            intArray[i] = ((Number) element).intValue();
        }
        return intArray;
    }

    public static AppComponent getAppComponent(Context context) {
        // The object returned by the c(context) call must be an AppComponent, or the cast throws
        // ClassCastException.
        return (AppComponent) f.b.a.c.c(context).c(context);
    }

    /** Reads the set when {@code val} is null, otherwise stores it and returns null. */
    public static Set<String> stringSetPref(Context context, String key, HashSet<String> val) {
        SharedPreferences preferences = context.getSharedPreferences("brivelin.app.lee", Context.MODE_PRIVATE);
        if (val == null) {
            return preferences.getStringSet(key, null);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, val);
        editor.apply();
        return null;
    }

    /**
     * Takes the last two characters of each string as the unit; for example "1.5 MB" and "10 MB"
     * give "1.5/10 MB", while "500 kB" and "2.0 MB" stay "500 kB/2.0 MB"; both strings need at
     * least two characters.
     */
    public static String joinFileSizes(String downloadedSize, String totalSize) {
        int unitStart = downloadedSize.length() - 2;
        String downloadedUnit = downloadedSize.substring(unitStart);
        String totalUnit = totalSize.substring(totalSize.length() - 2);
        if (downloadedUnit.equals(totalUnit)) {
            StringBuilder sb = new StringBuilder();
            sb.append(downloadedSize.substring(0, unitStart).trim());
            sb.append("/");
            sb.append(totalSize);
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(downloadedSize);
        sb2.append("/");
        sb2.append(totalSize);
        return sb2.toString();
    }

    /**
     * FROM_HTML_MODE_LEGACY gives the same behaviour as the single-argument form used before
     * API 24.
     */
    public static Spanned fromHtmlCompat(String source) {
        Spanned fromHtml;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fromHtml = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            fromHtml = Html.fromHtml(source);
        }
        return fromHtml;
    }

    /**
     * Used for position checks, so the message says "greater than size", since index == size is
     * allowed there.
     */
    public static String describeIndexError(int index, int size, @NullableDecl String desc) {
        if (index < 0) {
            return lenientFormat("%s (%s) must not be negative", desc, index);
        } else if (size >= 0) {
            return lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
        } else {
            throw new IllegalArgumentException("negative size: " + size);
        }
    }

    public static void checkArgumentMessage(boolean expression, @NullableDecl Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    @CanIgnoreReturnValue
    public static Object checkNotNullElement(Object target, int index) {
        if (target != null) {
            return target;
        }
        throw new NullPointerException("at index " + index);
    }

    /**
     * Checks the key before the value, so an entry with both null reports the null key.
     */
    public static void checkEntryNotNull(Object key, Object value) {
        if (key == null) {
            String strValue = String.valueOf(value);
            StringBuilder sb = new StringBuilder(strValue.length() + 28);
            sb.append("null key in entry: null=");
            sb.append(strValue);
            throw new NullPointerException(sb.toString());
        } else if (value == null) {
            String strKey = String.valueOf(key);
            StringBuilder sb2 = new StringBuilder(strKey.length() + 30);
            sb2.append("null value in entry: ");
            sb2.append(strKey);
            sb2.append("=null");
            throw new NullPointerException(sb2.toString());
        }
    }

    @CanIgnoreReturnValue
    public static int checkNonNegative(int value, String name) {
        if (value >= 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(" cannot be negative but was: ");
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Builds a reveal animator for the given centre and end radius; from Lollipop on, a circular
     * reveal from the view's current reveal radius is played together with the property animator.
     */
    public static Animator createRevealAnimator(f.c.b.c.n.d_2 view, float centerX, float centerY, float maxRadius) {
        ObjectAnimator revealAnimator = ObjectAnimator.ofObject(view, f.c.b.c.n.d_2.c.a, f.c.b.c.n.d_2.b.b,
                new f.c.b.c.n.d_2.e_2[]{new f.c.b.c.n.d_2.e_2(centerX, centerY, maxRadius)});
        // Before Lollipop only the property animator is returned and no reveal info is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return revealAnimator;
        }
        // The caller must have set reveal info on the view before this call, or
        // IllegalStateException is thrown.
        f.c.b.c.n.d_2.e_2 revealInfo = view.getRevealInfo();
        if (revealInfo != null) {
            float startRadius = revealInfo.c;
            Animator circularReveal = ViewAnimationUtils.createCircularReveal((View) view, (int) centerX, (int) centerY, startRadius, maxRadius);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(revealAnimator, circularReveal);
            return animatorSet;
        }
        throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        
    }

    /**
     * Euclidean distance; for example (0,0) to (3,4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean safeEquals(@NullableDecl Object obj0, @NullableDecl Object obj1) {
        return obj0 == obj1 || (obj0 != null && obj0.equals(obj1));
    }

    public static int resolveThemeInt(Context context, int themeAttributeId, int fallbackColor) {
        // Returns the attribute's raw data word without checking its type; fallbackColor is used
        // only when the theme has no such attribute.
        TypedValue typedValue = resolveThemeAttr(context, themeAttributeId);
        if (typedValue != null) {
            return typedValue.data;
        }
        return fallbackColor;
    }

    public static ColorStateList getColorStateListFromArray(Context context, TypedArray typedArray, int index) {
        // Same lookup order as getThemeColorStateList: a resource id loaded through e.b.d.a.a.a
        // first, then the array's own value.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorList = e.b.d.a.a.a(context, resourceId);
                if (colorList != null) {
                    return colorList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public static Drawable getDrawableFromArray(Context context, TypedArray typedArray, int index) {
        // The resource id is loaded through e.b.d.a.a.b first; the array's getDrawable is used
        // only when there is no id or that load returns null.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = e.b.d.a.a.b(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }

    public static String formatElapsedTime(StringBuilder sb, java.util.Formatter formatter, long timeMs) {
        // Adding 500 ms rounds to the nearest second; for example 1499 ms gives 1 s and 1500 ms
        // gives 2 s.
        long totalSeconds = (500 + timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // The builder is cleared first, so when the formatter writes into it, text from an earlier
        // call is not left in front of the result.
        sb.setLength(0);
        if (hours > 0) {
            // Hours appear only when non-zero, so 3661000 ms gives "1:01:01" and 65000 ms gives
            // "01:05".
            return formatter.format("%d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}).toString();
        }
        return formatter.format("%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}).toString();
    }

    public static void runDownloadTask(Context context, String entity, String label, HttpRequest method, String callbackName) {
        // The dialog is shown before the task starts and handed to it; THREAD_POOL_EXECUTOR lets
        // the task run alongside other AsyncTasks.
        e.b.c.g_2 alertDialog = AppUtils.createDialog(context);
        alertDialog.show();
        new HttpTask(context, entity, label, method, alertDialog, callbackName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public static int hashLong(long value) {
        // Folds the high 32 bits into the low 32; for example 1L << 32 hashes to 1.
        return (int) (value ^ (value >>> 32));
    }

    public static boolean isLargeFontScale(Context context) {
        // Large means a font scale of at least 1.3; isExtraLargeFontScale uses 2.0.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static RewardedAd loadRewardedAd(Activity activity, AdManager adManager) {
        // Returns the ad object right away; loading runs in the background and its outcome goes to
        // AdLoadListener with the same config.
        AdManager.AdUnitConfig config = adManager.rewardConfig;
        RewardedAd rewardedAd = new RewardedAd(activity, config.adUnitId);
        rewardedAd.loadAd(AdManager.buildAdRequest(), new AdLoadListener(config));
        return rewardedAd;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }

    public static boolean isRtl(View view) {
        return e.i.j.p.m(view) == View.LAYOUT_DIRECTION_RTL;
    }
    
    /**
     * Deletes the same files getDownloadedBytes measures, plus an optional custom output path that
     * is deleted without an existence check.
     */
    public static void deleteDownloadFiles(long downloadId, String customFilePath) {
        if (customFilePath != null) {
            new File(customFilePath).delete();
        }
        File mainFile = new File(FxdlDownloader.buildFilePath(downloadId, null));
        if (mainFile.exists()) {
            mainFile.delete();
        }
        File extraFile = new File(FxdlDownloader.buildFilePath(downloadId, "extra"));
        if (extraFile.exists()) {
            extraFile.delete();
        }
        // Chunk files are deleted before the directory, because File.delete fails on a non-empty
        // directory; listFiles returns null on an I/O error, and then the chunks are skipped.
        File chunkDir = new File(FxdlDownloader.getChunkDir(downloadId));
        if (chunkDir.exists()) {
            File[] chunks = chunkDir.listFiles();
            if (chunks != null) {
                for (File chunk : chunks) {
                    chunk.delete();
                }
            }
            chunkDir.delete();
        }
    }

    /**
     * Sums the main file, the "extra" file and every chunk in the chunk directory; missing files
     * add nothing, so the result is 0 when nothing exists.
     */
    public static long getDownloadedBytes(long downloadId) {
        long size = 0;
        File mainFile = new File(FxdlDownloader.buildFilePath(downloadId, null));
        if (mainFile.exists()) {
            size += mainFile.length();
        }
        File extraFile = new File(FxdlDownloader.buildFilePath(downloadId, "extra"));
        if (extraFile.exists()) {
            size += extraFile.length();
        }
        File chunkDir = new File(FxdlDownloader.getChunkDir(downloadId));
        if (chunkDir.exists()) {
            File[] chunks = chunkDir.listFiles();
            if (chunks != null) {
                for (File chunk : chunks) {
                    size += chunk.length();
                }
            }
        }
        return size;
    }

    public static float lerp(float startValue, float endValue, float fraction) {
        // Fraction 0 gives startValue and 1 gives endValue; for example lerp(10, 20, 0.25) is
        // 12.5, and fractions outside 0 to 1 extrapolate.
        return (startValue * (1.0f - fraction)) + (endValue * fraction);
    }

    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
        // Only 3, 5, 9, 14, 15 and 16 map to a mode; any other value returns defaultMode.
        if (value == 3) {
            return PorterDuff.Mode.SRC_OVER;
        }
        if (value == 5) {
            return PorterDuff.Mode.SRC_IN;
        }
        if (value == 9) {
            return PorterDuff.Mode.SRC_ATOP;
        }
        switch (value) {
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    public static String getMimeType(String fileName) {
        if (fileName == null) {
            return null;
        }
        // The extension starts at the last dot and keeps the dot; for example "Clip.MKV" gives
        // ".mkv" and "a.tar.gz" gives ".gz", while a name with no dot yields null.
        int extIndex = fileName.lastIndexOf(".");
        String extension = extIndex != -1 ? fileName.substring(extIndex) : null;
        String mimeType = null;
        if (extension != null) {
            extension = extension.toLowerCase();
            switch (extension) {
                case ".mkv":
                    mimeType = "video/x-matroska";
                    break;
                case ".opus":
                    mimeType = "audio/ogg";
                    break;
                case ".weba":
                    mimeType = "audio/webm";
                    break;
                case ".webm":
                    mimeType = "video/webm";
                    break;
                case ".webp":
                    mimeType = "image/webp";
                    break;
                default:
                    // MimeTypeMap expects no leading dot, hence substring(1); its result is
                    // lower-cased to match the fixed cases above.
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
                    if (mimeType != null) {
                        mimeType = mimeType.toLowerCase();
                    }
                    break;
            }
        }
        return mimeType;
    }

    /** Pads the set with an empty animator spanning the longest child so the set lasts that long. */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, List<Animator> animators) {
        // Inserting at index 0 changes the caller's list; for example children of 100+300 ms and
        // 0+500 ms give a 500 ms padding animator, and an empty list gives 0.
        long longestAnimationDelay = 0;
        int size = animators.size();
        for (int i = 0; i < size; i++) {
            Animator animator = animators.get(i);
            longestAnimationDelay = Math.max(longestAnimationDelay, animator.getStartDelay() + animator.getDuration());
        }
        ValueAnimator buffersToEnd = ValueAnimator.ofInt(new int[]{0, 0});
        buffersToEnd.setDuration(longestAnimationDelay);
        animators.add(0, buffersToEnd);
        animatorSet.playTogether(animators);
    }

    /**
     * Checks run in order, so ".apk" names win over any MIME type, and "application/pdf" or
     * "application/zip" get their own icons before the generic application icon; the ".apk" test
     * is case-sensitive.
     */
    public static int getFileIconRes(String fileName, String mimeType) {
        if (fileName != null && fileName.endsWith(".apk")) {
            return R.drawable.fxdl_ic_apk_d;
        }
        if (mimeType != null) {
            if (mimeType.startsWith("audio")) {
                return R.drawable.fxdl_ic_music_d;
            }
            if (mimeType.startsWith("video")) {
                return R.drawable.fxdl_ic_video_d;
            }
            if (mimeType.startsWith("image")) {
                return R.drawable.fxdl_ic_image_d;
            }
            if (mimeType.startsWith("text")) {
                return R.drawable.fxdl_ic_text_d;
            }
            if (mimeType.endsWith("pdf")) {
                return R.drawable.fxdl_ic_pdf_d;
            }
            if (mimeType.endsWith("compressed") || mimeType.endsWith("zip")) {
                return R.drawable.fxdl_ic_archive_d;
            }
            if (mimeType.startsWith("application")) {
                return R.drawable.fxdl_ic_software_w;
            }
        }
        return R.drawable.fxdl_ic_file_d;
    }

    public static TypedValue resolveThemeAttr(Context context, int attribute) {
        // Returns null when the theme does not define the attribute; callers rely on that to
        // choose a fallback or throw.
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attribute, value, true)) {
            return value;
        }
        return null;
    }

    public static boolean getThemeBoolean(Context context, int attribute, boolean defaultValue) {
        TypedValue value = resolveThemeAttr(context, attribute);
        // A value of any type other than boolean falls back to defaultValue instead of being read
        // as a number.
        if (value == null || value.type != TypedValue.TYPE_INT_BOOLEAN) {
            return defaultValue;
        }
        return value.data != 0;
    }

    public static boolean showInterstitialAd(Activity activity, AdManager adManager) {
        // True means the ad was loaded and its display was queued on the UI thread; a missing or
        // unloaded ad returns false.
        InterstitialAd ad = adManager.interstitialAd;
        if (ad != null && ad.isLoaded()) {
            activity.runOnUiThread(new InterstitialRunner(ad));
            return true;
        }
        return false;
    }

    public static int requireThemeColor(Context context, int themeAttributeResId, String source) {
        // Unlike resolveThemeInt there is no fallback; the exception names the caller and the
        // missing attribute resource.
        TypedValue typedValue = resolveThemeAttr(context, themeAttributeResId);
        if (typedValue != null) {
            return typedValue.data;
        }
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", new Object[]{source, context.getResources().getResourceName(themeAttributeResId)}));
    }

    /**
     * Finds a free name in filePath by appending "(n)"; a null or blank name becomes "file".
     */
    public static File getUniqueFile(String filePath, String nameWithExt) {
        String name;
        String suffix;
        if (nameWithExt == null) {
            name = "file";
        } else {
            name = nameWithExt.trim();
            if (name.equals("")) {
                name = "file";
            }
        }

        int extIndex = name.lastIndexOf(".");
        String extension = extIndex != -1 ? name.substring(extIndex) : "";
        String nameWithoutExt = extIndex != -1 ? name.substring(0, extIndex) : name;
        // A trailing "(digits)" is stripped first so numbering restarts, not nests; for example
        // "video(3).mp4" is tried as "video(1).mp4", then "video(2).mp4", and so on.
        nameWithoutExt = nameWithoutExt.replaceAll("\\(\\d*\\)$", "");

        // The first candidate already has "(1)", so the returned name always carries a counter,
        // even when the plain name is free.
        suffix = "(1)";
        File uniqueFile;
        
        uniqueFile = new File(filePath, nameWithoutExt + suffix + extension);
        int counter = 1;
        while (uniqueFile.exists()) {
            counter++;
            suffix = "(" + counter + ")";
            uniqueFile = new File(filePath, nameWithoutExt + suffix + extension);
        }

        return uniqueFile;
    }
    
    /** True when the storage volume holding {@code path} has less than 15 MB usable. */
    public static boolean hasLowStorage(Context context, String path) {
        String storageRoot = null;
        // The storage roots are loaded the first time they are needed and reused afterwards.
        if (SafUtils.storageRoots == null) {
            FileOpener.loadStorageRoots(context);
        }

        String[] roots = SafUtils.storageRoots;
        // The first root that prefixes the path is used; a path under no known root counts as not
        // low.
        for (String root : roots) {
            if (path.startsWith(root)) {
                storageRoot = root;
                break;
            }
        }

        if (storageRoot != null) {
            long availableSpace = new File(storageRoot).getUsableSpace();
            String accentColor = DownloadManager.accentColorHex;
            if (availableSpace < 15728640L) {
                return true;
            }
        }

        return false;
    }

    public static Spanned finishedText(String fileSize) {
        // The accent colour is placed right after '#', so the stored hex value carries no '#' of
        // its own.
        String accentColor = DownloadManager.accentColorHex;
        String baseHtml = "<font color='#" + accentColor + "'><b>&#10004; Download" + " finished" + "</b></font>";
        if (fileSize != null) {
            baseHtml += "<font color='#" + accentColor + "'> &#9679; <b>" + fileSize + "</b></font>";
        }
        return fromHtmlCompat(baseHtml);
    }

    public static int mixHash(int hashCode) {
        // Multiplies, rotates left 15 bits and multiplies again; int overflow wraps, and the long
        // cast on the last step gives the same wrapped result.
        int k1 = hashCode * -862048943;
        int k2 = Integer.rotateLeft(k1, 15);
        return (int) (((long) k2) * 461845907);
    }

    public static Spanned errorText(String errorDetail, boolean isFixCandidate) {
        String colorHex;
        String errorMsg;
        // A fix candidate gets a fixed hex colour and "Click to fix error"; any other error is red
        // with "Click to view details".
        if (isFixCandidate) {
            colorHex = "#008577";
            errorMsg = "Click to fix error";
        } else {
            colorHex = "red";
            errorMsg = "Click to view details";
        }
        
        String baseHtml = "<b><font color='" + colorHex + "'>&#10008; Error - " + errorMsg + "</font></b>";
        // errorDetail is added as extra HTML after a separator; null leaves just the headline.
        if (errorDetail != null) {
            baseHtml += "<font color='red'> &#9679; " + errorDetail + "</font>";
        }
        return fromHtmlCompat(baseHtml);
    }

    public static int hashOf(@NullableDecl Object object) {
        int hash;
        // A null object hashes to 0 before mixing, and mixHash(0) is 0.
        if (object == null) {
            hash = 0;
        } else {
            hash = object.hashCode();
        }
        return mixHash(hash);
    }

    public static Spanned waitingText(String fileSize) {
        String text = "&#10148; Click to download";
        if (fileSize != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            sb.append(" &#9679; ");
            sb.append(fileSize);
            text = sb.toString();
        }
        return fromHtmlCompat(text);
    }

    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
        // Either a missing tint list or a missing mode yields no filter; otherwise the colour
        // matches the drawable's current state, or 0 when no state matches.
        if (tintList == null || tintMode == null) {
            return null;
        }
        return new PorterDuffColorFilter(tintList.getColorForState(drawable.getState(), 0), tintMode);
    }

    public static Spanned queuedText(String fileSize) {
        String text = "&#10149; Queued for downloading";
        if (fileSize != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            sb.append(" &#9679; ");
            sb.append(fileSize);
            text = sb.toString();
        }
        return fromHtmlCompat(text);
    }

    /**
     * Splits seconds into days, hours and minutes, then appends non-zero seconds; for example 3725
     * gives "1h 2m 5s left", 60 gives "1m left" and 0 gives "left".
     */
    public static String formatTimeLeft(long seconds) {
        String days = "";
        String hours = days;
        String minutes = hours;
        // Each pass takes the largest unit still present, so a part is only filled when that unit
        // occurs.
        while (seconds > 59) {
            if (seconds > 86399) {
                StringBuilder sb = new StringBuilder();
                sb.append(seconds / 86400);
                sb.append("d ");
                days = sb.toString();
                seconds %= 86400;
            } else if (seconds > 3599) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(seconds / 3600);
                sb2.append("h ");
                hours = sb2.toString();
                seconds %= 3600;
            } else {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(seconds / 60);
                sb3.append("m ");
                minutes = sb3.toString();
                seconds %= 60;
            }
        }
        StringBuilder sb4 = new StringBuilder();
        sb4.append(days);
        sb4.append(hours);
        sb4.append(minutes);
        String secondsPart = "";
        if (seconds != 0) {
            StringBuilder sb5 = new StringBuilder();
            sb5.append(seconds);
            sb5.append("s ");
            secondsPart = sb5.toString();
        }
        sb4.append(secondsPart);
        sb4.append("left");
        return sb4.toString();
    }

    public static void loadDownloadState(Context context) {
        // The map is replaced before reading, so with no saved ids the result is an empty map, not
        // the previous contents.
        DownloadManager.downloads = new HashMap<Long, DownloadState>();
        Set<String> ids = stringSetPref(context, "sp_dl_ids", null);
        if (ids == null) {
            return;
        }
        Iterator idIterator = ids.iterator();
        while (idIterator.hasNext()) {
            String id = (String) idIterator.next();
            // Each id is also the key of its JSON record; an id without a record is skipped.
            String infoStr = stringPref(context, id, null);
            if (infoStr == null) {
                continue;
            }
            try {
                JSONObject infoJSON = new JSONObject(infoStr);
                DownloadState downloadInfo = new DownloadState();
                Iterator keyIterator = infoJSON.keys();
                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    // Unknown keys are ignored; "id" and "dl_threads" are parsed as numbers.
                    String value = infoJSON.optString(key, null);
                    if (value != null) {
                        if (key.equals("id")) {
                            downloadInfo.downloadId = Long.valueOf(value);
                        } else if (key.equals("dl_name")) {
                            downloadInfo.title = value;
                        } else if (key.equals("dl_url")) {
                            downloadInfo.url = value;
                        } else if (key.equals("dl_from")) {
                            downloadInfo.path = value;
                        } else if (key.equals("dl_threads")) {
                            downloadInfo.chunkCount = Integer.valueOf(value);
                        }
                    }
                }
                // The total size is kept under the separate buildKey entry, for example "42CL" for
                // id 42; -1 comes back when none is stored.
                downloadInfo.totalSize = DownloadHelper.longPref(context, DownloadHelper.buildKey(id), -1);
                String sizeInfo = DownloadHelper.formatDownloadSize(context, downloadInfo);
                if (sizeInfo == null) {
                    sizeInfo = "0 B/&#8734;";
                }
                // Every reloaded download starts as a waiting item, whatever state it had when it
                // was saved.
                downloadInfo.description = DownloadHelper.waitingText(sizeInfo);
                DownloadManager.downloads.put(Long.valueOf(id), downloadInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveDownloadState(Context context, DownloadState info) {
        // Writes the fields that loadDownloadState reads back; the total size is not part of this
        // JSON.
        String id = String.valueOf(info.downloadId);
        JSONObject idJSON = new JSONObject();
        try {
            idJSON.put("id", id);
            idJSON.put("dl_name", info.title);
            idJSON.put("dl_url", info.url);
            idJSON.put("dl_from", info.path);
            idJSON.put("dl_threads", info.chunkCount);
            // The stored set is copied into a new HashSet before adding, so the instance returned
            // by preferences is not changed in place.
            Set<String> ids = stringSetPref(context, "sp_dl_ids", null);
            HashSet<String> newIds;
            if (ids != null) {
                newIds = new HashSet<String>(ids);
            } else {
                newIds = new HashSet<String>();
            }
            newIds.add(id);
            stringSetPref(context, "sp_dl_ids", newIds);
            // The id set is written before the record; if the record is missing, loadDownloadState
            // skips that id.
            stringPref(context, id, idJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String buildKey(Object downloadId) {
        // Gives the key for a download's separately stored total size; for example 42 becomes
        // "42CL".
        StringBuilder sb = new StringBuilder();
        sb.append(downloadId);
        sb.append("CL");
        return sb.toString();
    }

    /** Reads when {@code value} is -1, removes the key when it is -19278, otherwise stores it. */
    public static int intPref(Context context, String name, int value) {
        SharedPreferences preferences = context.getSharedPreferences("brivelin.app.lee", Context.MODE_PRIVATE);
        int result = -1;
        // Since -1 means read, -1 can never be stored; every write returns -1, the same value as a
        // read of a missing key.
        if (value != -1) {
            SharedPreferences.Editor editor = preferences.edit();
            if (value == -19278) {
                editor.remove(name);
            } else {
                editor.putInt(name, value);
            }
            editor.apply();
        } else {
            result = preferences.getInt(name, -1);
        }
        return result;
    }

    /** Reads when {@code contentLength} is -1, removes the key when it is -2930, otherwise stores it. */
    public static long longPref(Context context, String key, long contentLength) {
        SharedPreferences preferences = context.getSharedPreferences("brivelin.app.lee", Context.MODE_PRIVATE);
        // As with intPref, -1 selects a read, so it cannot be stored, and writes return -1.
        if (contentLength == -1) {
            return preferences.getLong(key, -1);
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (contentLength == -2930) {
            editor.remove(key);
        } else {
            editor.putLong(key, contentLength);
        }
        editor.apply();
        return -1;
    }

    /** Reads when {@code value} is null, removes the key for "[fxdl_sp_remove]", otherwise stores it. */
    public static String stringPref(Context context, String name, String value) {
        SharedPreferences preferences = context.getSharedPreferences("brivelin.app.lee", Context.MODE_PRIVATE);
        // A null value means read, so null cannot be stored; removal needs the marker string
        // instead.
        if (value == null) {
            return preferences.getString(name, null);
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (value.equals("[fxdl_sp_remove]")) {
            editor.remove(name);
        } else {
            editor.putString(name, value);
        }
        editor.apply();
        return null;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked ones included, is thrown unchanged;
        // with T inferred as RuntimeException the compiler needs no throws clause at the call
        // site.
        throw (T) thrown;
    }
}
