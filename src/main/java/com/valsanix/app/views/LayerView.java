/*
 * One row of a layer list: a colour swatch, the layer name, and either an on/off switch or a
 * remove button. setLayer fills the row from a Layer and tags the view with the layer id, so a
 * listener can tell rows apart. The buttons, wired by the Butter Knife injector, call
 * switchClicked and removeClicked. These update local state and forward to the Listener when one
 * is set.
 */
package com.valsanix.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valsanix.app.R;
import com.valsanix.model.Layer;
import com.valsanix.model.Tour;

public class LayerView extends RelativeLayout {

    View layerColor;
    TextView layerName;
    ImageButton layerSwitch;
    ImageButton layerRemove;

    private Listener listener;
    private boolean on = true;

    public LayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LayerView(Context context) {
        this(context, null);
    }

    public LayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_layer, this, true);
        ButterKnife.inject(this);
    }

    public void setLayer(Layer layer, boolean on) {
        setTag(layer.getId());
        layerName.setText(layer.getName());
        // Search layers get a remove button instead of a switch, and their on state is left
        // untouched.
        if (layer instanceof Tour.SearchLayer) {
            layerSwitch.setVisibility(View.GONE);
            layerRemove.setVisibility(View.VISIBLE);
        } else {
            layerSwitch.setVisibility(View.VISIBLE);
            layerRemove.setVisibility(View.GONE);
            this.on = on;
            updateSwitchPosition();
        }
        String color = layer.getColor();
        if(color != null) {
            // Adds a missing leading "#", so "FF8800" becomes "#FF8800". Color.parseColor throws
            // IllegalArgumentException on anything it cannot parse.
            if(!color.startsWith("#")) {
                color = "#" + color;
            }
            // SRC_ATOP tints the existing background drawable within its own shape. A null colour
            // skips this step, leaving whatever filter the drawable already carries.
            layerColor.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void switchClicked(View view) {
        // The state flips and the switch image updates before the listener hears the new value.
        on = !on;
        updateSwitchPosition();

        if(listener != null) {
            listener.layerToggled(this, on);
        }
    }

    public void removeClicked(View view) {
        if(listener != null) {
            listener.layerRemove(this);
        }
    }

    private void updateSwitchPosition() {
        if(on) {
            layerSwitch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            layerSwitch.setBackgroundResource(R.drawable.toggle_off);
        }
    }

    public interface Listener {
        void layerToggled(LayerView view, boolean on);

        void layerRemove(LayerView view);
    }

}
