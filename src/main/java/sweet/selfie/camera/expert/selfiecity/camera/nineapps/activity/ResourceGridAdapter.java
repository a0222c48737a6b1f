/*
 * Each row is inflated fresh from the xyzabcm layout, and its grid_items ImageView is given the
 * resource ID directly, so decoding is left to the ImageView.
 */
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
 * Grid of drawables given by resource ID. The position is used as the index into imageIds and as
 * the item ID.
 */
public class ResourceGridAdapter extends BaseAdapter {

    Context context = null;
    int[] imageIds = null;

    public ResourceGridAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    /**
     * Leaves context and imageIds null; getCount and getView both read them, so they must be
     * assigned before the adapter is used.
     */
    public ResourceGridAdapter() {
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; callers work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Ignores the recycled view, hence the suppressed lint warning.
        View view_rows = LayoutInflater.from(context).inflate(R.layout.xyzabcm, viewGroup, false);

        ImageView img_titles= (ImageView) view_rows.findViewById(R.id.grid_items);
        img_titles.setImageResource(imageIds[i]);
        return view_rows;
    }
}
