/*
 * Binds a list of CreationPhoto entries to recycled rows, each showing the title and an image
 * loaded asynchronously from the photo's local path through the Universal Image Loader singleton.
 * Rows are reused via a ViewHolder stored as the view's tag, and every row is sized to a third of
 * CandyApplication.height. updatePhotos swaps in a new list and refreshes the view, while
 * cleanMemory empties the loader's caches.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

public class CreationPhotoAdapter extends ArrayAdapter<CreationPhoto> {
    private ArrayList<CreationPhoto> photos = new ArrayList<>();
    private int layoutId;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public CreationPhotoAdapter(Context con, int resourceId, ArrayList<CreationPhoto> AppInfoList) {

        super(con, resourceId, AppInfoList);
        layoutId = resourceId;
        context = con;
        photos = AppInfoList;

        imageLoader = ImageLoader.getInstance();
        // Shows the loader drawable while decoding, and the stock gallery icon when the path is
        // empty or the load fails.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader).showImageOnFail(android.R.drawable.ic_menu_gallery).showImageForEmptyUri(android.R.drawable.ic_menu_gallery).build();
    }

    @Override
    public View getView(int posit, View convrts_view, ViewGroup prnts) {

        View view_rows = convrts_view;
        ViewHolder view_holders;

        if (view_rows == null) {
            // The context must be an Activity, since it is cast here when a row is first inflated.
            LayoutInflater layout_inflatters = ((Activity) context).getLayoutInflater();
            view_rows = layout_inflatters.inflate(layoutId, prnts, false);
            view_holders = new ViewHolder();
            view_holders.dateformaetds = (TextView)view_rows.findViewById(R.id.text_dateformat);
            view_holders.img_item = (ImageView)view_rows.findViewById(R.id.image_item);
            view_rows.setTag(view_holders);
        } else {
            view_holders = (ViewHolder) view_rows.getTag();
        }

        CreationPhoto aarya_img_lists = photos.get(posit);
        view_holders.dateformaetds.setText(aarya_img_lists.getTitle());
        imageLoader.displayImage("file://"+ aarya_img_lists.getPath(), view_holders.img_item, displayOptions);

        // Integer division: a height of 1920 gives rows 640 pixels tall.
        view_rows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CandyApplication.height / 3));
        return view_rows;
    }

    static class ViewHolder {
        TextView dateformaetds;
        ImageView img_item;
    }

    /**
     * The count comes from this adapter's own list. That list is replaced by updatePhotos
     * rather than by the ArrayAdapter's copy.
     */
    @Override
    public int getCount() {
        return photos.size();
    }

    public void cleanMemory() {
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();
        imageLoader.clearDiskCache();
    }

    /**
     * The list is stored as given, not copied, and notifyDataSetChanged makes the view call
     * getCount and getView again.
     */
    public void updatePhotos(ArrayList<CreationPhoto> a) {
        photos = a;
        notifyDataSetChanged();
    }
}
