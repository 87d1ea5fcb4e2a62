/*
 * Hosts a results website inside a WebView, with a navigation drawer, a banner ad and file
 * downloads. onCreate inflates the layout and calls NetTest, which checks for an active network
 * and also wires the toolbar, drawer toggle and WebView, loads the starting link and, through
 * _DownCode, attaches the download and menu listeners and the ad. Drawer items either reload the
 * WebView with another address or launch mail or info screens. Each download registers a
 * completion receiver that stays in receivers until its own broadcast arrives or onDestroy clears
 * what is left. onPostCreate and onConfigurationChanged depend on the toggle that NetTest created.
 */
package com.branolia.result;

import adrt.ADRTLogCatReader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
	 
 	/**
 	 * Starting page, loaded once the WebView is set up; the drawer's menu_general item loads the
 	 * same address.
 	 */
 	String link = "https://2019.results.example";
 	private ActionBarDrawerToggle mDrawerToggle;
 	private WebView wv; private DrawerLayout mDrawerLayout;
	private Intent fp = new Intent(Intent.ACTION_GET_CONTENT);
  private AdView adView;
  // Download receivers still waiting; onDestroy unregisters them.
  private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
 	 @Override
	protected void onCreate(Bundle savedInstanceState) {
	                ADRTLogCatReader.onContext(this,"com.aide.ui"); 
	super.onCreate(savedInstanceState);
		setContentView(R.layout.main); 
		// NetTest also does the view setup, so the page starts loading even when this returns
		// false; only the dialog depends on the result.
		boolean conn =NetTest();
	if(conn == false ){
      AlertDialog.Builder alert= new AlertDialog.Builder(this);
       alert.setTitle("Error"); 
       // Not cancelable, so neither Back nor an outside tap can dismiss it and OK is the only way
       // out.
       alert.setMessage("Please connect to internet")
          .setCancelable(false)
          .setPositiveButton("OK",new ExitOnClickListener()); 

     alert.create().show();
     }
 	}   
private boolean NetTest ()
{
	  ConnectivityManager cnm  =(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	  // getActiveNetworkInfo gives null when no network is active, and that null is what the
	  // return value reports as false.
	  NetworkInfo net =  cnm.getActiveNetworkInfo(); 

       tb = findViewById(R.id.toolbar);
		setSupportActionBar(tb);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mDrawerLayout = findViewById(R.id.drawer_layout);


		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 0, 0);

		// Registered as the drawer listener so the toggle's indicator follows the drawer as it
		// slides open or closed.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		wv = findViewById(R.id.wv1);
 		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
 		fp.setType("image/*");
		fp.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
 
  		// Any WebViewClient, even the empty PageWebViewClient, makes link taps load inside this
  		// WebView instead of being handed to another app.
  		wv.setWebViewClient(new PageWebViewClient()); 
        wv.loadUrl(link); 
	
   
    // Needs wv and the layout to be set already, since it attaches the download listener to wv and
    // looks up the navigation view and ad container.
    _DownCode();
	return (net != null);
}
 class PageWebViewClient extends WebViewClient
{ 
	
}

private void _DownCode() { 
	 
		    
	wv.setDownloadListener(new DownloadListenerTwo());
  NavigationView nv = findViewById(R.id.navigation_view);
  nv.setNavigationItemSelectedListener(new NavigationItemListener());
  // Ad setup failures show up as a long toast and do not stop the activity.
  try {
      // Instantiate an AdView view
      adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
      LinearLayout adContainer = findViewById(R.id.banner_container);
      adContainer.addView(adView);
      adView.setAdListener(new BannerAdListener());
      adView.loadAd();
    } catch(Exception e) {
      Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
    }
}


class DownloadListenerOne implements DownloadListener
{ private final MainActivity activity = MainActivity.this;
 
