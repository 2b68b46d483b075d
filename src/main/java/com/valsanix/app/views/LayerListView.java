/*
 * Vertical list of layer rows for one tour. Construction inflates view_layer_list into this view
 * and binds the layerList container. setTour clears that container and adds one 39 dp LayerView
 * per tour layer. Each row is switched on unless the tour lists its id as hidden, and all rows
 * share the caller's listener. The static helpers convert between dp and pixels using the screen
 * density.
 */
package com.valsanix.app.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valsanix.app.R;
import com.valsanix.model.Layer;
import com.valsanix.model.Tour;

import java.util.List;

public class LayerListView extends LinearLayout {
    LinearLayout layerList;

    public LayerListView(Context context) {
        this(context, null);
    }

    public LayerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_layer_list, this, true);
        ButterKnife.inject(this);
    }

    public void setTour(Tour tour, LayerView.Listener layerViewListener) {
        // Removing every child first means repeated setTour calls replace the rows rather than
        // append to them. A tour with null or empty layers leaves the list empty.
        while (layerList.getChildCount() > 0) {
            layerList.removeViewAt(0);
        }
        List<Layer> layers = tour.getLayers();
        if(layers != null && !layers.isEmpty()) {
            // Add layers to the existing tour layer list view
            for(Layer layer : layers) {
                LayerView layerView = new LayerView(getContext());
                int height = (int) convertDpToPixel(39, getContext());
                layerView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, height));
                layerView.setLayer(layer, !tour.getHiddenLayers().contains(layer.getId()));
                layerView.setListener(layerViewListener);
                layerList.addView(layerView);
            }

        }
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline. For example, at 480 dpi, 39 dp gives 39
        // * 3 = 117 px, and the caller's int cast truncates any fraction.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The inverse of convertDpToPixel: at 480 dpi, 117 px gives 117 / 3 = 39 dp.
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
