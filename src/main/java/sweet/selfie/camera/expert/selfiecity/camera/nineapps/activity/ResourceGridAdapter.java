package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

/**
 * Grid of drawables given by resource ID. The position is used as the index into int_drams and as
 * the item ID.
 */
public class ResourceGridAdapter extends BaseAdapter {

    Context fram_contests = null;
    int[] int_drams = null;

    public ResourceGridAdapter(Context context, int[] imageIds) {
        this.fram_contests = context;
        this.int_drams = imageIds;
    }

    public ResourceGridAdapter() {
    }

    @Override
    public int getCount() {
        return int_drams.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates its own grid-item layout on every call and never reuses the recycled view.
        View view_rows = LayoutInflater.from(fram_contests).inflate(R.layout.xyzabcm, viewGroup, false);

        ImageView img_titles= (ImageView) view_rows.findViewById(R.id.grid_items);
        img_titles.setImageResource(int_drams[i]);
        return view_rows;
    }
}