	@Override
	public void onDownloadStart(final String URL, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
	try 
	{ 
	   final Uri source = Uri.parse(URL);
          final DownloadManager.Request request = new DownloadManager.Request(source);
          final String cookies = CookieManager.getInstance().getCookie(URL);
          request.addRequestHeader("cookie", cookies);
          request.addRequestHeader("User-Agent", userAgent);
          request.setDescription("Downloading file...");
          request.setTitle(URLUtil.guessFileName(URL, contentDisposition, mimetype));
          request.allowScanningByMediaScanner();
          request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
          final String rootPath = Environment.getExternalStorageDirectory().getPath() + "/Download";
          final File rootDirectory = new File(rootPath);
          if (!rootDirectory.exists() && !rootDirectory.mkdirs()) {
              Log.e("TravellerLog ::", "Problem creating Image folder");
          }
          request.setDestinationInExternalPublicDir("/Download", URLUtil.guessFileName(URL, contentDisposition, mimetype));
          ((DownloadManager)this.activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
          showMessage("Downloading File....");
          final DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
          this.activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
          }
          catch (final Exception e) {
            showMessage(e.toString());
           }
	}
       
      private void showMessage(String message)
      {      
      Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
      }
        
   class DownloadCompleteReceiver extends BroadcastReceiver
      {
        
		private final DownloadListenerOne listener = DownloadListenerOne.this;
		
         @Override
         public void onReceive(final Context context, final Intent intent) {
             this.listener.showMessage("Download Complete!");
             listener.activity.unregisterReceiver(this);
           }
         }
     }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Matches the drawer indicator to the drawer's restored open or closed state; mDrawerToggle
    // exists at this point only because onCreate ran NetTest.
    mDrawerToggle.syncState();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mDrawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Activate the navigation drawer toggle
    if (item.getItemId() == android.R.id.home) {
      // The home button opens the drawer from the start edge instead of navigating up.
      mDrawerLayout.openDrawer(GravityCompat.START);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back steps through the WebView's page history first; only when no history is left does the
    // activity handle it and close.
    if (wv.canGoBack()) {
      wv.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    // Unregisters receivers of downloads still in progress so none stays registered to a destroyed
    // activity; finished downloads have already removed their receivers.
    for (BroadcastReceiver receiver : receivers) {
      unregisterReceiver(receiver);
    }
    super.onDestroy();
  }
  
	class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener
  	{

		private final MainActivity activity = MainActivity.this;
		private Intent intent;
		private Intent chooser;

		/**
		 * Marks the item and closes the drawer, then either points the shared WebView at another
		 * year's page or starts an outside activity; returning true keeps the item shown as
		 * selected.
		 */
		@Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {
    // update highlighted item in the navigation menu
   menuItem.setChecked(true);
  mDrawerLayout.closeDrawers();

    // handle navigation
  switch (menuItem.getItemId()) { 
		case R.id.menu_main:
			activity.wv.loadUrl("https://www.results.example"); 
			break;
		case R.id.menu_web:
			activity.wv.loadUrl("https://2020.results.example"); 
			break;
		case R.id.menu_general:
			activity.wv.loadUrl("https://2019.results.example"); 
			break;
		case R.id.menu_other: 
        activity.wv.loadUrl("https://2018.results.example");
			break;
		case R.id.menu_other1:
        activity.wv.loadUrl("https://2017.results.example");
			break;
		case R.id.menu_other2:
        activity.wv.loadUrl("https://2016.results.example");
			break;
        case R.id.menu_facebook:
          // Builds an email to two fixed addresses and wraps it in a chooser so the user picks the
          // mail app.
          intent=new Intent(Intent.ACTION_SEND);
          
          intent.setData(Uri.parse("mailto:"));
          intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"first.contact@mail.example", "second.contact@mail.example"});
          intent.putExtra(Intent.EXTRA_SUBJECT, "Hello Friend!");
          intent.putExtra(Intent.EXTRA_TEXT, "could you help me a little...");
          intent.setType("message/rfc822");
          chooser =Intent.createChooser(intent, "Send Email");
          activity.startActivity(chooser);
           break; 
          case R.id.menu_info:
               Intent intent = new Intent(activity,webActivity.class);
               activity.startActivity(intent);
          break;
          
        }
     return true;
    }
  }

 /**
  * Download handler attached to the WebView: passes each download to the system DownloadManager
  * with the page's cookies and user agent so the site's session still applies, and saves the file
  * under the public Downloads directory with a name guessed from the URL, Content-Disposition and
  * MIME type.
  */
 class DownloadListenerTwo implements DownloadListener
{ private final MainActivity activity = MainActivity.this;
 
