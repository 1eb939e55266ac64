/*
 * Activity that shows one Facebook dialog and reports its outcome through the extension context.
 * Intent extras under the extrasId prefix give the request method, a params bundle, a callback id
 * and an optional dialog-type override. The context's preferred dialog type, or the override,
 * picks native app UI (FacebookDialog) or web UI (WebDialog). Native falls back to web for
 * apprequests, or when the device can't present the native dialog. Native results come back
 * through onActivityResult via UiLifecycleHelper, and web results come through onComplete. Each
 * outcome dispatches a completed, cancelled or error event tagged with the callback id, then
 * finishes the activity.
 */
package com.elsarix.extension.facebookapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.elsarix.extension.facebookapi.events.FacebookAPIEvent;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates a dialog that is on top of the game's current context (activity).
 */
public class FacebookAPIDialogActivity extends Activity implements WebDialog.OnCompleteListener
{
	/**
	 * Dialog type values, compared case-insensitively; osIntegrated is handled exactly like
	 * native.
	 */
	public static String DIALOG_TYPE_NATIVE 		= "fbDialogType:native";
	public static String DIALOG_TYPE_WEB 			= "fbDialogType:web";
	public static String DIALOG_TYPE_OS_INTEGRATED = "fbDialogType:osIntegrated";
	
	/**
	 * Prefix for every intent extra key read here: ".method", ".params", ".callback",
	 * ".dialogMethod" and ".imageData".
	 */
	public static String extrasId = "com.elsarix.extension.facebookapi.FacebookAPIDialogActivity";
	
	
	private FacebookAPIContext 		_context = null;
	
	/**
	 * Created only on the native path; each lifecycle override checks it for null, so the web path
	 * skips the helper.
	 */
	private UiLifecycleHelper							_uiHelper;
	private Session.StatusCallback						_uiDialogCallback;
	
	public static final String 				TAG = FacebookAPIExtension.ID+"::"+FacebookAPIDialogActivity.class.getSimpleName();
	
	
	private WebDialog 									_webDialog;
	private FacebookDialog								_shareDialog;
	
	private Boolean _isWebDialog = false;		
	
	
	private String _method;
	/**
	 * Passed unchanged as the last argument of every dispatchEvent, so the caller can match each
	 * result to its request.
	 */
	private String _callback;
	
	private String _dialogMethod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate( savedInstanceState );
		
		_context = (FacebookAPIContext)FacebookAPIExtension.context;
		
		// Without a context there is nowhere to report results, so the activity closes before
		// reading any extras.
		if (_context == null)
		{
			finish();
			return;
		}
		
		// get the dialog type from the Facebook API context
		_dialogMethod = _context.getPreferredDialogType();
		
		Bundle extras = getIntent().getExtras();
		
		_method = extras.getString( FacebookAPIDialogActivity.extrasId + ".method" );
		Bundle params = extras.getBundle( FacebookAPIDialogActivity.extrasId + ".params" );
		_callback = extras.getString( FacebookAPIDialogActivity.extrasId + ".callback" );
		
		
		String dMethod = extras.getString( FacebookAPIDialogActivity.extrasId + ".dialogMethod" );

		String receiverId = params.getString("to");
		List<String> invitesToSend = Arrays.asList();
		
		if (params.getString("friends") != null)
		{
			String invitesToSendArray[] = params.getString("friends").split(",");
			invitesToSend = Arrays.asList( invitesToSendArray );
		}
		
		
		
		// use the default dialog type if nothing is found
		Boolean isDefaultMethodWebMethod = _dialogMethod.equalsIgnoreCase(DIALOG_TYPE_WEB);
		// If the preferred type matches none of the three values, both flags are false and the
		// request takes the web path.
		Boolean isDefaultMethodNativeUi = (_dialogMethod.equalsIgnoreCase(DIALOG_TYPE_NATIVE) || _dialogMethod.equalsIgnoreCase(DIALOG_TYPE_OS_INTEGRATED));

		// check if the user has specified which type to use and override the default
		if (dMethod != null && dMethod.length() > 0)
		{
			// A non-empty override replaces both flags, so an unrecognised override value also
			// leads to the web path.
			isDefaultMethodWebMethod = dMethod.equalsIgnoreCase(DIALOG_TYPE_WEB);
			isDefaultMethodNativeUi =  (dMethod.equalsIgnoreCase(DIALOG_TYPE_NATIVE) || dMethod.equalsIgnoreCase(DIALOG_TYPE_OS_INTEGRATED));
		}

		Boolean callNativeDialog;

