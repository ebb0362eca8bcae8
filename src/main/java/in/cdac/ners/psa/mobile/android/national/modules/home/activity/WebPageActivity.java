/*
 * Displays the URL passed in the intent inside a WebView, under a toolbar whose title comes from
 * an optional string resource. loadWebPage sets up JavaScript, file access, in-view link handling,
 * certificate-error handling and a chrome client that handles permission requests, progress and
 * file uploads. When a page asks for a file, its callback is stored in one of two fields and an
 * image picker is launched through someActivityResultLauncher. The result callback then hands the
 * chosen URI or URIs to whichever callback is stored and clears it. onActivityResult delivers
 * results with request code 1 the same way.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.arch.core.util.Function;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseActivity;

public class WebPageActivity extends BaseActivity {

    /**
     * Intent extra keys shared by getIntent and onCreate.
     */
    private static final String URL = "url";
    private static final String TITLE = "title";
    private WebView mWebView;
    /**
     * Pending single-URI upload callback, used by the openFileChooser overloads.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-URI upload callback from onShowFileChooser; when set, it takes precedence over
     * mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * pTitle is a string resource id; the value -1 leaves the activity's default title.
     */
    public static Intent getIntent(Context context, String url, int pTitle) {
        return new Intent(context, WebPageActivity.class).putExtra(URL, url).putExtra(TITLE, pTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        initToolBar(true);
        mWebView = findViewById(R.id.wbv_browser);
        String url = getIntent().getStringExtra(URL);
        int title = getIntent().getIntExtra(TITLE, -1);
        if (title != -1) {
            setTitle(title);
        }
        // The WebView is configured and loaded only for a non-empty URL.
        loadWebPage(url);

        doSomething(i -> "asdasd");

    }

    /**
     * Applies the function to 42 and writes the result to standard output.
     */
    public void doSomething(Function<Integer, String> function) {
        String result = function.apply(42);
        System.out.println(result);
    }

    /**
     * Calling cancel first settles the pending load before the dialog appears; the dialog's only
     * button dismisses it.
     */
    public void showAlert(SslErrorHandler handler){
        handler.cancel();
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("SSL Certificate Error");
        alertDialog.setMessage("The page's certificate can't be trusted, so it was not loaded.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                (dialog, which) -> dialog.dismiss());

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog.create();
        }
        alertDialog.show();
    }

    private void loadWebPage(String url) {
        Log.e("URL", url);

        if (!TextUtils.isEmpty(url)) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                            request.getUrl().toString());
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Progress is hidden here because the cancelled load will never reach 100.
                    hideProgress();
                    // A page whose certificate can't be trusted is not loaded; the dialog only tells so.
                    showAlert(handler);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

            });

            // Content URIs and file URLs may load, but pages from file URLs can't read other files
            // or other origins.
            mWebView.getSettings().setAllowContentAccess(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onPermissionRequest(final PermissionRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String pageHost = Uri.parse(url).getHost();
                        Uri origin = request.getOrigin();
                        if (pageHost != null && origin != null && pageHost.equalsIgnoreCase(origin.getHost())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Only full progress hides the indicator; any lower value shows it.
                    if (newProgress == 100) {
                        hideProgress();
                    } else {
                        showProgress();
                    }
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                 FileChooserParams fileChooserParams) {
                    setUploadCallbackAboveL(filePathCallback);
                    openFileChooserView();
                    return true;
                }

                // These three overloads share the single-URI path and differ only in the arguments
                // they ignore.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    setUploadMessage(uploadMsg);
                    openFileChooserView();
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    setUploadMessage(uploadMsg);
                    openFileChooserView();
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    setUploadMessage(valueCallback);
                    openFileChooserView();
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    return super.onJsConfirm(view, url, message, result);
                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }


                // The picker is limited to images and wrapped in a chooser. If launching fails the
                // error is only logged and the stored callback stays set.
                private void openFileChooserView() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        //Only select image files
                        intent.setType("image/*");
                        Intent destIntent = Intent.createChooser(intent, "Choose File");
                        someActivityResultLauncher.launch(destIntent);
                    } catch (Exception e) {
                        Log.d("customwebview", e.toString());
                    }
                }
            });
            mWebView.loadUrl(url);
        }
    }

    public void setUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public void setUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
        this.mUploadCallbackAboveL = mUploadCallbackAboveL;
    }

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity starts, as the result API requires.
     */
    final ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    try {
                        // A chooser closed without a pick answers the page too, with no file.
                        Intent resultIntent = result.getData();


                        // With no pending callback, the result has no page to answer and is
                        // dropped.
                        if (mUploadMessage == null && mUploadCallbackAboveL == null)
                            return;

                        Uri uri = null;
                        if ((resultIntent != null) && (result.getResultCode() == RESULT_OK)) {

                            uri = resultIntent.getData();
                        }
                        // Passes request code 1 so that onActivityResultAboveL's guard accepts the
                        // call.
                        if (mUploadCallbackAboveL != null) {
                            onActivityResultAboveL(1, result.getResultCode(), resultIntent);
                        } else if (mUploadMessage != null) {

                            mUploadMessage.onReceiveValue(uri);
                            // Cleared after delivery so a later result can't answer the same
                            // request twice.
                            mUploadMessage = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (mUploadMessage == null && mUploadCallbackAboveL == null)
                return;

            Uri uri = null;
            if ((intent != null) && (resultCode == RESULT_OK)) {

                uri = intent.getData();
            }
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {

                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
        }
    }


    /**
     * Builds the URI array from the result: a cancelled pick or a missing intent gives null, which
     * still answers the page. Clip data items are collected first, but a data string, when
     * present, replaces them with a one-element array. For example, a result with three clip items
     * and a data URI ends as just that one URI.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1 || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is always answered, even with null, and then cleared, so the page's file
        // request doesn't stay pending.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }
}