	@Override
	public void onDownloadStart(final String URL, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
	try 
	{ 
	  final Uri source = Uri.parse(URL);
          final DownloadManager.Request request = new DownloadManager.Request(source);
          final String cookies = CookieManager.getInstance().getCookie(URL);
          request.addRequestHeader("cookie", cookies);
          request.addRequestHeader("User-Agent", userAgent);
          request.setDescription("Downloading file...");
          request.setTitle(URLUtil.guessFileName(URL, contentDisposition, mimetype));
          request.allowScanningByMediaScanner();
          // The notification stays after the download finishes.
          request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
          final String rootPath = Environment.getExternalStorageDirectory().getPath() + "/Download";
          final File rootDirectory = new File(rootPath);
          // Creates the Download folder if it is missing; a failure is only logged and the request
          // still goes ahead.
          if (!rootDirectory.exists() && !rootDirectory.mkdirs()) {
              Log.e("TravellerLog ::", "Problem creating Image folder");
          }
          request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(URL, contentDisposition, mimetype));
          // enqueue returns the id that DownloadManager assigns; it is kept so the receiver can
          // tell this download's completion apart from others.
          final long id = ((DownloadManager)this.activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
          showMessage("Downloading File....");
          // A new receiver per download; it unregisters itself on its own download's
          // DOWNLOAD_COMPLETE broadcast.
          final DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(id);
          this.activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
          // Tracked in the activity's list so onDestroy can unregister it if the download has not
          // finished.
          this.activity.receivers.add(receiver);
          }
          catch (final Exception e) {
            showMessage(e.toString());
           }
	}
         
      private void showMessage(String message)
      {      
      Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
      }
        
   /**
    * DOWNLOAD_COMPLETE is broadcast for every finished download, so when two downloads run, both
    * receivers hear each completion and each must check the id.
    */
   class DownloadCompleteReceiver extends BroadcastReceiver
      {
        
		private final DownloadListenerTwo listener = DownloadListenerTwo.this;
		private final long id;
		
		DownloadCompleteReceiver(long id) {
			this.id = id;
		}
		
         @Override
         public void onReceive(final Context context, final Intent intent) {
             // A missing id extra reads as -1, which never equals an enqueued id, so that
             // broadcast is ignored. Example: with downloads 5 and 6 running, the broadcast for 6
             // reaches receiver 5, which returns here and stays registered.
             if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                 return;
             }
             this.listener.showMessage("Download Complete!");
             listener.activity.unregisterReceiver(this);
             // Removed from the list after unregistering so onDestroy does not unregister it a
             // second time, which would throw.
             listener.activity.receivers.remove(this);
           }
         }
     }
  /**
   * Reports ad load failures as a long toast; the other callbacks do nothing.
   */
  class BannerAdListener implements AdListener
{ private final MainActivity activity = MainActivity.this;
  
  @Override
  public void onError(Ad ad, AdError adError) {
    // Ad error callback
    Toast.makeText(
        activity,
        "Error: " + adError.getErrorMessage(),
        Toast.LENGTH_LONG)
        .show();
  }

  @Override
  public void onAdLoaded(Ad ad) {
    // Ad loaded callback
  }

  @Override
  public void onAdClicked(Ad ad) {
    // Ad clicked callback
  }

  @Override
  public void onLoggingImpression(Ad ad) {
    // Ad impression logged callback
  }
}
 /**
  * Handles the no-network dialog's only button by ending the activity.
  */
 class ExitOnClickListener implements DialogInterface.OnClickListener 
    { private final MainActivity activity = MainActivity.this;
      
        @Override
        public void onClick(DialogInterface dialog,int which) 
        {
            activity.finish();
        }
    }
Toolbar tb; 
}
