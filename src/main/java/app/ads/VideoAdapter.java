/*
 * Binds MediaDetails items into grid rows. A tap replaces the wvqwert_fragment container with a
 * new DownloadFragment that carries that video's JSON, using a transaction on the manager passed
 * in.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.util.DownloadHelper;

import brivelin.app.lee.R;

import java.util.ArrayList;

/**
 * The video grid: each row shows a video's thumbnail and duration, and a click shows that video in
 * a DownloadFragment in place of the list (Back returns to it).
 */
public class VideoAdapter extends RecyclerView.e_2 {

    public final Context context;
    /**
     * Held by reference, so the caller's list is the one counted and shown.
     */
    public final ArrayList<MediaDetails> videos;
    public final e.m.a.k manager;

    public VideoAdapter(Context context, ArrayList<MediaDetails> videos, e.m.a.k manager) {
        this.context = context;
        this.videos = videos;
        this.manager = manager;
    }

    @Override
    public int a() {
        return videos.size();
    }

    @Override
    public RecyclerView.b0 h(ViewGroup parent, int viewType) {
        return new RecyclerView.b0(LayoutInflater.from(context).inflate(R.layout.instafb_vlist_item_qw, parent, false));
    }

    @Override
    public void g(RecyclerView.b0 holder, int position) {
        final MediaDetails video = videos.get(position);
        View view = holder.itemView;
        ImageView thumb = (ImageView) view.findViewById(R.id.vlist_item_thumb);
        // As in ListLoadTask: title holds the "thumb" value and url the "duration" value.
        int size = context.getResources().getDimensionPixelSize(R.dimen.vlist_img_max);
        DownloadHelper.getAppComponent(context).p().clone().P().W(size).V(video.thumb).J(thumb);
        ((TextView) view.findViewById(R.id.vlist_item_duration)).setText(video.duration);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is made per tap, carrying only the video's JSON.
                DownloadFragment fragment = new DownloadFragment();
                fragment.setVideoInfo(video.json);
                e.m.a.a transaction = new e.m.a.a(manager);
                transaction.b(R.id.wvqwert_fragment, fragment);
                transaction.d(null);
                transaction.e();
            }
        });
    }
}
