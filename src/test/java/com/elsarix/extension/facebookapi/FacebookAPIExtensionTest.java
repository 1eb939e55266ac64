/*
 * Drives the Facebook dialog activity the extension starts, with a session already open. Web
 * dialog tests find the dialog's WebView and hand its client a redirect URL, as the page would on
 * finishing. The outcome is checked in the status event codes and their JSON data, which carries
 * the callback name. The native tests fake the Facebook app in the package manager and its version
 * provider. The last test clears the static FacebookAPIExtension.context before the activity is
 * created.
 */
package com.elsarix.extension.facebookapi;

import static com.elsarix.extension.Host.array;
import static com.elsarix.extension.Host.call;
import static com.elsarix.extension.Host.events;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.elsarix.extension.Host;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.internal.NativeProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookAPIExtensionTest
{
	private AppEntry app;
	private FREContext context;

	@Before
	public void setUp()
	{
		app = Host.start();
		context = Host.load( new FacebookAPIExtension() );
		// The session comes from a client token and has no permissions; the dialogs need a session
		// to be open.
		Session.openActiveSessionWithAccessToken( app, AccessToken.createFromExistingAccessToken( "token", null, null, AccessTokenSource.CLIENT_TOKEN, null ), null );
	}

	private FacebookAPIDialogActivity open( String method, String dialogType ) throws Exception
	{
		assertTrue( call( context, "dialog", method, array( "link", "message" ), array( "http://example.com", "hi" ), "onDone", dialogType ).getAsBool() );
		return Robolectric.buildActivity( FacebookAPIDialogActivity.class, shadowOf( app ).getNextStartedActivity() ).setup().get();
	}

	/**
	 * Searches the view tree depth first and returns the first WebView, or null if there is none.
	 */
	private static WebView webView( View view )
	{
		if ( view instanceof WebView )
		{
			return (WebView)view;
		}
		for ( int i = 0; view instanceof ViewGroup && i < ( (ViewGroup)view ).getChildCount(); i++ )
		{
			WebView found = webView( ( (ViewGroup)view ).getChildAt( i ) );
			if ( found != null )
			{
				return found;
			}
		}
		return null;
	}

	private FacebookAPIDialogActivity redirect( String method, String dialogType, String url ) throws Exception
	{
		FacebookAPIDialogActivity activity = open( method, dialogType );
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = webView( dialog.getWindow().getDecorView() );
		// Calling the client directly stands in for the page redirecting to this URL.
		shadowOf( web ).getWebViewClient().shouldOverrideUrlLoading( web, url );
		return activity;
	}

	@Test
	public void feedThroughTheWebDialogReportsPostCancelOrError() throws Exception
	{
		assertTrue( redirect( "feed", "", "fbconnect://success?post_id=42" ).isFinishing() );
		String loaded = shadowOf( webView( ShadowDialog.getLatestDialog().getWindow().getDecorView() ) ).getLastLoadedUrl();
		assertTrue( loaded.contains( "dialog/feed" ) && loaded.contains( "link=http" ) );
		// The event data is JSON whose "data" field is itself JSON text holding postId 42, next to
		// the callback name.
		assertEquals( "{\"data\":\"{ \\\"postId\\\": \\\"42\\\" }\",\"callback\":\"onDone\"}", context.getStatusEvents().get( 0 )[1] );
		// A success redirect with no post_id is reported as cancelled.
		assertTrue( redirect( "feed", "", "fbconnect://success" ).isFinishing() );
		// An error_code in the redirect is reported as an error, here with the web dialog type
		// asked for explicitly.
		assertTrue( redirect( "feed", FacebookAPIDialogActivity.DIALOG_TYPE_WEB, "fbconnect://success?error_code=100&error_message=Bad" ).isFinishing() );
		assertEquals( Arrays.asList( "facebookapi:dialog:completed", "facebookapi:dialog:cancelled", "facebookapi:dialog:error" ), events( context ) );
	}

	@Test
	public void appRequestsThroughTheWebDialogReportTheRequest() throws Exception
	{
		assertTrue( redirect( "apprequests", "", "fbconnect://success?request=99" ).isFinishing() );
		assertEquals( "facebookapi:dialog:completed", events( context ).get( 0 ) );
		// For app requests the event data carries the request id from the redirect.
		assertTrue( context.getStatusEvents().get( 0 )[1].contains( "request=99" ) );
	}

	@Test
	public void nativeFeedSharesTheLinkThroughTheFacebookApp() throws Exception
	{
		// The Facebook app as a debuggable app on an emulator build ("generic") sees it: no check
		// of Facebook's signature, and the versions that its platform provider lists.
		ShadowBuild.setBrand( "generic" );
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		ComponentName platform = new ComponentName( "com.facebook.katana", "com.facebook.katana.PlatformActivity" );
		shadowOf( app.getPackageManager() ).addActivityIfNotPresent( platform );
		IntentFilter filter = new IntentFilter( "com.facebook.platform.PLATFORM_ACTIVITY" );
		filter.addCategory( Intent.CATEGORY_DEFAULT );
		shadowOf( app.getPackageManager() ).addIntentFilterForActivity( platform, filter );
		// The SDK asks for the versions several times, and closes the answer each time.
		RoboCursor versions = new RoboCursor()
		{
			@Override
			public void close()
			{
				// Rewinding to before the first row lets the next reading start over instead of
				// finding the cursor past its end.
				moveToPosition( -1 );
			}
		};
		versions.setColumnNames( Arrays.asList( "version" ) );
		versions.setResults( new Object[][] { { NativeProtocol.PROTOCOL_VERSION_20130618 }, { NativeProtocol.PROTOCOL_VERSION_20141218 } } );
		shadowOf( app.getApplication().getContentResolver() ).setCursor( Uri.parse( "content://com.facebook.katana.provider.PlatformProvider/versions" ), versions );

		// With the platform activity and the versions in place, the native dialog starts the
		// Facebook app for a result, passing the link in its method arguments.
		Intent share = shadowOf( open( "feed", FacebookAPIDialogActivity.DIALOG_TYPE_NATIVE ) ).getNextStartedActivityForResult().intent;
		assertEquals( "http://example.com", share.getBundleExtra( NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS ).getString( NativeProtocol.METHOD_ARGS_LINK ) );
	}

	@Test
	public void nativeOpenGraphWithoutTheFacebookAppReportsAnError() throws Exception
	{
		// No Facebook app is faked here, so no web dialog is shown as a fallback, and the activity
		// finishes with one error event.
		FacebookAPIDialogActivity activity = open( "opengraph", FacebookAPIDialogActivity.DIALOG_TYPE_NATIVE );
		assertNull( ShadowDialog.getLatestDialog() );
		assertTrue( activity.isFinishing() );
		assertEquals( Arrays.asList( "facebookapi:dialog:error" ), events( context ) );
		assertTrue( context.getStatusEvents().get( 0 )[1].contains( "onDone" ) );
	}

	@Test
	public void withoutAnExtensionContextTheActivityFinishes() throws Exception
	{
		call( context, "dialog", "feed", array(), array(), "onDone", "" );
		// The activity is created after the static context is cleared, and the activity finishes.
		FacebookAPIExtension.context = null;
		assertTrue( Robolectric.buildActivity( FacebookAPIDialogActivity.class, shadowOf( app ).getNextStartedActivity() ).setup().get().isFinishing() );
	}
}
