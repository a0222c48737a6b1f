package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.View;

/**
 * Stand-in for the AmbilWarna colour picker (yuku.ambilwarna.AmbilWarnaDialog, served by no
 * registry): a small working colour-picker dialog. It starts from the initial colour; sliders for
 * hue, saturation and value (and alpha when asked for) change the colour shown in a swatch; OK
 * hands the chosen colour to onOk, Cancel (or back) calls onCancel.
 */
public class AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onOk(AmbilWarnaDialog dialog, int color);

        void onCancel(AmbilWarnaDialog dialog);
    }

    private final AlertDialog dialog;
    private final float[] hsv = new float[3];
    private int alpha;
    private final View swatch;

    /**
     * This stub picks the colour with plain SeekBars for hue, saturation, value and alpha. The
     * AmbilWarna library instead draws a hue strip and a saturation-value square that the user
     * touches.
     */
    public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha,
                            final OnAmbilWarnaListener listener) {
        Color.colorToHSV(color, hsv);
        alpha = supportsAlpha ? Color.alpha(color) : 0xff;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);

        swatch = new View(context);
        content.addView(swatch, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));

        addSlider(context, content, "Hue", 359, Math.round(hsv[0]), 0);
        addSlider(context, content, "Saturation", 100, Math.round(hsv[1] * 100), 1);
        addSlider(context, content, "Value", 100, Math.round(hsv[2] * 100), 2);
        if (supportsAlpha) {
            addSlider(context, content, "Alpha", 255, alpha, 3);
        }
        updateSwatch();

        dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOk(AmbilWarnaDialog.this, getColor());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel(AmbilWarnaDialog.this);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onCancel(AmbilWarnaDialog.this);
                        }
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    private int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void updateSwatch() {
        swatch.setBackgroundColor(getColor());
    }

    /** Adds a labelled slider; channel 0-2 is hue, saturation, value, 3 is alpha. */
    private void addSlider(Context context, LinearLayout parent, String label, int max, int value,
                           final int channel) {
        TextView text = new TextView(context);
        text.setText(label);
        parent.addView(text);
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (channel) {
                    case 0:
                        hsv[0] = progress;
                        break;
                    case 1:
                        hsv[1] = progress / 100f;
                        break;
                    case 2:
                        hsv[2] = progress / 100f;
                        break;
                    default:
                        alpha = progress;
                        break;
                }
                updateSwatch();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        parent.addView(bar);
    }
}
