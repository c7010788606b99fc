package com.velrozo.statics;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvirio.corelib.controller.MPLusServices;
import com.garvirio.corelib.forgroundManager.ForegroundManager;
import com.garvirio.corelib.util.CLDataSharedPreferencesManager;
import com.garvirio.push.MEPush;
import com.garvirio.pushlib.R;
import com.melvirex.activity.PushActivity;
import com.melvirex.activity.PushFragmentActivity;
import com.melvirex.activity.VideoActivity;
import com.melvirex.activity.WebActivity;
import com.melvirex.activity.YoutubeLecteurActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * La classe PublicMethod.
 */
public class PublicMethod {

	/**
	 * One shared instance, created on the first getInstance call, holds payload, mToken and
	 * urlServer for every caller.
	 */
	private static PublicMethod instance = null;

	private String urlServer, payload;
	private String mToken;

	/**
	 * Retourne une instance de {@link PublicMethod}
	 */
	public static PublicMethod getInstance() {
		if (instance == null)
			instance = new PublicMethod();
		return instance;
	}

	/**
	 * Reads keys option1 to optionN, where N is the stored option_size (0 when absent, giving an
	 * empty map); a missing key maps to null.
	 */
	public HashMap<String, String> getOptions(Context ctx) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
		int size = shared.getInt("option_size", 0);
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < size; i++) {
			map.put("option" + (i + 1), shared.getString("option" + (i + 1), null));
		}
		return map;
	}

	public String getPayload(Context ctx) {
		String payLoad = CLDataSharedPreferencesManager.getInstance().getDataByKey(ctx, "payload_push");
		// An empty stored payload is replaced by the payload_vide resource text, so callers never
		// receive "".
		if (payLoad.equals("")) {
			return ctx.getString(R.string.payload_vide);
		}

		return payLoad;
	}

	/**
	 * recuprer la reponse du Serveur de notification.
	 *
	 * @param ctx
	 *            le context {@link Context}
	 * @return String : la reponse du serveur
	 */
	public String getResponseServer(Context ctx) {
		return CLDataSharedPreferencesManager.getInstance().getDataByKey(ctx, "serverR");
	}

	/**
	 * recuprer le Token du device.
	 *
	 * @param ctx
	 *            le context {@link Context}
	 * @return String : le code Token du device
	 */
	public String getToken(Context ctx) {
		return CLDataSharedPreferencesManager.getInstance().getDataByKey(ctx, "mToken_push");
	}

	/**
	 * Retourne l'ID de la video youtube à partir de l'url donné
	 *
	 * @param url
	 *            l'url de la video
	 * @return String : l'ID de la video youtube
	 */
	public String getYoutubeVideoId(String url) {
		String videoId = "";
		// Only strings starting with lowercase "http" are tried; any other input returns "".
		if (null != url && url.trim().length() > 0 && url.startsWith("http")) {
			String expression = "^.*((youtu.be" + "\\/)" + "|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?"
					+ "([^#\\&\\?]*).*";
			Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(url);
			if (matcher.matches()) {
				String group = matcher.group(7);
				// Only an 11-character capture counts as an ID; any other length leaves "".
				if (null != group && group.length() == 11)
					videoId = group;
			}
		}
		return videoId;
	}

	/**
	 * Retourne true si l'application en parametre est déjà installée dans ce Téléphone
	 */
	protected boolean isAppInstalled(String packageName, Context ctx) {
		// A package without a launcher activity has no launch intent, so it counts as not
		// installed here.
		if (ctx.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * enregistrer la reponse de Serveur.
	 *
	 * @param responseServer
	 *            le code de la reponse
	 * @param ctx
	 *            le context {@link Context}
	 */
	public void saveResponseServer(String responseServer, Context ctx) {
		CLDataSharedPreferencesManager.getInstance().setDataByKeyValue(ctx, "serverR", responseServer);
		System.out.println("responseServer   :" + responseServer);
	}

	/**
	 * enregistrer le Token du device.
	 *
	 * @param token
	 *            le code Token
	 * @param ctx
	 *            le context {@link Context}
	 */
	public void saveToken(String token, Context ctx) {
		mToken = token;
		CLDataSharedPreferencesManager.getInstance().setDataByKeyValue(ctx, "mToken_push", mToken);
		System.out.println("mToken    :" + mToken);
	}

	/**
	 * Keys are expected to be option1..optionN; option_size counts every entry, but only those
	 * names are stored, and a null value removes that key.
	 */
	public void setOptions(HashMap<String, String> map, Context ctx) {
		SharedPreferences.Editor shared = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		shared.putInt("option_size", map.size());
		for (int i = 0; i < map.size(); i++) {
			shared.putString("option" + (i + 1), map.get("option" + (i + 1)));
		}
		shared.apply();
		// Stores the payload field, which stays null until setPayload has been called on this
		// instance.
		CLDataSharedPreferencesManager.getInstance().setDataByKeyValue(ctx, "payload_push", payload);
	}

	public void setPayload(String payload, Context ctx) {
		this.payload = payload;
		CLDataSharedPreferencesManager.getInstance().setDataByKeyValue(ctx, "payload_push", payload);
	}

	public void setUrlServer(String urlServer) {
		this.urlServer = urlServer;
	}

	/**
	 * Affiche un Popup Alert 
	 *
	 * @param act
	 *            le context {@link Activity}
	 *
	 */
	public Dialog showAlertPush(final Activity act, String btntext, String txtbody, String title) {
		try {
			final Dialog dialog = new Dialog(act, R.style.PushAlertDialogStyle);
			dialog.setContentView(R.layout.mplus_popup_flash_alert);
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(false);

			// Déclaration des composants
			// Titre de l'alerte
			TextView alertTitle = dialog.findViewById(R.id.flash_alert_title);
			// Contenu de l'alerte
			TextView contentAlert = dialog.findViewById(R.id.flash_alert_content);
			// Bouton ok
			TextView okButton = dialog.findViewById(R.id.flash_alert_button);

			// The content scrolls inside the fixed dialog when the text is long.
			contentAlert.setMovementMethod(new ScrollingMovementMethod());

			alertTitle.setText(title);
			// Affectation du contenu de l'alerte
			contentAlert.setText(txtbody);

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});

			// Cliquer sur le bouton ok
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clearing the showing flag before the priority check means pushPopUpShown
					// always receives true.
					PushActivity.DialogIsDismiss = true;
					PushFragmentActivity.DialogIsDismiss = true;
					MEPush.dialogPushLibShowing = 0;
					if (ForegroundManager.get().getPushPriority() != null
							&& ForegroundManager.get().getPushPriority().equals(MPLusServices.ServicePriority.AP_Not_With_Blocking_CFU)) {
						ForegroundManager.get().pushPopUpShown((MEPush.dialogPushLibShowing == 0));
						ForegroundManager.get().manageMPlusServices(act);
					}
					dialog.dismiss();
				}
			});
			// The dialog must be shown on the UI thread; the isShowing check keeps a second call
			// from showing it twice.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!dialog.isShowing()) {
						dialog.show();
						MEPush.isAlert = 0;
						MEPush.dialogPushLibShowing = 1;
						PushActivity.DialogIsDismiss = false;
						PushFragmentActivity.DialogIsDismiss = false;
					}
				}
			});
			return dialog;

		} catch (Exception e) {
			// On failure the showing flag is reset and null is returned, so callers must handle a
			// null dialog.
			e.printStackTrace();
			MEPush.dialogPushLibShowing = 0;
		}
		return null;
	}

	/**
	 * Affiche un Popup Alert d'un lien/video
	 *
	 * @param act
	 *            le context {@link Activity}
	 *
	 */
	public Dialog showAlertPushLinkOrVideo(final Activity act, final String url, final String txtbody, String title,
			final boolean isLink, String btntext) {
		try {
			final Dialog dialog = new Dialog(act, R.style.PushAlertDialogStyle);
			dialog.setContentView(R.layout.mplus_popup_link_video_alert);
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.CENTER);

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// Copying the current attributes first keeps the theme's other window settings while
			// only width and height become full screen.
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(params);

			dialog.setCanceledOnTouchOutside(false);

			// Déclaration des composants
			// Titre de l'alerte
			TextView alertTitle = dialog.findViewById(R.id.link_video_alert_title);
			// Contenu de l'alerte
			TextView contentAlert = dialog.findViewById(R.id.link_video_alert_content);
			// Bouton ok
			Button okButton = dialog.findViewById(R.id.link_video_open_button);
			// Bouton cancel
			Button cancelButton = dialog.findViewById(R.id.link_video_cancel_buton);

			contentAlert.setMovementMethod(new ScrollingMovementMethod());

			alertTitle.setText(title);
			// Affectation du contenu de l'alerte
			contentAlert.setText(txtbody);
			okButton.setText(btntext);

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});

			// Cliquer sur le bouton cancel
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PushActivity.DialogIsDismiss = true;
					PushFragmentActivity.DialogIsDismiss = true;
					MEPush.dialogPushLibShowing = 0;

					if (ForegroundManager.get().getPushPriority() != null
							&& ForegroundManager.get().getPushPriority().equals(MPLusServices.ServicePriority.AP_Not_With_Blocking_CFU)) {
						ForegroundManager.get().pushPopUpShown((MEPush.dialogPushLibShowing == 0));
						ForegroundManager.get().manageMPlusServices(act);
					}
					dialog.dismiss();
				}
			});
			// Cliquer sur le bouton ok
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PushActivity.DialogIsDismiss = true;
					PushFragmentActivity.DialogIsDismiss = true;
					MEPush.dialogPushLibShowing = 0;

					if (ForegroundManager.get().getPushPriority() != null
							&& ForegroundManager.get().getPushPriority().equals(MPLusServices.ServicePriority.AP_Not_With_Blocking_CFU)) {
						ForegroundManager.get().pushPopUpShown((MEPush.dialogPushLibShowing == 0));
						ForegroundManager.get().manageMPlusServices(act);
					}
					// The alert is dismissed before the link or video screen is opened, so the two
					// never overlap.
					dialog.dismiss();
					if (isLink)
						PublicMethod.getInstance().showModalLink(act, url, txtbody);
					else
						PublicMethod.getInstance().showModalVideo(act, url, txtbody);

				}
			});
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!dialog.isShowing()) {
						PushActivity.DialogIsDismiss = false;
						PushFragmentActivity.DialogIsDismiss = false;
						MEPush.dialogPushLibShowing = 1;
						MEPush.isAlert = 0;
						dialog.show();
					}
				}
			});
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			MEPush.dialogPushLibShowing = 0;
		}
		return null;
	}

	/**
	 * affiche le lien urL donnée en paramettre
	 * 
	 * @param ctx
	 *            le context {@link Context}
	 * @param url
	 *            le lien
	 */
	public void showModalLink(Context ctx, String url, String message) {
		try {
			if (url.contains("https://play.google.com/store/apps/details?id=")
					|| url.contains("maps.google.com/maps")) {
				if (url.contains("https://play.google.com/store/apps/details?id=")) {
					try {
						ctx.getPackageManager().getPackageInfo("com.android.vending", 0);
						url = "market://details?id="
								+ url.replace("https://play.google.com/store/apps/details?id=", "");
					} catch (Exception e) {
						// GooglePlayStore not installed so we nothing to do
					}
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// NEW_TASK is needed when ctx is not an Activity, such as an application
						// or service context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						ctx.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.contains("maps.google.com/maps")) {
					Intent gmapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// Targets the Maps app explicitly; ActivityNotFoundException below means it is
					// missing, and the link falls back to WebActivity.
					gmapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					try {
						ctx.startActivity(gmapIntent);
					} catch (ActivityNotFoundException e) {

						// maps app is not installed
						try {
							Intent i = new Intent(ctx, WebActivity.class);
							Log.i("url link = ", url);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							i.putExtra("av", url);
							i.putExtra("popover", false);
							i.putExtra("message", message);
							i.putExtra("existStatusBar", Singleton.getInstance().isExistStatusBar());
							ctx.startActivity(i);
						} catch (ActivityNotFoundException e2) {
							// nothing can show the map - tell user
							Toast.makeText(ctx, "Please install a maps application", Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {
				// Every URL that is neither a Play Store page nor a Google Maps link opens in
				// WebActivity. A null url throws here and is caught below, so nothing opens.
				Intent i = new Intent(ctx, WebActivity.class);
				Log.i("url link = ", url);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("av", url);
				i.putExtra("popover", false);
				i.putExtra("message", message);
				i.putExtra("existStatusBar", Singleton.getInstance().isExistStatusBar());
				ctx.startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * affiche er lit la video youtube donné en parametre ou bien la video locale dont la localisation est donnée en parametre
	 *
	 * @param ctx
	 *            le context {@link Context}
	 * @param videoPath
	 *            le path de video
	 */
	public void showModalVideo(Context ctx, String videoPath, String message) {
		try {
			String idVideo = getYoutubeVideoId(videoPath);
			// An empty ID means the path is not a recognised YouTube URL and is handed to
			// VideoActivity as a local or direct video path.
			if (!idVideo.equals("")) {
				if (isAppInstalled("com.google.android.youtube", ctx)) {
					Intent i = new Intent(ctx, YoutubeLecteurActivity.class);
					i.putExtra("id_video", idVideo);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("popover", false);
					i.putExtra("message", message);
					i.putExtra("existStatusBar", Singleton.getInstance().isExistStatusBar());
					ctx.startActivity(i);
				} else {
					// Without the YouTube app, the full YouTube URL is passed to showModalLink,
					// which opens it in WebActivity.
					showModalLink(ctx, videoPath, message);
				}

			} else {
				Intent i = new Intent(ctx, VideoActivity.class);
				i.putExtra("video_path", videoPath);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("popover", false);
				i.putExtra("message", message);
				i.putExtra("existStatusBar", Singleton.getInstance().isExistStatusBar());
				ctx.startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * affiche un poupover externe avec un lien URL donné en parametre
	 *
	 * @param ctx
	 *            le context {@link Context}
	 * @param url
	 *            le url
	 */
	public void showPopoverLink(Context ctx, String url, String message) {
		try {
			// Unlike showModalLink, no activity flags are set and existStatusBar is not passed.
			Intent i = new Intent(ctx, WebActivity.class);
			Log.i("url link = ", url);
			i.putExtra("av", url);
			i.putExtra("popover", true);
			i.putExtra("message", message);
			ctx.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * affiche un poupover externe pour lire la video youtube donné en parametre ou bien la video locale dont la localisation est donnée en parametre
	 *
	 * @param ctx
	 *            le context {@link Context}
	 * @param videoPath
	 *            le path de video
	 */
	public void showPopoverVideo(Context ctx, String videoPath, String message) {
		try {
			Intent i = new Intent(ctx, VideoActivity.class);
			Log.i("url video = ", videoPath);
			i.putExtra("video_path", videoPath);
			// Below Jelly Bean the video is opened as a regular screen instead of a popover.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				i.putExtra("popover", false);
			} else {
				i.putExtra("popover", true);
			}
			i.putExtra("message", message);
			ctx.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
