/*
 * Shows one post whose address arrives in the "url" extra. onCreate stores that address in static
 * fields and prepares a WebView, then binds to a browser's custom tab service. When the service
 * connects, the callback warms the browser up and opens the same address in a green-toolbar custom
 * tab. The options menu acts on the stored address: it can open it externally, load its comment
 * anchor in the WebView, share it, or close the screen. onDestroy unbinds only if binding
 * succeeded, then destroys the WebView.
 */
package com.landetia.freestufftimes.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.landetia.freestufftimes.R;

public class DetailView extends AppCompatActivity {
    WebView wv;
    /**
     * Static, so every DetailView instance shares it, and each onCreate overwrites it with its own
     * intent's address.
     */
    private static String url;
    public static String title;
    private static String commentUrl;
    private static final String PACKAGE_NAME = "com.android.chrome";
    CustomTabsServiceConnection service ;
    // False where no browser offers a custom tab service: then there is nothing to unbind
    boolean serviceBound;
    // The tab is launched on the first connection only, not again when the service reconnects
    boolean tabLaunched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        // Precondition: the starting intent must carry extras with a "url" string. When there are
        // no extras, getExtras() returns null and this line throws.
        url = getIntent().getExtras().getString("url");
        wv = findViewById(R.id.webView_one);
        enableMixedContent();
        // The fragment is appended to the whole address, so an address ending in /post becomes
        // /post#respond. Menu item 2 loads that address into the WebView.
        commentUrl = url + "#respond";
        googleChromeCustomTabView();
    }
    private void enableMixedContent() {
        wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        wv.getSettings().setAllowUniversalAccessFromFileURLs(true);
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 to 4 are the cases matched in onOptionsItemSelected. The fourth argument sets
        // their display order.
        menu.add(Menu.NONE, 1, 0, "Open In Browser");
        menu.add(Menu.NONE, 2, 1, "Add Comments");
        menu.add(Menu.NONE, 3, 2, "Share This Post");
        menu.add(Menu.NONE, 4, 3, "Close");

        return true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            unbindService(service);
        }
        service = null;
        wv.destroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
                return true;

            case 2:
                wv.loadUrl(commentUrl);
                return true;
            case 3:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

                return true;
            case 4:
                finish();
                return true;
        }
        // Any other id is not consumed here.
        return false;
    }
    /**
     * Binding is asynchronous and the tab opens only in the connected callback. If no service can
     * be bound, no custom tab is shown.
     */
    public void googleChromeCustomTabView()
    {
        service = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient){
                // The warmup request is sent on every connection, but the tab below is launched
                // only once.
                customTabsClient.warmup(0) ;
                if (tabLaunched) {
                    return;
                }
                tabLaunched = true;
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(DetailView.this, R.color.green));
                builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.baseline));
                CustomTabsIntent customTabsIntent = builder.build();
                // The address is read again from this activity's own intent rather than from the
                // shared static field.
                customTabsIntent.launchUrl(DetailView.this, Uri.parse(getIntent().getExtras().getString("url")));

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // The result is kept so that onDestroy unbinds only a connection that was actually made.
        serviceBound = CustomTabsClient.bindCustomTabsService(DetailView.this,PACKAGE_NAME,service);
    }

}