		/**
		 * Quick checks before running the dialog to see if it is available to run.
		 * If not falls back to the other method. By default it uses canPresent</type>Dialog 
		 * to do this.
		 */
		Log.i(TAG, "Dialog activity requested, current request type: " + _method);
		// A native request is switched to web before any UI is built whenever the native dialog
		// can't be used for this method.
		if (isDefaultMethodNativeUi)
		{
			// an exception is apprequests, which is handled via web
			if (_method.equalsIgnoreCase("apprequests"))
			{
				isDefaultMethodNativeUi = false;
				isDefaultMethodWebMethod = true;
				
			}
			else if (_method.equalsIgnoreCase("opengraph"))
			{
				// opengraph check
				if (!FacebookDialog.canPresentOpenGraphActionDialog(_context.getActivity().getApplicationContext(),							
						FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG))
				{
					isDefaultMethodNativeUi = false;
					isDefaultMethodWebMethod = true;
				}
			}
			else
			{
				// Every method other than apprequests and opengraph, feed included, is checked
				// against the share dialog feature.
				if (!FacebookDialog.canPresentShareDialog(_context.getActivity().getApplicationContext(),							
						FacebookDialog.ShareDialogFeature.SHARE_DIALOG))
				{
					isDefaultMethodNativeUi = false;
					isDefaultMethodWebMethod = true;					
				}
			}
		}
			
		
		callNativeDialog = isDefaultMethodNativeUi;
		
	
		
		if (callNativeDialog)
		{
			Log.i( TAG, "Dialog activity using native app UI" );
			
			_uiDialogCallback = new UIDialogStatusCallback();
			
			_uiHelper = new UiLifecycleHelper( this, _uiDialogCallback );
			// The helper must get onCreate here so it can track the dialog call started below and
			// receive its result.
			_uiHelper.onCreate( savedInstanceState );	
			
			if (_method.equals("feed")) 
			{				
				Log.d(TAG, "Called ShareDialog show");
				Log.d(TAG, "Using link: " + params.getString("link"));
				// This check only logs; the share dialog is built whether or not it passes.
				if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
						FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
					Log.d(TAG, "CAN PRESENT THE DIALOG");
				}
					 
				// create a new ShareDialogBuilder with a link, picture, description
				_shareDialog = new FacebookDialog.ShareDialogBuilder( this )
					.setLink( params.getString("link") )											// the shared link
					.setCaption(params.getString("caption")) 										// displayed under the name
					.setName( params.getString("name") ) 											// title of the call to action
					.setDescription( params.getString("description") )								// call to action description
					.setPicture( params.getString("picture") )										// full url of the image
					.setRef( params.getString("ref") )												// used for tracking where the dialog was clicked from (in the app)
					.build();
					
			}
			else if (_method.equals("opengraph"))
			{
				String nameSpace 			= params.getString("namespace");
				String nativeObjectType		= params.getString("object");
				String nativeActionName		= params.getString("action");
				// Example: namespace "myapp" with object "meal" gives type "myapp:meal", and
				// action "eat" later becomes "myapp:eat".
				String targetPath			= nameSpace + ":" + nativeObjectType;
				// Bundle.getBoolean returns false when the key is absent, so images count as not
				// user-generated by default.
				Boolean imageGenerated		= params.getBoolean("isUserGeneratedImage");

				
				// Here are all the open graph variables set
				// Note that we do some setting before the tag using the
				// setProperty call while others use the setter after the action
				// is defined
				
				OpenGraphObject openGraphObj = OpenGraphObject.Factory.createForPost( targetPath );
				openGraphObj.setProperty("title", params.getString("title"));
				openGraphObj.setProperty("image", params.getString("imageUrl"));
				openGraphObj.setProperty("url", params.getString("link"));
				openGraphObj.setProperty("description", params.getString("description"));
				
				List<Bitmap> imgList = null;
				
				// an optional bitmap passed with the intent is attached to the object
				Bitmap bitmapImage = getIntent().getParcelableExtra(FacebookAPIDialogActivity.extrasId + ".imageData");
				
				if (bitmapImage != null)
				{
					// To the list
					imgList = new ArrayList<Bitmap>();					
					imgList.add(bitmapImage);
				}

					
				
				// Now set the action data of the dialog
				
				// apparently must use GraphObject.Factory.create
				OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
				// The object is stored on the action under its object type name, and the same name
				// is passed to the builder below as the property to preview.
				action.setProperty(nativeObjectType, openGraphObj);
				
				
				// if message has been specified
				if ((params.getString("userMessage") != null) && !params.getString("userMessage").equals(""))
				{
					action.setMessage(params.getString("userMessage"));
				}
				
				// if tagged friends specified
				if ((params.getString("friends") != null) && !params.getString("friends").equals(""))
				{
					// Tagged friends come as comma-separated ids, so "1,2" becomes two GraphUser
					// tags that carry only an id.
					String invitesToSendArray[] = params.getString("friends").split(",");
					
					List<GraphUser> actionFriends = new ArrayList<GraphUser>();
					
					for( int i = 0; i < invitesToSendArray.length; i++)
					{
						GraphUser u = GraphObject.Factory.create(GraphUser.class); 
						u.setId( invitesToSendArray[i]);
						actionFriends.add(u);
					}
					
					action.setTags(actionFriends);
					
				}
				
				// if there is a place
				if ((params.getString("placeId") != null) && !params.getString("placeId").equals(""))
				{
					GraphPlace place = GraphObject.Factory.create(GraphPlace.class);
					place.setId(params.getString("placeId"));
					action.setPlace(place);
				}
				
				
				// create the dialog
				if (null == imgList)
				{
					_shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(this, 
							action, nameSpace + ":" + nativeActionName, nativeObjectType)
							.build();
				}
				else
				{
					_shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(this, 
							action, nameSpace + ":" + nativeActionName, nativeObjectType)
							.setImageAttachmentsForObject(nativeObjectType, imgList, imageGenerated)
							.build();
				}			
				
			}
			
