/*
 * Uses the same xyzabcf row layout and color_imges view as BitmapGridAdapter, but hands the
 * resource ID to setImageResource instead of decoding a Bitmap itself. Position i indexes imageIds
 * and is returned as the item ID.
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

public class ResourceImageAdapter extends BaseAdapter {

    Context context = null;
    int[] imageIds = null;

    public ResourceImageAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    public ResourceImageAdapter() {
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; selection is by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated per call without reusing the supplied view.
        View view_rows = LayoutInflater.from(context).inflate(R.layout.xyzabcf, viewGroup, false);

        ImageView img_cols_views= (ImageView) view_rows.findViewById(R.id.color_imges);
        img_cols_views.setImageResource(imageIds[i]);
        return view_rows;
    }
}
