/*
 * Fragment that shows a video grid with a banner ad. C inflates the layout and caches its views. z
 * then builds a banner when DownloadState.adManager exists, picks the grid's column count and
 * starts a ListLoadTask. D, G and H destroy, pause and resume the banner around the superclass
 * calls.
 */
package app.ads;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import org.json.JSONArray;

public class VideoListFragment extends Fragment {

    /**
     * Set from outside this class; only its length is read here, and a null array leaves two
     * columns.
     */
    public JSONArray videoArray;
    public RecyclerView recyclerView;
    public RelativeLayout adContainer;
    public AdView adView;
    public ProgressBar progressBar;
    public TextView titleView;

    public static final int defaultSpanCount = 0;

    @Override
    public void D() {
        if (adView != null) {
            adView.destroy();
        }
        super.D();
    }

    @Override
    public void G() {
        if (adView != null) {
            adView.pause();
        }
        super.G();
    }

    /**
     * Resumes after the superclass call, mirroring G, which pauses before it.
     */
    @Override
    public void H() {
        super.H();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Depends on C having run first, since recyclerView and adContainer are assigned only there.
     */
    @Override
    public void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);

        AdManager ad = DownloadState.adManager;
        if (ad != null) {
            // A null return from createBanner leaves adView null, and D, G and H then skip the
            // banner.
            adView = AdManager.createBanner(j(), "smart", ad);
            if (adView != null) {
                AdManager.attachBanner(j(), adContainer, "smart", adView);
            }
            ad.attachActivity(e());
        }

        Analytics.DL_BTN_CLICK((WvqwertActivityQw) e());

        // Tells RecyclerView that its size does not change with adapter contents, so item changes
        // need not trigger a relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        int spanCount = 2;
        // 60 or more videos give three columns: 60 gives 3 and 59 gives 2.
        if (videoArray != null && videoArray.length() > 59) {
            spanCount = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(j(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        ListLoadTask task = new ListLoadTask(this);
        // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.instafb_fragment_video_list_qw, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.activity_vlist_rv);
        progressBar = (ProgressBar) view.findViewById(R.id.activity_vlist_progress);
        titleView = (TextView) view.findViewById(R.id.activity_vlist_title);
        adContainer = (RelativeLayout) view.findViewById(R.id.ads_container);
        return view;
    }
}
