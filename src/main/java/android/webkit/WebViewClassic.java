package android.webkit;

import android.view.View;

/**
 * Compile-only stand-in for the hidden platform class WebViewClassic (Android 4.1-4.3), so that
 * JBTitleBarWebView can implement its TitleBarDelegate; only the members it overrides.
 */
public class WebViewClassic {

	public interface TitleBarDelegate {
		int getTitleHeight();

		void onSetEmbeddedTitleBar(View title);
	}
}
