/*
 * Shows at most one HTML web view over the game layout, held in a static field that every method
 * reads. showWebView removes any current view before adding a new one, and the other methods do
 * nothing when none is shown. Positions and sizes arrive unscaled and are multiplied by
 * DeviceInfo's width and height scales.
 */
package com.brivitor.dragon.helper.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.utils.system.DeviceInfo;
import com.brivitor.dragon.utils.system.Logger;

public class WebViewUtils {
	private static WebView webView;

	public static void showWebView(String formatHtml, int x, int y, int w, int h) {
		if (webView != null) {
			GameActivity.instance.getGameLayout().removeView(webView);
			webView = null;
		}
		webView = new WebView(GameActivity.instance);
		// Width and x use the width scale, height and y the height scale; with a width scale of
		// 1.5, an x of 100 gives a left margin of 150.
		int width = (int) (w * DeviceInfo.getWidthScale());
		int height = (int) (h * DeviceInfo.getHeightScale());
		x = (int) (x * DeviceInfo.getWidthScale());
		y = (int) (y * DeviceInfo.getHeightScale());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.error("WebViewUtils", String.format("WebView onReceivedError, errorCode: %d, description: %s, failingUrl: %s", errorCode, description, failingUrl));
			}
		});
		GameActivity.instance.getGameLayout().addView(webView, layoutParams);
		// With a null base URL the HTML string is loaded directly; load errors are only logged by
		// the client set above.
		webView.loadDataWithBaseURL(null, formatHtml, "text/html", "UTF-8", null);
	}

	public static void removeWebView() {
		if (webView != null) {
			GameActivity.instance.getGameLayout().removeView(webView);
			webView = null;
		}
	}

	public static void setWebViewHidden(boolean hidden) {
		if (webView == null) {
			return;
		}
		// INVISIBLE keeps the view's space in the layout, unlike GONE.
		webView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}

	public static void moveWebView(int x, int y) {
		if (webView != null) {
			// The cast holds because showWebView added the view with RelativeLayout params.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			layoutParams.leftMargin = (int) (x * DeviceInfo.getWidthScale());
			layoutParams.topMargin = (int) (y * DeviceInfo.getHeightScale());
			webView.setLayoutParams(layoutParams);
		}
	}
}
