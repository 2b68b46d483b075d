/*
 * Keeps the view and callback that WebView hands over in onShowCustomView until onHideCustomView.
 * That method removes the view, restores the content, tells WebView the custom view is gone, and
 * clears both fields. The overrides must alternate, because onHideCustomView relies on a preceding
 * show having stored the callback.
 */
package com.valsanix.app.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Plays HTML5 video full screen: the video view goes into the fullscreen container while the
 * content is hidden, and the callback is told of each switch.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final LinearLayout contentView;
    private final FrameLayout fullscreenView;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    /**
     * Optional: each switch is reported only when a callback has been set.
     */
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(LinearLayout contentView, FrameLayout fullscreenView) {
        this.contentView = contentView;
        this.fullscreenView = fullscreenView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        // MATCH_PARENT in both directions makes the video fill the fullscreen container.
        fullscreenView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the content takes no layout space while the video shows.
        contentView.setVisibility(View.GONE);
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        fullscreenView.removeView(videoView);
        fullscreenView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // Tells WebView the custom view has closed, before the references are dropped.
        videoViewCallback.onCustomViewHidden();
        // Clearing both fields releases the view and its callback until the next show.
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }
}
