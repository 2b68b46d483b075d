/*
 * Base row view that holds its selection listener only through a weak reference and lets
 * subclasses build their layout in setupUI, which every constructor calls. Because setupUI runs
 * inside this superclass constructor, subclass field initializers have not run yet at that point.
 * Any initializer would later overwrite what setupUI assigned to that field.
 */
package com.valsanix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ItemView extends LinearLayout {

    private static final String TAG = "ItemView";
    protected Map data;
    private WeakReference<SelectionDelegate> selectionDelegateRef;

    public interface SelectionDelegate {
        void selected(String verb, String type, String id);
    }

    public ItemView(Context context, SelectionDelegate selectionDelegate) {
        super(context);
        selectionDelegateRef = new WeakReference<SelectionDelegate>(selectionDelegate);
        setupUI(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI(context);
    }


    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI(context);
    }

    protected void setupUI(Context context) {

    }

    protected SelectionDelegate getSelectionDelegate() {
        return selectionDelegateRef.get();
    }

    /**
     * Returns silently when no delegate was given, as with the attribute-set constructors, or when
     * the delegate has been garbage-collected.
     */
    protected void notifySelectionDelegate(String verb, String type, String id) {
        if(selectionDelegateRef == null) {
            return;
        }
        SelectionDelegate delegate = selectionDelegateRef.get();
        if(delegate == null) {
            return;
        }
        delegate.selected(verb, type, id);
    }

}
