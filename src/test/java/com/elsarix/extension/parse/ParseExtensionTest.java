/*
 * Runs the Parse extension end to end under Robolectric, with AIR stood in for by AppEntry and the
 * FRE classes. Each test clears the static flags that outlive a test, launches AppEntry so
 * getActivity has something to return, and then loads the extension through Host to get a context.
 * Functions are called by name with Host.call, and the status event codes are read back, oldest
 * first, with Host.events. Pushes arrive as broadcasts that carry the Parse channel and data
 * extras. The main looper is idled after each one, so that it is delivered before notifications or
 * started activities are checked.
 */
package com.elsarix.extension.parse;

import static com.elsarix.extension.Host.call;
import static com.elsarix.extension.Host.events;
import static com.elsarix.extension.Host.object;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.elsarix.extension.Host;
import com.elsarix.extension.parse.activities.ParseCallbackActivity;
import com.elsarix.extension.parse.util.ApplicationState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParseExtensionTest
{
	/**
	 * The action the app's own tapped notifications broadcast; the test without the manifest
	 * receiver sends it directly to check that a permission guards it.
	 */
	private static final String SELECTED = "air.com.helpmehelpyouapp.app.PARSE_NOTIFICATION_SELECTED";

	private Application application;
	private ParseExtension extension;
	private FREContext context;

	@Before
	public void setUp()
	{
		// Both flags are static, so they survive from one test to the next; without this reset,
		// every setupApplication after the first test would return false.
		ParseHelper.isInitialised = false;
		ApplicationState.applicationActive = false;
		application = RuntimeEnvironment.getApplication();
		extension = new ParseExtension();
	}

	/**
	 * AppEntry is created before the extension is loaded, so the context's getActivity finds it; a
	 * null launch is a plain start, and a push intent stands for a start from a notification.
	 */
	private void start( Intent launch ) throws Exception
	{
		Robolectric.buildActivity( AppEntry.class, launch ).setup();
		context = Host.load( extension );
	}

	private void setUpParse() throws Exception
	{
		start( null );
		assertTrue( call( context, "setupApplication", "app-id", "client-key" ).getAsBool() );
	}

	/**
	 * Every push uses channel "news". The same intent shape serves received pushes, SELECTED taps,
	 * launch intents and the callback activity.
	 */
	private static Intent push( String action, String data )
	{
		return new Intent( action ).putExtra( "com.parse.Channel", "news" ).putExtra( "com.parse.Data", data );
	}

	/**
	 * Returns every notification now showing, not just new ones, so sizes add up across calls
	 * within a test.
	 */
	private List<Notification> receive( String data )
	{
		application.sendBroadcast( push( "com.parse.push.intent.RECEIVE", data ) );
		ShadowLooper.idleMainLooper();
		return shadowOf( (NotificationManager)application.getSystemService( Context.NOTIFICATION_SERVICE ) ).getAllNotifications();
	}

	@Test
	public void isSupported() throws Exception
	{
		start( null );
		assertTrue( call( context, "isSupported" ).getAsBool() );
	}

	@Test
	public void setsUpOnceAndAgainOnTheNextLaunch() throws Exception
	{
		setUpParse();
		assertEquals( Arrays.asList( "parse:register:success" ), events( context ) );
		// A second setup, even with other keys, returns false and leaves the first app id stored.
		assertFalse( call( context, "setupApplication", "other", "key" ).getAsBool() );

		// Clearing the flag and calling onCreate stands for the next process launch: the app must
		// set Parse up again on its own, and the stored id is still "app-id".
		ParseHelper.isInitialised = false;
		application.onCreate();
		assertTrue( ParseHelper.isInitialised );
		assertEquals( "app-id", application.getSharedPreferences( "com.parse", 0 ).getString( "applicationId", null ) );
	}

	@Test
	public void subscribesAndUnsubscribesChannels() throws Exception
	{
		start( null );
		// Subscribing before setup fails and stores nothing.
		assertFalse( call( context, "subscribe", object( "name", "news" ) ).getAsBool() );
		assertTrue( call( context, "setupApplication", "app-id", "client-key" ).getAsBool() );
		assertTrue( call( context, "subscribe", object( "name", "news" ) ).getAsBool() );
		assertTrue( call( context, "subscribe", object( "name", "sport" ) ).getAsBool() );
		// A repeat subscribe still succeeds but is not stored twice: news, sport, news, then minus
		// sport, leaves just ["news"].
		assertTrue( call( context, "subscribe", object( "name", "news" ) ).getAsBool() );
		assertTrue( call( context, "unsubscribe", object( "name", "sport" ) ).getAsBool() );
		FREArray channels = (FREArray)call( context, "getSubscriptions" );
		assertEquals( 1, channels.getLength() );
		assertEquals( "news", channels.getObjectAt( 0 ).getAsString() );
	}

	@Test
	public void keepsOneInstallationId() throws Exception
	{
		setUpParse();
		String id = call( context, "getCurrentInstallation" ).getProperty( "installationId" ).getAsString();
		// 36 is the length of a hyphenated UUID string; the second call must give the same id.
		assertEquals( 36, id.length() );
		assertEquals( id, call( context, "getCurrentInstallation" ).getProperty( "installationId" ).getAsString() );
	}

	@Test
	public void activationSetsTheForegroundStateAndRecordsAnAppOpen() throws Exception
	{
		setUpParse();
		call( context, "applicationActivate", true );
		assertTrue( ApplicationState.applicationActive );
		call( context, "applicationActivate", false );
		assertFalse( ApplicationState.applicationActive );
		// The two calls record a single open between them, so only one of the two states counts.
		assertEquals( 1, application.getSharedPreferences( "com.parse", 0 ).getInt( "appOpened", 0 ) );
	}

	@Test
	public void pushInTheForegroundIsDispatchedWithoutANotification() throws Exception
	{
		setUpParse();
		// Set directly rather than through applicationActivate, so no app open is recorded.
		ApplicationState.applicationActive = true;
		assertTrue( receive( "{\"alert\":\"Hello 100%\"}" ).isEmpty() );
		assertEquals( Arrays.asList( "parse:register:success", "parse:notification:received:foreground", "parse:notification:received" ), events( context ) );
		// Third event, index 2: its level carries the payload text, percent sign and all,
		// unchanged.
		assertTrue( context.getStatusEvents().get( 2 )[1].contains( "Hello 100%" ) );
	}

	@Test
	public void pushInTheBackgroundOrWithoutContextShowsANotification() throws Exception
	{
		setUpParse();
		List<Notification> shown = receive( "{\"alert\":\"Hello\",\"id\":7}" );
		assertEquals( 1, shown.size() );
		// With no contentTitle in the payload the title falls back to "HelpMeHelpYou"; the next
		// push sets "News".
		assertEquals( "HelpMeHelpYou", shown.get( 0 ).extras.getCharSequence( Notification.EXTRA_TITLE ).toString() );
		assertEquals( "Hello", shown.get( 0 ).extras.getCharSequence( Notification.EXTRA_TEXT ).toString() );
		// The same id 7 replaces the shown notification, so the count stays at 1.
		shown = receive( "{\"alert\":\"Again\",\"id\":7,\"contentTitle\":\"News\"}" );
		assertEquals( 1, shown.size() );
		assertEquals( "News", shown.get( 0 ).extras.getCharSequence( Notification.EXTRA_TITLE ).toString() );
		// A payload without an alert still raises a background event but adds no notification, so
		// the count is still 1.
		assertEquals( 1, receive( "{\"id\":8}" ).size() );
		// Text that is not JSON raises only "extension:error", with no received event.
		receive( "not json" );
		assertEquals( Arrays.asList( "parse:register:success", "parse:notification:received:background", "parse:notification:received:background",
				"parse:notification:received:background", "extension:error" ), events( context ) );

		// With the context disposed, pushes still show notifications: id 9 joins id 7, giving 2.
		extension.dispose();
		assertEquals( 2, receive( "{\"alert\":\"Hello\",\"id\":9}" ).size() );
	}

	@Test
	public void tappedNotificationOpensTheAppWithThePush() throws Exception
	{
		setUpParse();
		receive( "{\"alert\":\"First\",\"id\":1}" );
		receive( "{\"alert\":\"Second\",\"id\":2}" );
		// Taps the first of the two notifications. The started activity must carry its channel,
		// and notificationString its "First" payload.
		shadowOf( (NotificationManager)application.getSystemService( Context.NOTIFICATION_SERVICE ) ).getNotification( 1 ).contentIntent.send();
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf( application ).getNextStartedActivity();
		assertEquals( AppEntry.class.getName(), opened.getComponent().getClassName() );
		assertEquals( "news", opened.getStringExtra( "com.parse.Channel" ) );
		assertTrue( ParseNotificationsReceiver.notificationString.contains( "First" ) );
		// Index 3 follows register and the two background events.
		assertEquals( "parse:notification:received", events( context ).get( 3 ) );
	}

	@Test
	public void withoutTheManifestReceiverOnlyTheAppsOwnTapsAreTaken() throws Exception
	{
		// Removes the manifest receiver and any registered ones, so only what setupApplication
		// registers can take SELECTED.
		shadowOf( application.getPackageManager() ).removeReceiver( new ComponentName( application, ParseNotificationsReceiver.class ) );
		shadowOf( application ).clearRegisteredReceivers();
		ParseHelper.notificationsReceiver = null;
		setUpParse();
		// Robolectric sends every broadcast as this app: without the signature permission in its
		// package it stands for another app, and with the permission granted for the app itself.
		shadowOf( application.getPackageManager() ).getInternalMutablePackageInfo( application.getPackageName() ).requestedPermissions = new String[ 0 ];
		application.sendBroadcast( push( SELECTED, "{\"alert\":\"Foreign\"}" ) );
		ShadowLooper.idleMainLooper();
		// A broadcast treated as coming from another app must start nothing.
		assertNull( shadowOf( application ).getNextStartedActivity() );
		shadowOf( application ).grantPermissions( "air.com.helpmehelpyouapp.app.permission.PARSE_NOTIFICATION_SELECTED" );
		application.sendBroadcast( push( SELECTED, "{\"alert\":\"Hello\"}" ) );
		ShadowLooper.idleMainLooper();
		assertEquals( AppEntry.class.getName(), shadowOf( application ).getNextStartedActivity().getComponent().getClassName() );
	}

	@Test
	public void launchWithAPushReportsIt() throws Exception
	{
		start( push( Intent.ACTION_MAIN, "{\"alert\":\"Hello\"}" ) );
		// Any function call comes before the check; with no setup, the launch push is the only
		// event.
		call( context, "getSubscriptions" );
		assertEquals( Arrays.asList( "parse:notification:received" ), events( context ) );
		assertTrue( context.getStatusEvents().get( 0 )[1].contains( "news" ) );
	}

	@Test
	public void callbackActivityOpensTheAppAndReportsThePush() throws Exception
	{
		start( null );
		// A null action and "{}" data: the activity must pass the channel on to the app it starts,
		// report the push, and finish.
		ParseCallbackActivity callback = Robolectric.buildActivity( ParseCallbackActivity.class, push( null, "{}" ) ).setup().get();
		assertEquals( "news", shadowOf( callback ).getNextStartedActivity().getStringExtra( "com.parse.Channel" ) );
		assertEquals( Arrays.asList( "parse:notification:received" ), events( context ) );
		assertTrue( callback.isFinishing() );
	}
}