			// present() launches the native dialog, and tracking its pending call lets the helper
			// match the result delivered to onActivityResult.
			_uiHelper.trackPendingDialogCall( _shareDialog.present() );
		}
		else  
		{
			Log.i( TAG, "Dialog activity using web UI" );
			
			// Android requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_LEFT_ICON);
			setContentView(R.layout.com_facebook_login_activity_layout);
			
			if (_method.equals("feed"))
			{
				_webDialog = (new WebDialog.FeedDialogBuilder( this, 
						_context.getSession(), 
						params ) )
						.setOnCompleteListener( this )
						.build();
				_webDialog.show();
			} 
			else if (_method.equals("apprequests"))
			{
				
				// The requests dialog is only built here; the shared null check below shows it.
				_webDialog = (new WebDialog.RequestsDialogBuilder( this, 
						_context.getSession(), 
						params ) )
						.setOnCompleteListener( this )
						.build();
			}
			else if (_method.equals("opengraph"))
			{
				
				// Open Graph isn't supported on the web, so the caller gets an error and the
				// activity closes.
				_context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, "Open Graph isn't supported on the web", _callback );
				// _webDialog stays null on this branch, so nothing is shown after finishing.
				finish();
					
			}
			
			if (_webDialog != null) {
				
				_webDialog.show();	

			}
			
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult( requestCode, resultCode, data );
		
		// Only the native path creates the helper, so web dialog results never go through here.
		if (_uiHelper != null) {
			_uiHelper.onActivityResult( requestCode, resultCode, data, new FacebookDialog.Callback()
			{
				@Override
				public void onError( FacebookDialog.PendingCall pendingCall, Exception error, Bundle data )
				{
					// A "cancel" completion gesture is reported as a cancellation; any other error
					// is reported with the exception's text.
					String gesture = FacebookDialog.getNativeDialogCompletionGesture( data );
					
					
					if (gesture != null && gesture.equalsIgnoreCase("cancel"))
					{
						Log.e(TAG, "Dialog error - was cancelled");
						
						_context.dispatchEvent( FacebookAPIEvent.DIALOG_CANCELLED, null, "User cancelled", _callback );
					}
					else
					{					
						Log.e( TAG, String.format( "Dialog error: %s", error.toString() ) );
						_context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, error.toString(), _callback );
					}
					
					finish();
				}

				
				@Override
				public void onComplete( FacebookDialog.PendingCall pendingCall, Bundle data )
				{ 
					
					
					// Not completed means error; completed with no gesture means error; gesture
					// "cancel" means cancelled. Any other gesture is a success whose data is the
					// post id as JSON, e.g. { "postId": "123_456" }.
					boolean isNativeDialogComplete = FacebookDialog.getNativeDialogDidComplete( data );
					String gesture = FacebookDialog.getNativeDialogCompletionGesture( data );
					String postId = FacebookDialog.getNativeDialogPostId(data);
					
					if (!isNativeDialogComplete) 
					{
						_context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, "Dialog did not complete. Unknown reason", _callback );
					}
					else {					
					
						if (gesture == null) {
							_context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, "Dialog error, Unknown reason", _callback );
						}
						else {
							if (gesture.equalsIgnoreCase("cancel"))
							{
								Log.e(TAG, "Dialog complete: cancelled");						
								_context.dispatchEvent( FacebookAPIEvent.DIALOG_CANCELLED, null, "User cancelled", _callback );
								
							}
							else
							{
								Log.e(TAG, "Dialog complete gesture: " + gesture);
								Log.e(TAG, "Dialog complete post ID: " + postId);

								String message = "{ \"postId\": \"" + postId + "\" }";
								_context.dispatchEvent( FacebookAPIEvent.DIALOG_COMPLETED, message, null, _callback );
							}						
						}
					}
					
					
					finish();
				}
			});
		}			
	}

	/**
	 * Called by the web dialog. On error it reports cancelled or error based on the exception
	 * type; otherwise it builds a result message from the returned values.
	 */
	@Override
	public void onComplete( Bundle values, FacebookException error )
	{
		
		if (_context == null) 
		{
			// no extension context to dispatch to
			finish();
			return;
		}
		
		if (error != null)
		{
			if (error instanceof FacebookServiceException) 
			{
				Log.e(TAG, "ERROR IS FacebookServiceException");

				/**
				 * A FacebookServiceException with errorCode 4201 is treated as a cancel
				 */
				if (error.toString().indexOf("facebookErrorCode: 4201") > -1) 
				{
					_context.dispatchEvent( FacebookAPIEvent.DIALOG_CANCELLED, null, "User *probably* cancelled the dialog. Facebook SDK is stupid.", _callback);
				}
				else
				{
					_context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, error.toString(), _callback);
				}
			} 
			else if (error instanceof FacebookOperationCanceledException)
			{
				Log.e(TAG, "Dispatching facebook dialog cancelled from onComplete");
				_context.dispatchEvent( FacebookAPIEvent.DIALOG_CANCELLED, null, "User cancelled", _callback );
			}
			else
			{
				Log.e(TAG, "Dispatching facebook dialog error from onComplete:: " + error.toString());
				_context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, error.toString(), _callback );
			}
		
			finish();

			return;
		}

		// A message that stays null is reported as a cancellation. That covers a feed without
		// post_id, apprequests without request, and any other method.
		String message = null;
		
		if (_method.equalsIgnoreCase("feed"))
		{
			
			final String postId = values.getString("post_id");
			if (postId == null)
			{
				message = null;
			} 
			else 
			{
				message = "{ \"postId\": \"" + postId + "\" }";
			}
		} 
		else if (_method.equalsIgnoreCase("apprequests"))
		{			
			final String requestId = values.getString("request");			
			if (requestId != null)
			{	
				// The message embeds all returned values, not just the request id. Example: values
				// {request:"42"} give { "request": "request=42" }.
				message = "{ \"request\": \"" + processBundleForParams(values) + "\" }";
			}
		}


	    
		if (message == null) {
			_context.dispatchEvent( FacebookAPIEvent.DIALOG_CANCELLED, null, "User cancelled", _callback );        	
	    }
	    else 
	    {
	        _context.dispatchEvent( FacebookAPIEvent.DIALOG_COMPLETED, message, null, _callback );
	    }
	    
	    finish();
	}
	
	
	
	/**
	 * The lifecycle overrides below forward to the helper only when the native path created it.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();	
		
		if (_uiHelper != null)
			_uiHelper.onResume();

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState( outState );
		
		if (_uiHelper != null)
			_uiHelper.onSaveInstanceState( outState );
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		
		if (_uiHelper != null)
			_uiHelper.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		if (_uiHelper != null)
			_uiHelper.onDestroy();
	}
	
	
	/**
	 * Joins the bundle into a query string with each value's toString URL-encoded as UTF-8. Key
	 * order follows the bundle's key set.
	 */
	protected String processBundleForParams(Bundle parameters)
	{	
		 StringBuilder urlBuilder = new StringBuilder();
		 	 
		 String[] keys = parameters.keySet().toArray( new String[0] );
		 for (int i = 0; i < keys.length; i++) 
		 {
	            // A separator comes before every key except the first, so keys a and b give
	            // "a=1&b=2".
	            if (i > 0) urlBuilder.append("&");
	     
	            try {
	            	urlBuilder.append(keys[i])
	                        .append("=")
	                        .append(URLEncoder.encode( parameters.get( keys[i] ).toString(), "utf-8") )
	                        ;
	            } catch (UnsupportedEncodingException e) {
	                e.printStackTrace();
	            }
       }
	    return urlBuilder.toString();
				
	}
	
	/**
	 * The callback only logs, so session state changes don't affect the dialog's reported outcome.
	 */
	private class UIDialogStatusCallback implements Session.StatusCallback 
	{		
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			Log.d(TAG, "UI Dialog callback!");
		}
	}
}
