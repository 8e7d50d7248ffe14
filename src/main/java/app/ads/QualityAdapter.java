/*
 * Turns a JSON array of qualities into QualityOption rows showing each name with a single-choice
 * check. A tap sets selected to the row's position. Each row compares its position with selected
 * when bound, so at most one row is checked.
 */
package app.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

/**
 * The qualities of the download dialog as single-choice rows; selected is the picked row, or -1.
 */
public class QualityAdapter extends RecyclerView.e_2 {

    public QualityOption[] options;
    public int selected = -1;

    public QualityAdapter(JSONArray qualities) {
        options = new QualityOption[qualities.length()];
        for (int i = 0; i < options.length; i++) {
            // Every element must be a JSON object; optJSONObject gives null for anything else, and
            // QualityOption reads from it directly.
            options[i] = new QualityOption(qualities.optJSONObject(i));
        }
    }

    @Override
    public int a() {
        return options.length;
    }

    @Override
    public RecyclerView.b0 h(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        return new RecyclerView.b0(view);
    }

    @Override
    public void g(final RecyclerView.b0 holder, final int position) {
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(options[position].name);
        // Example: with selected 2, only the row at position 2 is checked; -1 leaves all rows
        // unchecked.
        row.setChecked(position == selected);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener keeps the position the row was bound with.
                selected = position;
                observer.b();
            }
        });
    }
}
