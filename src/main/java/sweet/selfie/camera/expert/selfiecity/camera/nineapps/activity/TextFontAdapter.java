/*
 * Lists font entries, one row per string, where each string is an asset path loaded as a Typeface
 * for that row. Every row carries the same label, so the rows differ only by the font they render
 * in.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

public class TextFontAdapter extends BaseAdapter {

    Context context = null;
    String[] strings = null;

    public TextFontAdapter(Context context, String[] strings) {
        this.context = context;
        this.strings = strings;
    }

    public TextFontAdapter() {
    }

    @Override
    public int getCount() {
        return strings.length;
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
        View view_rows = LayoutInflater.from(context).inflate(R.layout.xyzabce, viewGroup, false);

        TextView textviews= (TextView) view_rows.findViewById(R.id.text_views_shaders);
        // This text is replaced below before the row is returned.
        textviews.setText(strings[i]);

        // A new Typeface is created from the assets on every getView call, so strings[i] must name
        // a font file in the assets.
        Typeface tpfaces= Typeface.createFromAsset(context.getAssets(),strings[i]);
        textviews.setTypeface(tpfaces);

        String totaltext= "Text Font";
        textviews.setText(totaltext);
        return view_rows;
    }
}
