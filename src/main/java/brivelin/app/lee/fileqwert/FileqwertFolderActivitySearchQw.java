/*
 * Reuses the folder screen as a search screen. onCreate fills launchState with an empty list and
 * the database files handed over through arrayDbStore, and disables the scroller. It then lets the
 * parent build the views, hides the toolbar and path bar, and starts a SearchTask. On closing,
 * finish returns either the clicked path or the collected search data as JSON to the folder
 * screen's onActivityResult.
 */
package brivelin.app.lee.fileqwert;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;

import app.main.common.files.SearchQueryListener;
import app.main.common.files.SearchTask;

import brivelin.app.lee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FileqwertFolderActivitySearchQw extends FileqwertFolderActivityQw {

	public boolean searching;
	public ArrayList<File> searchResults;
	public String lastQuery;
	public SearchView searchView;
	public double arrayDbToken = -1;
	public HashMap<String, String> searchDataMap = null;

	// This value is where we should store the clicked path (search query returned item)
	public String clickedPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Create the listing state with an empty file list
		launchState = new ListingState();
		launchState.searchMode = true;
		launchState.listFiles = new ArrayList<>();

		Intent intent = getIntent();
		// Without a search_data extra the map stays null, and finish never returns search data.
		if (intent.getStringExtra("search_data") != null) {
			searchDataMap = new HashMap<>();
		}
		arrayDbToken = intent.getDoubleExtra("array_db_token", -1);
		// The entry is removed once read, so each token is used only once. Without a token,
		// searchResults is created instead.
		if (arrayDbToken != -1) {
			launchState.dbFiles = (ArrayList<File>) arrayDbStore.get(arrayDbToken);
			arrayDbStore.remove(arrayDbToken);
		} else {
			searchResults = new ArrayList<>();
		}
		super.scrollEnabled = false;

		// Call super event
		super.onCreate(savedInstanceState);

		// Setup search back button
		ImageButton searchBackButton = findViewById(R.id.lxfm_fol_act_search_back);
		searchBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Setup search view
		searchView = findViewById(R.id.lxfm_fol_act_search_view);
		searchView.requestFocus();
		searchView.setOnQueryTextListener(new SearchQueryListener(this));

		// Setup RecyclerView
		recyclerView.setNestedScrollingEnabled(false);

		// Hide toolbar and show search view
		Toolbar toolbar = findViewById(R.id.lxfm_folder_activity_toolbar);
		LinearLayout pathLayout = findViewById(R.id.lxfm_fol_act_nav_cont);
		toolbar.setVisibility(View.GONE);
		pathLayout.setVisibility(View.GONE);
		RelativeLayout searchLayout = findViewById(R.id.lxfm_fol_act_search_cont);
		searchLayout.setVisibility(View.VISIBLE);

		// Start search task
		SearchTask task = new SearchTask(launchState, this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onBackPressed() {

		finish();
	}

	@Override
	public void finish() {

		// A clicked path takes priority over search data. With neither, no result is set, and the
		// caller's onActivityResult ignores the non-OK code.
		if (clickedPath != null) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("search_click", clickedPath);
			setResult(RESULT_OK, returnIntent);
		} else if (searchDataMap != null && searchDataMap.size() > 0) {
			JSONObject jsonObject = new JSONObject(searchDataMap);
			Intent intent = new Intent();
			intent.putExtra("search_data", jsonObject.toString());
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
}
