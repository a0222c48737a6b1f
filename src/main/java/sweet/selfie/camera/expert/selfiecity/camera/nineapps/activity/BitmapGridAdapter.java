/*
 * Supplies a list or grid with one image row per drawable resource ID, decoding each resource into
 * a Bitmap as the row is built. Position i is both the index into imageIds and the item ID, and no
 * item object is exposed.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravozo.json.AdsApplication;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

public class BitmapGridAdapter extends BaseAdapter {

    /**
     * Concatenated once when the class is loaded, so later changes to any of the three static
     * parts are not reflected in this value.
     */
    public static String fullUrl = AdsApplication.combinedKey+RatePromptHelper.baseUrl+AppConstants.appCode;


    Context context = null;
    int[] imageIds = null;

    public BitmapGridAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    public BitmapGridAdapter() {
    }

    @Override
    public int getCount() {
        return imageIds.length;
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
        // A new row is inflated on every call and the recycled view is ignored, which is why the
        // view-holder lint warning is suppressed.
        View view_rows = LayoutInflater.from(context).inflate(R.layout.xyzabcf, viewGroup, false);

        ImageView img_views= (ImageView) view_rows.findViewById(R.id.color_imges);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),imageIds[i]);
        img_views.setImageBitmap(bitmap);
        return view_rows;
    }
}
