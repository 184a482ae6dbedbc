package gmin.app.lib.modcsappcommon;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Shows an HTML or text file. The "fp" extra is a content or file URI, or a plain file path; the
 * "thx" extra is the app's theme index, below 4 a dark one.
 */
public class ActHtmlViewerCL extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so the window is built with it.
        setTheme(getIntent().getIntExtra("thx", 0) < 4
                ? android.R.style.Theme_Material_NoActionBar : android.R.style.Theme_Material_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(this);
        setContentView(webView);

        String fp = getIntent().getStringExtra("fp");
        if (fp == null || fp.isEmpty()) {
            finish();
            return;
        }
        // A path starting with the separator is a plain file; anything else, such as a content
        // URI, is parsed as a URI.
        Uri uri = fp.startsWith(File.separator) ? Uri.fromFile(new File(fp)) : Uri.parse(fp);
        // A name ending in txt, in any case, is shown as plain text; every other file is shown as
        // HTML.
        String mime = fp.toLowerCase().endsWith("txt") ? "text/plain" : "text/html";
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) text.write(buf, 0, n);
            // The bytes are decoded as UTF-8 whatever encoding the file has.
            webView.loadDataWithBaseURL(null, text.toString("UTF-8"), mime, "UTF-8", null);
        } catch (Exception e) {
            // an unreadable file leaves the page empty
            webView.loadDataWithBaseURL(null, "", mime, "UTF-8", null);
        }
    }
}
