/*
 * Host side: Robolectric's own TabHost shadow keeps tabs to itself (no TabWidget until layout,
 * no indicators), unlike a device. These empty shadows let the real TabHost code run.
 */
package com.valsanix.stubs.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
