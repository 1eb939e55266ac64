package com.elsarix.extension.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.events.ContactsEvent;
import com.elsarix.extension.contacts.objects.Contact;
import com.elsarix.extension.contacts.objects.ContactProperty;
import com.elsarix.extension.contacts.util.FREUtils;

import java.util.HashMap;

/**
 * Loads contact data from Android's ContactsContract Data table through the activity's
 * LoaderManager and merges the rows into a map of Contact objects keyed by contact id. A load call
 * clears the map and restarts a loader. When the cursor arrives, onLoadFinished clears the map
 * again, runs the basic or extended processor, and dispatches a status event through
 * ContactsExtension.context so the caller can then read getContacts. The basic pass keeps names,
 * birthday and counts of phone and email rows. The extended pass also collects each phone and
 * email with its label and primary flag, plus work organisation details. convertContactToFREObject
 * turns one Contact into a runtime object and skips contacts with no name.
 */
public class ContactsHelper
implements LoaderManager.LoaderCallbacks<Cursor> 
{

	public static String 			TAG 							= ContactsHelper.class.getSimpleName();
	
	
	/**
	 * Loader ids: onCreateLoader and onLoadFinished switch on them to choose the projection and
	 * the processor, and dispose destroys both.
	 */
	private static final int 		GET_CONTACTS_BASIC_QUERY_ID  	= 11;
	private static final int 		GET_CONTACTS_EXTENDED_QUERY_ID 	= 12;

	
	/**
	 * Queries
	 */
	public static final String[] BASIC_PROJECTION 		= new String[]{
																  Data._ID
				                                                , Data.CONTACT_ID
				                                                , Data.MIMETYPE
				                                                , Data.IS_PRIMARY
		                                                        , Data.DATA1
		                                                        , Data.DATA2
		                                                        , Data.DATA3
		                                                        , Data.DATA4
		                                                        , Data.DATA5
		                                                        , Data.DATA6
		                                                        , Data.DATA7
		                                                        , Data.DATA8
		                                                        , Data.DATA9
		                                                        , Data.DATA10
		                                                        , Data.DATA11
		                                                        , Data.DATA12
		                                                        , Data.DATA13
		                                                        , Data.DATA14
		                                                        , Data.DATA15
	                                                                    };
	
	/**
	 * Same columns as BASIC_PROJECTION, so both passes run the same query and differ only in how
	 * rows are read. The generic DATA1 to DATA15 columns cover kind-specific names such as given
	 * name or phone number, because those constants are aliases of these data columns.
	 */
	public static final String[] EXTENDED_PROJECTION 	= new String[]{
																  Data._ID
				                                                , Data.CONTACT_ID
				                                                , Data.MIMETYPE
				                                                , Data.IS_PRIMARY
		                                                        , Data.DATA1
		                                                        , Data.DATA2
		                                                        , Data.DATA3
		                                                        , Data.DATA4
		                                                        , Data.DATA5
		                                                        , Data.DATA6
		                                                        , Data.DATA7
		                                                        , Data.DATA8
		                                                        , Data.DATA9
		                                                        , Data.DATA10
		                                                        , Data.DATA11
		                                                        , Data.DATA12
		                                                        , Data.DATA13
		                                                        , Data.DATA14
		                                                        , Data.DATA15
	                                                                    };
	/**
	 * Rows come back grouped by MIME type, not by contact, so one contact's rows are spread
	 * through the cursor; getContact merges them by id.
	 */
	public static final String SORT_ORDER = Data.MIMETYPE;	

	
	/**
	 * Internal state
	 */
	private Activity 								_activity 				= null;
	/**
	 * Keyed by the CONTACT_ID string. Cleared when a load starts, before each delivered cursor is
	 * read, and on dispose.
	 */
	private HashMap<String, Contact> 				_contactsMap 			= null;
	
	

	/**
	 * Keeps the activity for the LoaderManager and permission checks; the map is created once
	 * here, and every load reuses the same map object.
	 */
	public ContactsHelper(Activity activity)
	{
		_activity = activity;
		
		_contactsMap = new HashMap<String, Contact>();
	}
	
	
	
	
	/**
	 * After this call the load methods return false, and hasAccess has no activity to query, so it
	 * must only be called before dispose.
	 */
	public void dispose()
	{
		_contactsMap.clear();
		
		if ( _activity != null )
		{
			_activity.getLoaderManager().destroyLoader( GET_CONTACTS_BASIC_QUERY_ID );
			_activity.getLoaderManager().destroyLoader( GET_CONTACTS_EXTENDED_QUERY_ID );
		}
		
		_activity = null;
	}

	
	//::	 HAS ACCESS
	//
	public Boolean hasAccess()
	{
		// True only when the package manager reports READ_CONTACTS as granted to this app's own
		// package.
		Boolean result = false;
		
		PackageManager pm = _activity.getPackageManager();
		int hasPerm = pm.checkPermission( Manifest.permission.READ_CONTACTS, _activity.getPackageName() );
		if (hasPerm == PackageManager.PERMISSION_GRANTED) 
		{
			result = true;
		} 
		else 
		{
			result = false;
		}
		
		return result;
	}
	
	
	//::	 LOAD BASIC CONTACTS
	//
    public Boolean loadContactListBasic()
    {
    	Boolean result = false;
    	
    	// Returns true once the loader has been started, not when data arrives; it returns false
    	// after dispose.
    	if ( _activity != null )
    	{    	
    		// From here until onLoadFinished runs, getContacts returns an empty map.
    		_contactsMap.clear();
    			
    		// Destroying first forces a new query; initLoader on an existing id would reuse that
    		// loader and could hand back its old cursor.
    		_activity.getLoaderManager().destroyLoader( GET_CONTACTS_BASIC_QUERY_ID );
    		_activity.getLoaderManager().initLoader( GET_CONTACTS_BASIC_QUERY_ID, null, this );
    		result = true;
    	}
     
    	return result;
    }

    
    
  //::	 LOAD EXTENDED CONTACTS
  	//
    public Boolean loadContactListExtended()
    {
    	Boolean result = false;
    	
    	if ( _activity != null )
    	{    	
    		_contactsMap.clear();
    			
    		// Same destroy-then-init order as the basic load, for the same reason.
    		_activity.getLoaderManager().destroyLoader( GET_CONTACTS_EXTENDED_QUERY_ID );
    		_activity.getLoaderManager().initLoader( GET_CONTACTS_EXTENDED_QUERY_ID, null, this );
    		result = true;
    	}
    		
    	return result;
    }
    
    
    
  //::	 GETTERS
  	//
    public HashMap<String, Contact> getContacts()
    {
    	// Returns the live map, not a copy, so a later load clears and refills the map the caller
    	// is holding.
    	return _contactsMap;
    }
    
    
    /**
     * Get-or-create by id. For example, the first row for contact "42" creates a Contact with id
     * "42" and stores it, and every later row for "42" returns that same object.
     */
    public static Contact getContact( String contactId, HashMap<String, Contact> contactsMap )
    {
    	Contact contact = null;
    	if ( contactsMap.containsKey( contactId ) )
    	{
    		contact =  contactsMap.get(contactId);
    	}
    	else
    	{
    		contact = new Contact();
    		contact.id = contactId;
    		
    		contactsMap.put( contactId, contact );
    	}
    	return contact;
    }
    
    
    
    
 	//::	 PROCESS BASIC CONTACTS
 	//
    /**
     * Process the raw contact data into the contacts structure
     * @param cursor
     */
    public static void processBasicContacts( Cursor cursor, HashMap<String, Contact> contactsMap )
    {
    	// Any exception ends the pass; contacts built from earlier rows stay in the map and the
    	// error is only printed.
    	try
		{
    		// Position before the first row so the loop visits every row
    		cursor.moveToPosition(-1);
			while ( cursor.moveToNext() )
			{
				String contactId = cursor.getString( cursor.getColumnIndex( Data.CONTACT_ID ));
				String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
	                
		    	Contact contact = getContact( contactId, contactsMap );
		    	
				// Name fields are overwritten on each name row, so if a contact has several, the
				// last one read wins.
				if ( mimetype.equals( StructuredName.CONTENT_ITEM_TYPE ) )
		        {
					contact.prefix 		= cursor.getString( cursor.getColumnIndex( StructuredName.PREFIX ));
		        	contact.fullName	= cursor.getString( cursor.getColumnIndex( StructuredName.DISPLAY_NAME ));
		        	contact.firstName 	= cursor.getString( cursor.getColumnIndex( StructuredName.GIVEN_NAME ));
		        	contact.middleName 	= cursor.getString( cursor.getColumnIndex( StructuredName.MIDDLE_NAME ));
		        	contact.lastName 	= cursor.getString( cursor.getColumnIndex( StructuredName.FAMILY_NAME ));
		        }
		        else if ( mimetype.equals( Phone.CONTENT_ITEM_TYPE ) )
		        {
		        	// Only counts rows; no numbers or addresses are kept, so the converted phone
		        	// and email arrays are empty while the counts can be above zero.
		        	contact.phoneCount++;
		        }
		        else if ( mimetype.equals( Email.CONTENT_ITEM_TYPE ) )
		        {
		        	contact.emailCount++;
		        }
		        else if ( mimetype.equals( Event.CONTENT_ITEM_TYPE ) )
		        {
		        	// Only birthday events are kept, other event types are ignored, and a later
		        	// birthday row replaces an earlier one.
		        	int eventType = cursor.getInt( cursor.getColumnIndex(Event.TYPE) );
	                switch (eventType) 
	                {
	                    case Event.TYPE_BIRTHDAY:
	                    {
	                    	contact.birthday = cursor.getString( cursor.getColumnIndex(Event.START_DATE ));
	                    	break;
	                    }
		        	}	                
		        }
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    

    
    //::	 PROCESS EXTENDED CONTACTS
    //
    /**
     * Process the raw contact data into the contacts structure
     * @param cursor
     */
    public static void processExtendedContacts( Cursor cursor, HashMap<String, Contact> contactsMap )
    {
    	// Unlike the basic pass, errors here go to FREUtils.handleException with a null context,
    	// and the rows processed before the error are kept.
    	try
		{
    		// Position before the first row so the loop visits every row
    		cursor.moveToPosition(-1);
			while ( cursor.moveToNext() )
			{
				String contactId = cursor.getString( cursor.getColumnIndex( Data.CONTACT_ID ));
				String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
	                
		    	Contact contact = getContact( contactId, contactsMap );
		    	
				if ( mimetype.equals( StructuredName.CONTENT_ITEM_TYPE ) )
		        {
					contact.prefix 		= cursor.getString( cursor.getColumnIndex( StructuredName.PREFIX ));
		        	contact.fullName	= cursor.getString( cursor.getColumnIndex( StructuredName.DISPLAY_NAME ));
		        	contact.firstName 	= cursor.getString( cursor.getColumnIndex( StructuredName.GIVEN_NAME ));
		        	contact.middleName 	= cursor.getString( cursor.getColumnIndex( StructuredName.MIDDLE_NAME ));
		        	contact.lastName 	= cursor.getString( cursor.getColumnIndex( StructuredName.FAMILY_NAME ));
		        }
		        else if ( mimetype.equals( Phone.CONTENT_ITEM_TYPE ) )
		        {
		        	// IS_PRIMARY is read as a string and parsed, so a null value throws and ends
		        	// the whole pass through the catch below.
		        	int primary = Integer.parseInt( cursor.getString( cursor.getColumnIndex(Phone.IS_PRIMARY ) ) );
		        	int phoneType = cursor.getInt( cursor.getColumnIndex(Phone.TYPE) );
		        	String customTypeName = cursor.getString( cursor.getColumnIndex(Phone.LABEL) );
		        	// Needs ContactsExtension.context to be non-null to reach resources. For the
		        	// custom type, the platform returns the stored label instead of a built-in
		        	// name.
		        	CharSequence typeLabel = Phone.getTypeLabel(ContactsExtension.context.getActivity().getResources(), phoneType, customTypeName);
		        	
		        	ContactProperty contactProp = new ContactProperty();
		        	contactProp.value = cursor.getString( cursor.getColumnIndex(Phone.NUMBER) );
		        	contactProp.type = typeLabel.toString();
		        	contactProp.isPrimary = primary != 0;
		        	contact.phones.add( contactProp );
		        	// The count is taken from the list size, so it always equals the length of the
		        	// phone array sent to the caller.
		        	contact.phoneCount = contact.phones.size();
		        }
		        else if ( mimetype.equals( Email.CONTENT_ITEM_TYPE ) )
		        {
		        	int primary = Integer.parseInt( cursor.getString( cursor.getColumnIndex(Email.IS_PRIMARY ) ) );
		        	int emailType = cursor.getInt(cursor.getColumnIndex(Email.TYPE));
		        	String customTypeName = cursor.getString( cursor.getColumnIndex( Email.LABEL ));
		        	CharSequence typeLabel = Email.getTypeLabel(ContactsExtension.context.getActivity().getResources(), emailType, customTypeName);
		        	
		        	ContactProperty contactProp = new ContactProperty();
		        	// Email.DATA is the address column for email rows.
		        	contactProp.value = cursor.getString( cursor.getColumnIndex( Email.DATA ) );
		        	contactProp.type = typeLabel.toString();
		        	contactProp.isPrimary = primary != 0;
		        	contact.emails.add( contactProp );
		        	contact.emailCount = contact.emails.size();
		        }
		        else if ( mimetype.equals( Event.CONTENT_ITEM_TYPE ) )
		        {
		        	int eventType = cursor.getInt( cursor.getColumnIndex(Event.TYPE) );
	                switch (eventType) 
	                {
	                    case Event.TYPE_BIRTHDAY:
	                    {
	                    	contact.birthday = cursor.getString( cursor.getColumnIndex(Event.START_DATE) );
	                    	break;
	                    }
		        	}
		        }
		        else if (mimetype.equals( Organization.CONTENT_ITEM_TYPE ) )
		        {
		        	int organizationType = cursor.getInt( cursor.getColumnIndex(Organization.TYPE) );
		        	// Only work-type organisation rows are kept; rows of any other type leave the
		        	// organisation fields unchanged.
		        	if ( organizationType == Organization.TYPE_WORK )
		        	{
		        		contact.organisationName 	= cursor.getString( cursor.getColumnIndex(Organization.COMPANY) );
		        		contact.organisationTitle 	= cursor.getString( cursor.getColumnIndex(Organization.TITLE) );
		        	}
		        }
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException(null, e);
		}
    }
    
    
    
  	//::	 VALIDATE
  	//
    /**
     * Validate a contact instance
     * @param contact
     */
    public static Boolean validContact( Contact contact )
    {
    	// A contact is valid when at least one of full, first or last name is non-empty; middle
    	// name and prefix do not count. For example, a contact with only a phone row has no name
    	// and is rejected.
    	if ( ( contact.fullName 	!= null && !contact.fullName.isEmpty() ) ||
    		 ( contact.firstName 	!= null && !contact.firstName.isEmpty() ) ||
        	 ( contact.lastName 	!= null && !contact.lastName.isEmpty() )
             )
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    
 	//::	 CONVERSION
 	//
    /**
     * Convert a contact to the FREObject representation
     * @param 	contact
     * @throws Exception 
     */
    public static FREObject convertContactToFREObject( Contact contact ) throws Exception
    {
    	FREObject freContact = null;
    	
    	if ( validContact(contact) )
        {
    		// Creates a plain runtime Object that receives the properties set below.
    		freContact = FREObject.newObject("Object",null);
     		freContact.setProperty( "contactId", 		FREObject.newObject( contact.id ));
        	freContact.setProperty( "fullName", 		FREObject.newObject( contact.fullName ));
     		freContact.setProperty( "firstName", 		FREObject.newObject( contact.firstName ));
     		freContact.setProperty( "middleName", 		FREObject.newObject( contact.middleName ));
       		freContact.setProperty( "lastName", 		FREObject.newObject( contact.lastName ));
     		freContact.setProperty( "birthday", 		FREObject.newObject( contact.birthday ));
     		// In the basic pass these counts can be above zero while the arrays below are empty.
     		freContact.setProperty( "phoneCount", 		FREObject.newObject( contact.phoneCount ));
     		freContact.setProperty( "emailCount", 		FREObject.newObject( contact.emailCount ));

     		
     		//	::	Emails
     		//
     		FREArray emails = FREArray.newArray(0);
     		// The length is set first and each slot is then filled by index, so the array order
     		// follows the order of the Contact's list.
     		emails.setLength( contact.emails.size() );
     		int idx = 0;
     		for ( ContactProperty prop : contact.emails )
     		{
     			FREObject email = FREObject.newObject("Object",null);
     			email.setProperty("isPrimary",		FREObject.newObject( prop.isPrimary ));
     			email.setProperty("label",			FREObject.newObject( prop.type ));
     			email.setProperty("value", 			FREObject.newObject( prop.value ));
     			
     			emails.setObjectAt( idx, email );
     			idx++;
     		}
     		freContact.setProperty("emailAddresses", emails);
     		
     		
     		//	::	Phones
     		//
     		FREArray phones = FREArray.newArray(0);
     		phones.setLength( contact.phones.size() );
     		idx = 0;
     		for ( ContactProperty prop : contact.phones )
     		{
     			FREObject phone = FREObject.newObject("Object",null);
     			phone.setProperty("isPrimary",		FREObject.newObject( prop.isPrimary ));
     			phone.setProperty("label",			FREObject.newObject( prop.type ));
     			phone.setProperty("value", 			FREObject.newObject( prop.value ));
     			
     			phones.setObjectAt( idx, phone );
     			idx++;
     		}
     		freContact.setProperty("phoneNumbers", phones);
     		

     		//	::	Organisation data
     		//
     		FREObject organisation = FREObject.newObject("Object",null);
     		// The organisation object is always attached, even when both fields are null.
     		organisation.setProperty("name", 		FREObject.newObject( contact.organisationName ));
     		organisation.setProperty("title", 		FREObject.newObject( contact.organisationTitle ));
     		freContact.setProperty("organisation", organisation);		
	        
        }	
    	
    	// Null for a contact without any name, so callers must check the result before using it.
    	return freContact;
    }

    
    
    //	::	Loaders
    //
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        CursorLoader loader = null;
        // An unrecognised id returns a null loader.
        switch ( id ) 
        {
        	case GET_CONTACTS_BASIC_QUERY_ID:
        	{
        		loader = new CursorLoader( _activity, Data.CONTENT_URI, BASIC_PROJECTION, null, null, SORT_ORDER );
        		break;
        	}
        	
        	case GET_CONTACTS_EXTENDED_QUERY_ID:
        	{
        		loader = new CursorLoader( _activity, Data.CONTENT_URI, EXTENDED_PROJECTION, null, null, SORT_ORDER );
        		break;
        	}
        	
        }
        return loader;
    }
    
    
    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor cursor ) 
    {
    	// The loader owns the cursor: it closes it when a newer one replaces it or the loader is
    	// destroyed, and it loads again when the contacts change.
    	switch (loader.getId()) 
    	{
    		case GET_CONTACTS_BASIC_QUERY_ID:
    		{
    			FREUtils.log(TAG, "count: %d", cursor.getCount() );
    			
    			// Cleared again because the loader can deliver a new cursor after contacts change,
    			// without a new load call. Without this, each redelivery would add to the old
    			// counts; for example, a contact with 2 phones would show 4 after one reload.
    			_contactsMap.clear();
    			processBasicContacts( cursor, _contactsMap );
    			
    			// The map is filled even without a context; the event carries an empty string, and
    			// callers read the results through getContacts.
    			if ( ContactsExtension.context != null )
    			{
    				ContactsExtension.context.dispatchStatusEventAsync( ContactsEvent.GET_CONTACTS, "" );
    			}
    			break;
    		}

    		case GET_CONTACTS_EXTENDED_QUERY_ID:
    		{
    			_contactsMap.clear();
    			processExtendedContacts( cursor, _contactsMap );
    			
    			if ( ContactsExtension.context != null )
    			{
    				ContactsExtension.context.dispatchStatusEventAsync( ContactsEvent.GET_CONTACTS_EXTENDED, "" );
    			}
    			break;
    		}
    		
    		default:
    		{
    			break;
    		}
    	}
    }

	/**
	 * The map is not cleared on reset; the Contact objects hold strings already read from the
	 * cursor, not the cursor itself.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{		
	}
    
    



}
