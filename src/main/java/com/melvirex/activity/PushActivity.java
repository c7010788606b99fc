/*
 * Shows the content of a push notification as a dialog, picked from the keys of a bundle that
 * comes from the launching intent, a later intent or restored saved state. onCreate and
 * onNewIntent run the same dispatch. With no "at" key it shows a plain alert. With "at" equal to
 * "l" or "v" it shows a confirmation alert when "tv" is "p", and a modal link or video otherwise.
 * Any other "at" builds a text from action parameters. An "av" value that is not an http(s) URL is
 * first resolved through CLGetURL behind a shared static spinner, and a failed or non-URL result
 * posts to handler, which shows an error alert. The dialog kept in dialoge is closed in onPause
 * and shown again in onResume, and onSaveInstanceState stores flags so a recreated instance can
 * restore the spinner or the error.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garvirio.corelib.controller.CLMainCoreLManager;
import com.garvirio.corelib.http.CLIResponseHttp;
import com.garvirio.corelib.ws.CLGetURL;
import com.garvirio.push.MEPush;
import com.garvirio.pushlib.R;
import com.velrozo.statics.PublicMethod;
import com.velrozo.statics.Singleton;

import java.util.ArrayList;

public class PushActivity extends Activity {

		/**
		 * The error alert built by createAndShowAlertError. It is non-null from creation until its
		 * OK button, onPause or onSaveInstanceState clears it, and onSaveInstanceState saves that
		 * state as the "dialogError" flag.
		 */
		AlertDialog dialogError=null;        
		/**
		 * Static, so a lookup still pending when the activity is recreated dismisses the spinner
		 * that the new instance restores.
		 */
		static ProgressDialog getUrlProgress;
		/**
		 * Notification bundle driving the dispatch, taken from saved state, the launch intent or
		 * onNewIntent. Lookup callbacks read it only when they complete, so an intent that arrives
		 * meanwhile changes the message and title they show.
		 */
		Bundle extras=null;
		String  url="";  
		/**
		 * Notification dialog returned by the show calls. onPause and onResume hide and re-show
		 * it, and onSaveInstanceState saves extras only while it is non-null.
		 */
		Dialog dialoge=null;     
		/**
		 * Static and written by the listeners attached in onCreate and onNewIntent. onPause drops
		 * dialoge only when this is true.
		 */
		public static boolean DialogIsDismiss;
		//handlers
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(dialogError!=null)
				dialogError.dismiss();
				if(getUrlProgress!=null)
					getUrlProgress.dismiss();
				getUrlProgress=null;
				dialogError=null;
				System.out.println("error showed before");
				// Goes through the static activity, so the alert appears on the most recently
				// created or re-intented instance, which may not be the one that sent the message.
				createAndShowAlertError(PushActivity.activity, PushActivity.activity.getString(R.string.error_get_url));
				System.out.println("error showed after");
			}
		};

		
	//dialog Error Show
		void createAndShowAlertError(final Activity activity, String message){

			  // Built on the static PushActivity.activity. The activity parameter is used only to
			  // read the button label.
			  dialogError = new AlertDialog.Builder(PushActivity.activity).create();

			      dialogError.setTitle(null); 
			    

				  // Not cancelable, so only the button closes it, and the click also clears the
				  // field so onSaveInstanceState no longer reports an error.
				  dialogError.setCancelable(false);

					dialogError.setMessage(message);
						

					// BUTTON3 is the older constant for the neutral button position.
					dialogError.setButton(DialogInterface.BUTTON3, activity.getString(R.string.connexion_dispo_ok), new DialogInterface.OnClickListener() {

					    public void onClick(DialogInterface dialog, int which) {
					    	
					    dialogError.dismiss();
					    dialogError =null;
					    }
					});	 
					// The spinner is removed here as well, so the error never sits on top of a
					// loading indicator.
					if(getUrlProgress!=null)
						getUrlProgress.dismiss();
					getUrlProgress=null;
					dialogError.dismiss();
					
					// A freshly built dialog is not showing, so this path shows it. An exception
					// from show, for example when the window is already gone, is printed and not
					// rethrown.
					if(!dialogError.isShowing()) {

					 try {

						     dialogError.show();

					 } catch (Exception e) {

					        e.printStackTrace();

					    }

					}	
					 
		   }      		
      
			//On Back Pressed
			@Override
		    public void onBackPressed() {
				
				// finish is called before the default back handling, which would also finish the
				// activity.
				PushActivity.this.finish();
				super.onBackPressed(); 
		    }
      
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// Set first, because handler and the error alert reach this instance only through
				// the static field.
				activity = this;
				MEPush.initPush(this);
				Singleton.getInstance().setContext(this);
				boolean autoPush = false;
				// Saved state holding both message and title means a dialog was active when the
				// state was saved, so the notification is shown again. Saved state without them
				// can only restore the error or the spinner. No saved state means a fresh launch
				// from the intent.
				if(savedInstanceState!= null &&
					savedInstanceState.getString("message")!= null&&
					savedInstanceState.getString("title")!= null){

						extras = savedInstanceState;



				}else if(savedInstanceState!= null){

					// The error is checked before the spinner. onSaveInstanceState writes
					// "getUrlProgress" as false whenever it saves an error, so both flags are
					// never true together.
					if(savedInstanceState.getBoolean("dialogError")){

						// Sent through handler, so the alert is built after onCreate returns, on
						// the handler's looper.
						handler.sendEmptyMessage(0);


					}else if(savedInstanceState.getBoolean("getUrlProgress")){

						if(getUrlProgress != null && getUrlProgress.isShowing()){

							getUrlProgress.dismiss();

						}
						getUrlProgress=null;					
						// Only the spinner is recreated from the saved flag. The lookup that the previous
						// instance started dismisses it.
						getUrlProgress =ProgressDialog.show(activity, null, getString(R.string.chargement), true);
						getUrlProgress.setCancelable(false);	

					}

				}else{

					// The intent may carry no extras, and then extras stays null and nothing is
					// shown.
					extras = this.getIntent().getExtras();

				}
				
				// Without a "message" key no dialog is shown and dialoge stays null.
				if(extras!= null && extras.getString("message")!= null){
					if(extras.containsKey("autoPush"))
						autoPush = extras.getBoolean("autoPush");
					else
						autoPush = false;
					// Missing "at" means a plain alert. "title" must be present, since toString is
					// called on it.
					if (extras.getString("at") == null) {

						dialoge = MEPush.mPushInterface.showAlertFlash(activity, getString(R.string.button_fermer), extras.getString("message").toString(), extras.getString("title").toString());
						// The fallback dialog from PublicMethod is used only when the interface
						// returned null and either the global popup flag is set or this push is
						// not an autoPush. Example: with autoPush true and the flag false, nothing
						// is shown.
						if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !autoPush))
							dialoge = PublicMethod.getInstance().showAlertPush(activity, getString(R.string.button_fermer), extras.getString("message").toString(), extras.getString("title").toString());

					}else{
						if(extras.getString("at").equals("l")){
							// When "at" is "l" or "v", the "tv" key must be present, because
							// equals is called on its value.
							if(extras.getString("tv").equals("p")){
								url = extras.getString("av");

								if(url.startsWith("http://")||url.startsWith("https://")){
																
									  dialoge = MEPush.mPushInterface.showAlertConfirmation(activity, url, extras.getString("message"), extras.getString("title"), true, extras.getString("ab").toString());
									  if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !autoPush))
										  dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity, url, extras.getString("message"), extras.getString("title"), true, extras.getString("ab").toString());
								}
								else{

								// An existing spinner, such as one kept from an earlier lookup, is
								// reused rather than stacked.
								if(getUrlProgress==null)
									getUrlProgress =ProgressDialog.show(activity, null, getString(R.string.chargement), true);
								getUrlProgress.setCancelable(false);		
								// The anonymous callback can only capture a final local, so
								// autoPush is copied.
								final boolean isautoPush = autoPush; 

						        // The application context is passed so the request does not hold
						        // on to this activity. The callback still reads the fields of this
						        // instance.
						        CLGetURL.getInstance().mpGetUrlWS(getApplicationContext(), url, new CLIResponseHttp() {
									
									@Override
									public void onSuccess(String result) {

										try{
											if(getUrlProgress!=null)
												getUrlProgress.dismiss();
											getUrlProgress=null;
											if(result.startsWith("http://")||result.startsWith("https://")){
												
												 dialoge = MEPush.mPushInterface.showAlertConfirmation(activity, result, extras.getString("message"), extras.getString("title"), true, extras.getString("ab").toString());
												 if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !isautoPush))
													 dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity, result, extras.getString("message"), extras.getString("title"), true, extras.getString("ab").toString());
											}
											else
												handler.sendEmptyMessage(0);											
									}catch(Exception e){
										
									e.printStackTrace();	
										
									}
									}
									
									@Override
									public void onFailed(String caller, String error) {
										if(getUrlProgress!=null)
											getUrlProgress.dismiss();
										getUrlProgress=null;
										// The spinner is cleared before the error is posted, and
										// handler clears it again in case another path reset it.
										handler.sendEmptyMessage(0);
									}
								});
								}

							}else {
								url = extras.getString("av");
								if(url.startsWith("http://")||url.startsWith("https://")){
									
									
									
									// Modal links report success as a boolean and are not stored
									// in dialoge, so onPause, onResume and saved state do not
									// manage them. autoPush plays no part in this fallback. Only
									// the popup flag does.
									if (!MEPush.mPushInterface.showModalLink(activity, url, extras.getString("message")) &&  MEPush.shouldShowPopupPushNotif) {
										PublicMethod.getInstance().showModalLink(activity, url, extras.getString("message"));
									}

								}else{						 		
									if (getUrlProgress == null)
										getUrlProgress = ProgressDialog.show(activity, null, getString(R.string.chargement), true);
									getUrlProgress.setCancelable(false);

									CLGetURL.getInstance().mpGetUrlWS(
											getApplicationContext(), url, new CLIResponseHttp() {

												@Override
												public void onSuccess(String result) {

													try {
														if(getUrlProgress!=null)
															getUrlProgress.dismiss();
														getUrlProgress = null;
														if (result.startsWith("http://") ||result.startsWith("https://")) {
															if (!MEPush.mPushInterface.showModalLink(activity, result, extras.getString("message")) &&  MEPush.shouldShowPopupPushNotif) {
																PublicMethod.getInstance().showModalLink(activity, result, extras.getString("message"));
															}

														} else
															handler.sendEmptyMessage(0);
													} catch (Exception e) {

														e.printStackTrace();

													}
												}

												@Override
												public void onFailed(String caller, String error) {
													if(getUrlProgress!=null)
														getUrlProgress.dismiss();
													getUrlProgress = null;
													handler.sendEmptyMessage(0);
												}
											});
								}

							}

						}else if(extras.getString("at").equals("v")){
							// In the video branch "av" is read before "tv" is checked, so both
							// sub-branches share the same url.
							url = extras.getString("av");
							if(extras.getString("tv").equals("p")){
								if(url.startsWith("http://")||url.startsWith("https://")){
															
									 // Same flow as the link confirmation, but with false as the
									 // fifth argument.
									 dialoge = MEPush.mPushInterface.showAlertConfirmation(activity, url, extras.getString("message"), extras.getString("title"), false, extras.getString("ab").toString());
									 if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !autoPush))
										 dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity, url, extras.getString("message"), extras.getString("title"), false, extras.getString("ab").toString());

								}
								else{



								if(getUrlProgress==null)
									getUrlProgress =ProgressDialog.show(activity, null, getString(R.string.chargement), true);
								getUrlProgress.setCancelable(false);	
								final boolean isautoPush = autoPush;
						        CLGetURL.getInstance().mpGetUrlWS(getApplicationContext(), url, new CLIResponseHttp() {
									
									@Override
									public void onSuccess(String result) {

										try{
											if(getUrlProgress!=null)
												getUrlProgress.dismiss();
											getUrlProgress=null;
											if(result.startsWith("http://")||result.startsWith("https://")){
												
												 dialoge = MEPush.mPushInterface.showAlertConfirmation(activity, result, extras.getString("message"), extras.getString("title"), false, extras.getString("ab").toString());
												 if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !isautoPush))
													 dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity, result, extras.getString("message"), extras.getString("title"), false, extras.getString("ab").toString());
											}
											else
												handler.sendEmptyMessage(0);
									}catch(Exception e){
										
									e.printStackTrace();	
										
									}
									}
									
									@Override
									public void onFailed(String caller, String error) {
										if(getUrlProgress!=null)
											getUrlProgress.dismiss();
										getUrlProgress=null;
										handler.sendEmptyMessage(0);
									}
								});
								}

							}else {


								url = extras.getString("av");
								if(url.startsWith("http://")||url.startsWith("https://")){
									// Modal video follows the same rules as modal link: the result
									// is not kept in dialoge, and the fallback depends only on the
									// popup flag.
									if (!MEPush.mPushInterface.showModalVideo(activity, url, extras.getString("message")) && MEPush.shouldShowPopupPushNotif) {
										PublicMethod.getInstance().showModalVideo(activity, url, extras.getString("message"));
									}
								}
								else{								
 									if(getUrlProgress==null)
 										getUrlProgress =ProgressDialog.show(activity, null, getString(R.string.chargement), true);
 									getUrlProgress.setCancelable(false);	
 									
 									CLGetURL.getInstance().mpGetUrlWS(getApplicationContext(), url, new CLIResponseHttp() {
 										
 										@Override
 										public void onSuccess(String result) {

 											try{

 											
 											if(getUrlProgress!=null)
 												getUrlProgress.dismiss();
 											getUrlProgress=null;
 											if(result.startsWith("http://")||result.startsWith("https://")){
 												if (!MEPush.mPushInterface.showModalVideo(activity, result, extras.getString("message")) && MEPush.shouldShowPopupPushNotif) {
 													PublicMethod.getInstance().showModalVideo(activity, result, extras.getString("message"));
 												}
 											}
 											else {
 												handler.sendEmptyMessage(0);
 												
 											}
 										}
 											catch(Exception e){
												
												e.printStackTrace();	
													
											}
 						 				}
 										
 										@Override
 										public void onFailed(String caller, String error) {
 											if(getUrlProgress!=null)
 												getUrlProgress.dismiss();
 											getUrlProgress=null;
 											handler.sendEmptyMessage(0);
 										}
 									}); 
 								}

							}
						


						}else{

							// An "at" other than "l" or "v" shows nothing unless both "message"
							// and "av" are present.
							if(extras.getString("message")!= null && extras.getString("av")!=null){
								// The text is the message plus the value of each action key, each
								// followed by " \n". Example: message "Hi" with action keys whose
								// values are "x" and "y" gives "Hi \nx \ny \n". Every listed key
								// must exist in extras, or toString throws.
								String  msg = extras.getString("message").toString()+" \n";
								if (MEPush.mPushInterface.setActionParamPush()== null) {
								
 								
 							} else {
								for (String action : MEPush.mPushInterface.setActionParamPush()) {
									msg += extras.getString(action).toString()+" \n";
								}
 							 
 						}

								// setActionParamPush is called again here. A null result is
								// replaced by an empty list, so the interface always receives a
								// list.
								dialoge = MEPush.mPushInterface.showAlertFlashWithActions(activity, extras.getString("ab").toString(),msg, extras.getString("title").toString(), MEPush.mPushInterface.setActionParamPush() != null ? MEPush.mPushInterface.setActionParamPush() : new ArrayList<String>());
								if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !autoPush))
									dialoge = PublicMethod.getInstance().showAlertPush(activity, extras.getString("ab").toString(), msg, extras.getString("title").toString());
							}

						}
						// Set only when an "at" key is present, and before any lookup has
						// finished.
						Singleton.getInstance().setMessageReceived(true);
					}
				}
				// Listeners are attached only to a dialog that exists at this point. Dialogs
				// assigned later in lookup callbacks get none, so DialogIsDismiss keeps its
				// previous value for them.
				if (dialoge != null) {
					dialoge.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							DialogIsDismiss = true;
							
						}
					});
					
					dialoge.setOnShowListener(new DialogInterface.OnShowListener() {
						
						@Override
						public void onShow(DialogInterface dialog) {
							DialogIsDismiss = false;
							
						}
					});
					// A dialog shown before its listeners were set is not reported by onShow.
					DialogIsDismiss = !dialoge.isShowing();
					
					
				}
			}

			private boolean isShown=false;



			@Override
			protected void onDestroy() {
				super.onDestroy();
			}

			@Override
			protected void onNewIntent(Intent intent) {		
				// Replaces the bundle without any saved-state handling, then repeats the onCreate
				// dispatch for the new push. The two copies must be changed together.
				this.extras = intent.getExtras();
				// Re-pointed, so handler errors from any pending lookup land on this instance.
				activity = this;
				boolean autoPush = false;
				if(extras!= null && extras.getString("message")!= null){
					if(extras.containsKey("autoPush"))
						autoPush = extras.getBoolean("autoPush");
					else
						autoPush = false;
					if (extras.getString("at") == null) {

						dialoge = MEPush.mPushInterface.showAlertFlash(activity, getString(R.string.button_fermer), extras.getString("message").toString(), extras.getString("title").toString());
						if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !autoPush))
							dialoge = PublicMethod.getInstance().showAlertPush(activity, getString(R.string.button_fermer), extras.getString("message").toString(), extras.getString("title").toString());

					}else{
						if(extras.getString("at").equals("l")){
							if(extras.getString("tv").equals("p")){
								url = extras.getString("av");

								if(url.startsWith("http://")||url.startsWith("https://")){
																
									// Unlike the same branch in onCreate, "message" and "title"
									// are dereferenced here, so both must be present.
									dialoge = MEPush.mPushInterface.showAlertConfirmation(activity, url, extras.getString("message").toString(), extras.getString("title").toString(), true, extras.getString("ab").toString());
									 if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !autoPush))
										 dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity, url, extras.getString("message"), extras.getString("title"), true, extras.getString("ab").toString());

								}
								else{

								if(getUrlProgress==null)
									getUrlProgress =ProgressDialog.show(activity, null, getString(R.string.chargement), true);
								getUrlProgress.setCancelable(false);		
								final boolean isautoPush = autoPush;
								CLGetURL.getInstance().mpGetUrlWS(getApplicationContext(), url, new CLIResponseHttp() {
									
									@Override
									public void onSuccess(String result) {

										try{
											if(getUrlProgress!=null)
												getUrlProgress.dismiss();
											getUrlProgress=null;
											if(result.startsWith("http://")||result.startsWith("https://")){
												
												   dialoge = MEPush.mPushInterface.showAlertConfirmation(activity, result, extras.getString("message").toString(), extras.getString("title").toString(), true, extras.getString("ab").toString());
													 if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !isautoPush))
														 dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity, result, extras.getString("message"), extras.getString("title"), true, extras.getString("ab").toString());

											}
											else
												handler.sendEmptyMessage(0);
										}catch(Exception e){
											
											e.printStackTrace();	
												
										}
									}
									
									@Override
									public void onFailed(String caller, String error) {
										if(getUrlProgress!=null)
											getUrlProgress.dismiss();
										getUrlProgress=null;
										handler.sendEmptyMessage(0);
									}
								});
								}

							}else {
								url = extras.getString("av");
								if(url.startsWith("http://")||url.startsWith("https://")){
									if (!MEPush.mPushInterface.showModalLink(activity, url, extras.getString("message")) && MEPush.shouldShowPopupPushNotif) {
										PublicMethod.getInstance().showModalLink(activity, url, extras.getString("message"));
									}

								}
								else{		
									
									if(getUrlProgress==null)
										getUrlProgress =ProgressDialog.show(activity, null, getString(R.string.chargement), true);
									getUrlProgress.setCancelable(false);	
									
									CLGetURL.getInstance().mpGetUrlWS(getApplicationContext(), url, new CLIResponseHttp() {
										
										@Override
										public void onSuccess(String result) {


										    try{
											if(getUrlProgress!=null)
												getUrlProgress.dismiss();
											getUrlProgress=null;
											if(result.startsWith("http://")||result.startsWith("https://")){
												if (!MEPush.mPushInterface.showModalLink(activity, result, extras.getString("message")) && MEPush.shouldShowPopupPushNotif) {
													PublicMethod.getInstance().showModalLink(activity, result, extras.getString("message"));
												}
											}
											else
												handler.sendEmptyMessage(0);
										     }
										     catch(Exception e){
													
													e.printStackTrace();	
														
											}
										}
										
										@Override
										public void onFailed(String caller, String error) {
											if(getUrlProgress!=null)
												getUrlProgress.dismiss();
											getUrlProgress=null;
											handler.sendEmptyMessage(0);
										}
									});  
								}
								}


						}else if(extras.getString("at").equals("v")){
							url = extras.getString("av");
							if(extras.getString("tv").equals("p")){
								if(url.startsWith("http://")||url.startsWith("https://")){
									
									 dialoge = MEPush.mPushInterface.showAlertConfirmation(activity, url, extras.getString("message"), extras.getString("title"), false, extras.getString("ab").toString());
									 if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !autoPush))
										 dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity, url, extras.getString("message"), extras.getString("title"), false, extras.getString("ab").toString());

								}
								else{

								if(getUrlProgress==null)						
									getUrlProgress =ProgressDialog.show(activity, null, getString(R.string.chargement), true);
								getUrlProgress.setCancelable(false);	
								final boolean isautoPush = autoPush;
								CLGetURL.getInstance().mpGetUrlWS(getApplicationContext(), url, new CLIResponseHttp() {
									
									@Override
									public void onSuccess(String result) {
										
										try{
											if(getUrlProgress!=null)
												getUrlProgress.dismiss();
											getUrlProgress=null;
											if(result.startsWith("http://")||result.startsWith("https://")){
												
												 dialoge = MEPush.mPushInterface.showAlertConfirmation(activity, result, extras.getString("message"), extras.getString("title"), false, extras.getString("ab").toString());
												 if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !isautoPush))
													 dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity, result, extras.getString("message"), extras.getString("title"), false, extras.getString("ab").toString());
											}
											else
												handler.sendEmptyMessage(0);
								    }
									catch(Exception e){
										
										e.printStackTrace();	
											
									}
									}
									
									@Override
									public void onFailed(String caller, String error) {
										if(getUrlProgress!=null)
											getUrlProgress.dismiss();
										getUrlProgress=null;
										handler.sendEmptyMessage(0);
									}
								});
								}

							}else {

								url = extras.getString("av");
								if(url.startsWith("http://")||url.startsWith("https://")){
									if (!MEPush.mPushInterface.showModalVideo(activity, url, extras.getString("message")) && MEPush.shouldShowPopupPushNotif) {
										PublicMethod.getInstance().showModalVideo(activity, url, extras.getString("message"));
									}
								}
								else{								
 									if(getUrlProgress==null)
 										getUrlProgress =ProgressDialog.show(activity, null, getString(R.string.chargement), true);
 									getUrlProgress.setCancelable(false);	
 									
 									CLGetURL.getInstance().mpGetUrlWS(getApplicationContext(), url, new CLIResponseHttp() {
 										
 										@Override
 										public void onSuccess(String result) {


										try{
 											if(getUrlProgress!=null)
 												getUrlProgress.dismiss();
 											getUrlProgress=null;
 											if(result.startsWith("http://")||result.startsWith("https://")){
 												if (!MEPush.mPushInterface.showModalVideo(activity, result, extras.getString("message")) && MEPush.shouldShowPopupPushNotif) {
 													PublicMethod.getInstance().showModalVideo(activity, result, extras.getString("message"));
 												}
 											}
 											else{
 												handler.sendEmptyMessage(0);
 												
 											}
										}
										catch(Exception e){
											
											e.printStackTrace();	
												
										}
 										}
 										
 										@Override
 										public void onFailed(String caller, String error) {
 											if(getUrlProgress!=null)
 												getUrlProgress.dismiss();
 											getUrlProgress=null;
 											handler.sendEmptyMessage(0);
 										}
 									}); 
 								}

							}
						


						}else{
							if(extras.getString("message")!= null && extras.getString("av")!=null){

								String msg = extras.getString("message").toString()+" \n";
								if (MEPush.mPushInterface.setActionParamPush() == null) {
								
 								
 							} else {
								for (String action : MEPush.mPushInterface.setActionParamPush()) {
									msg += extras.getString(action).toString()+" \n";
								}
 							 
 						}

									dialoge = MEPush.mPushInterface.showAlertFlashWithActions(activity, extras.getString("ab").toString(),msg, extras.getString("title").toString(), MEPush.mPushInterface.setActionParamPush() != null ? MEPush.mPushInterface.setActionParamPush() : new ArrayList<String>());
									if (dialoge == null && (MEPush.shouldShowPopupPushNotif || !autoPush))
										dialoge =PublicMethod.getInstance().showAlertPush(activity, extras.getString("ab").toString(), msg, extras.getString("title").toString());
								}

						}

						// Same rule as in onCreate: the flag is set only for pushes that carry an
						// "at" key.
						Singleton.getInstance().setMessageReceived(true);
					}

				}
				if (dialoge != null) {
					dialoge.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							DialogIsDismiss = true;
							
						}
					});
					
					dialoge.setOnShowListener(new DialogInterface.OnShowListener() {
						
						@Override
						public void onShow(DialogInterface dialog) {
							DialogIsDismiss = false;
							
						}
					});
					// A dialog shown before its listeners were set is not reported by onShow.
					DialogIsDismiss = !dialoge.isShowing();
					
					
				}
				// The framework call comes last, after the new push has been dispatched.
				super.onNewIntent(intent);
			}
			@Override
			protected void onPause() {
				// While the notification dialog is showing, the error and spinner are dismissed
				// and cleared before the dialog itself is dismissed.
				if(dialoge != null && dialoge.isShowing()){
					if(dialogError!=null)
					dialogError.dismiss();
					if(getUrlProgress!=null)
					  getUrlProgress.dismiss();
					getUrlProgress=null;
					dialogError=null;
					dialoge.dismiss();
				}
				// Runs whether or not a dialog was showing. In this path the spinner field is not
				// nulled, so onSaveInstanceState still records a pending lookup.
				if(getUrlProgress!=null)
					getUrlProgress.dismiss();
				if(dialogError!=null)
					dialogError.dismiss();
				// When the user had already closed the dialog, dialoge is dropped so onResume does
				// not reopen it. Otherwise it is kept and shown again on resume.
				if(DialogIsDismiss)
					dialoge=null;
				super.onPause();
			}
			
			@Override
			protected void onResume() {
				// Shows again the dialog that onPause hid, then marks the status bar state and
				// registers the device on every resume.
				if(dialoge != null && !dialoge.isShowing()){
					dialoge.show();
				}
				super.onResume();
				
				 Singleton.getInstance().setExistStatusBar(true);
				 CLMainCoreLManager.getInstance().clRegisterDevice(getApplicationContext());
				
			}


			/**
			 * Latest instance, shared with handler and the error builder, which use it to reach a
			 * window.
			 */
			public static Activity activity;
			public static Context context;
			public static String ACTION = "action notification";


			//Save Instance
			@Override
			protected void onSaveInstanceState(Bundle outState) {
				
				// Cleared first so the bundle holds only the keys written below plus whatever the
				// superclass adds.
				outState.clear();
				
				// The whole bundle is copied only while a notification dialog exists. The
				// recreated instance then takes the first branch of onCreate and dispatches the
				// push again, which may start another lookup.
				if(extras!= null && extras.getString("message")!= null && extras.getString("title")!= null && dialoge != null){

					outState.putAll(extras);
				}
				if(getUrlProgress!=null)
			        outState.putBoolean("getUrlProgress", true);
				else
					outState.putBoolean("getUrlProgress", false);
				// The error flag wins: when both an error and a spinner exist, "dialogError" is
				// true and "getUrlProgress" is forced to false.
				if(dialogError!=null)
					{
					outState.putBoolean("dialogError", true);
					outState.putBoolean("getUrlProgress", false);
					}
					else
						outState.putBoolean("dialogError", false);
				// Both fields are reset so the recreated instance starts only from the saved
				// flags. A lookup still pending then finds a null spinner, or the one onCreate
				// rebuilds into the static field.
				dialogError=null;
				getUrlProgress=null;	
				
				
			    super.onSaveInstanceState(outState);
			}
}
