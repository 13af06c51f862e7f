/*
 * Loads GameContext.HTTP_REQUEST_URL as soon as it is built, with JavaScript on. Pages stay in
 * this view because a WebViewClient is set. File requests from the page store the page's callback
 * in a static field and open the system picker.
 */
package shell.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import shell.gamelib.GameContext;

/**
 * The in-game browser, loading GameContext.HTTP_REQUEST_URL. Its file chooser keeps the page's
 * callback here and starts the picker with request 2; MainActivity delivers the result.
 */
public class GameWebView extends WebView {
    /**
     * Each holds only the latest request's callback. A new request replaces the old one.
     */
    public static ValueCallback<Uri> mUploadMessage;
    public static ValueCallback<Uri[]> mFilePathCallback;

    public GameWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                pickFile();
                // Returning true means the stored callback must be given a result or null later.
                return true;
            }

            /** The one-Uri form of the file chooser, for WebViews before Android 5. */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                pickFile();
            }
        });
        // Loaded in the constructor, so the URL must be set before the view is created.
        loadUrl(GameContext.HTTP_REQUEST_URL);
    }

    private static void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // The result comes back to the activity under request code 2, which its result handling
        // must match.
        GameContext.CONTEXT.startActivityForResult(Intent.createChooser(intent, null), 2);
    }
}
