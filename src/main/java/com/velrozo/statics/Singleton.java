/*
 * Holds, in one process-wide object, the state that comes with a received push message and the
 * styling values used to present it. Callers reach the object only through getInstance, which
 * builds it on the first call and returns that same object afterward, so a value set by one caller
 * is what every other caller reads. Data goes in through the save and set methods (the Intent,
 * badge, link, the two type strings, the key/value map, the Activity and the modal styling
 * strings) and comes back out unchanged through the matching getters, with no checking or
 * conversion on the way. Most values are Strings left null until set; the two booleans start
 * false.
 */
package com.velrozo.statics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvirio.pushlib.R;

import java.util.HashMap;
import java.util.List;

//classe singleton

public class Singleton
{
	/**
	 * Stays null until the first getInstance call; because it is static, the object it points to,
	 * and everything that object holds, lives as long as the class stays loaded.
	 */
	private static Singleton instance = null;
	/**
	 * Key/value pairs gathered through setListOfkeys; the field is package-private, so other
	 * classes in com.velrozo.statics can also read or change it directly without going through the
	 * accessors.
	 */
	HashMap<String, String> listOfKey = new HashMap<String, String>();
	/**
	 * Last Intent passed to saveIntent, held by reference; null on a fresh instance.
	 */
	private Intent intent;
	/**
	 * Badge, link and the two type strings are stored exactly as given, and nothing in this class
	 * checks or relates them to one another.
	 */
	private String badge;
	private String link;
	private String typeLinkOrVideo;
	private String typeModalOrPopup;
	/**
	 * Changed only through setMessageReceived; nothing in this class flips it on its own, so once
	 * set true it reads true until a caller sets it back to false.
	 */
	private boolean messageReceived = false;
	
	//modal
	private String modalHeaderTextFontName ;
	/**
	 * Modal styling values, each kept as a raw String exactly as set; this class never parses
	 * them, so a malformed size, color or duration is stored as given and only shows up wherever
	 * it is read.
	 */
	private String modalHeaderTextFontSize ;
	private String modalHeaderTextColor ;
	private String modalHeaderBackColor ;
	private String modalHeaderBackImage ;
	private String modalMessageBackColor ;
	private String modalMessageTextColor ;
	private String modalMessageBackImage ;
	private String modalWebBackColor ;
	private	String  modalWebBackImage ;
	private String modalCloseHeight ;
	private	String  modalCloseWitdh;
	private	String  modalCloseBackColor;
	private	String  modalCloseBackImage;
	private	String  modalCloseTextFontName ;
	private	String  modalCloseTextFontSize;
	private	String  modalCloseTextColor ;
	private	String  modalLinkSeparateurHight;
	private	String  modalLinkSeparateurWidth;
	private	String  modalLinkSeparateurColor ;
	private	String  modalLinkSeparateurMargin ;
	private	String  modalLinkSeparateurBackImage ;
	private	String  modalLinkPrecedantBackImage ;
	private	String  modalLinkSuivanteBackImage ;
	private	String  modalTypeAnimation ;
	private String modalDurationAnimation;
	private	List<String> valueOfCustomPush;

	/**
	 * Activity given to setContext; getContext returns null until the first setContext call.
	 */
	private Activity context ;
	
	/**
	 * Starts false; setExistStatusBar writes it and isExistStatusBar, further down, reads it back.
	 */
	private boolean existStatusBar = false;
	
	
public void setExistStatusBar(boolean existStatusBar) {
		this.existStatusBar = existStatusBar;
	}

	/**
	 * Reports the flag written by setMessageReceived, which is false on a fresh instance.
	 */
	public boolean isMessageReceived() {
	return messageReceived;
}

public void setMessageReceived(boolean messageReceived) {
	this.messageReceived = messageReceived;
}

	//dimension
	private	String flashTitleTextWidthSmartphone ;
	
	/**
	 * Most flash values below come in sets of four per property, suffixed Smartphone,
	 * SmartphoneLandscape, Tablette and TablettePortrait; every one is a String declared without
	 * an initializer, so it starts null.
	 */
	private	String flashTitleTextHeightSmartphone ;
	private	String flashSeparatorHeightSmartphoneLandscape ;
	private	String flashSeparatorHeightTablette ;
	private	String flashSeparatorHeightTablettePortrait;
	
	private	String flashContentTextWidthSmartphone ;
	private	String flashContentTextWidthSmartphoneLandscape ;
	private	String flashContentTextWidthTablette ;
	private	String flashContentTextWidthTablettePortrait ;
	
	private	String flashContentTextHeightSmartphone ;
	private	String flashContentTextHeightSmartphoneLandscape ;
	private	String flashContentTextHeightTablette ;
	private	String flashContentTextHeightTablettePortrait ;
	
	private	String flashButtonWidthSmartphone ;
	private	String flashButtonWidthSmartphoneLandscape ;
	private	String flashButtonWidthTablette ;
	private	String flashButtonWidthTablettePortrait ;
	
	private	String flashButtonHeightSmartphone ;
	private	String flashButtonHeightSmartphoneLandscape ;
	private	String flashButtonHeightTablette ;
	private	String flashButtonHeightTablettePortrait ;
	
	private	String flashSeparatorWidthSmartphone  ;
	private	String flashSeparatorWidthSmartphoneLandscape  ;
	private	String flashSeparatorWidthTablette  ;
	private	String flashSeparatorWidthTablettePortrait  ;
	
	private	String flashActionWidthSmartphone  ;
	private	String flashActionWidthSmartphoneLandscape  ;
	private	String flashActionWidthTablette  ;
	private	String flashActionWidthTablettePortrait  ;
	
	private	String flashActionHeightSmartphone  ;
	private	String flashActionHeightSmartphoneLandscape  ;
	private	String flashActionHeightTablette   ;
	private	String flashActionHeightTablettePortrait   ;

	
	private	String flashCancelWidthSmartphone   ;
	private	String flashCancelWidthSmartphoneLandscape   ;
	private	String flashCancelWidthTablette   ;
	private	String flashCancelWidthTablettePortrait   ;
	
	private	String flashCancelHeightSmartphone  ;
	private	String flashCancelHeightSmartphoneLandscape  ;
	private	String flashCancelHeightTablette  ;
	private	String flashCancelHeightTablettePortrait  ;
	
	private String flashTitleTextTypeFaceSmartphone;
	private String flashTitleTextTypeFaceSmartphoneLandscape;
	private String flashTitleTextTypeFaceTablette;
	private String flashTitleTextTypeFaceTablettePortrait;
	
	private String flashTitleTextSizeSmartphone;
	private String flashTitleTextSizeSmartphoneLandscape;
	private String flashTitleTextSizeTablette;
	private String flashTitleTextSizeTablettePortrait;
	
	private String flashTitleTextColorSmartphone;
	private String flashTitleTextColorSmartphoneLandscape;
	private String flashTitleTextColorTablette;
	private String flashTitleTextColorTablettePortrait;
	
	private String flashTitleTextDrawableSmartphone;
	private String flashTitleTextDrawableSmartphoneLandscape;
	private String flashTitleTextDrawableTablette;
	private String flashTitleTextDrawableTablettePortrait;
	
	private String flashTitleMarginSmartphone;
	private String flashTitleMarginSmartphoneLandscape;
	private String flashTitleMarginTablette;
	private String flashTitleMarginTablettePortrait;
	
	private String flashContentTextTypeFaceSmartphone;
	private String flashContentTextTypeFaceSmartphoneLandscape;
	private String flashContentTextTypeFaceTablette;
	private String flashContentTextTypeFaceTablettePortrait;
	
	private String flashContentTextSizeSmartphone;
	private String flashContentTextSizeSmartphoneLandscape;
	private String flashContentTextSizeTablette;
	private String flashContentTextSizeTablettePortrait;
	
	private String flashContentTextColorSmartphone;
	private String flashContentTextColorSmartphoneLandscape;
	private String flashContentTextColorTablette;
	private String flashContentTextColorTablettePortrait;
	
	private String flashContentTextDrawableSmartphone;
	private String flashContentTextDrawableSmartphoneLandscape;
	private String flashContentTextDrawableTablette;
	private String flashContentTextDrawableTablettePortrait;
	
	private String flashContentMarginSmartphone;
	private String flashContentMarginSmartphoneLandscape;
	private String flashContentMarginTablette;
	private String flashContentMarginTablettePortrait;
	
	private String flashViewBackColorSmartphone;
	private String flashViewBackColorSmartphoneLandscape;
	private String flashViewBackColorTablette;
	private String flashViewBackColorTablettePortrait;
	
	private String flashViewBackImageSmartphone;
	private String flashViewBackImageSmartphoneLandscape;
	private String flashViewBackImageTablette;
	private String flashViewBackImageTablettePortrait;
	
	
	private String flashViewMarginSmartphone;
	private String flashViewMarginSmartphoneLandscape;
	private String flashViewMarginTablette;
	private String flashViewMarginTablettePortrait;
	
	/**
	 * The Smartphone separator height sits here, apart from its Landscape, Tablette and
	 * TablettePortrait siblings declared near the top of the flash values.
	 */
	private String flashSeparatorHeightSmartphone;
	private String flashSeparatorMarginSmartphone;
	private String flashSeparatorMarginSmartphoneLandscape;
	private String flashSeparatorMarginTablette;
	private String flashSeparatorMarginTablettePortrait;
	//button action
	
	private String flashButtonTextTypeFaceSmartphone;
	private String flashButtonTextTypeFaceSmartphoneLandscape;
	private String flashButtonTextTypeFaceTablette;
	private String flashButtonTextTypeFaceTablettePortrait;
	
	private String flashButtonTextSizeSmartphone;
	private String flashButtonTextSizeSmartphoneLandscape;
	private String flashButtonTextSizeTablette;
	private String flashButtonTextSizeTablettePortrait;
	
	private String flashButtonTextColorSmartphone;
	private String flashButtonTextColorSmartphoneLandscape;
	private String flashButtonTextColorTablette;
	private String flashButtonTextColorTablettePortrait;
	
	private String flashButtonMarginSmartphone;
	private String flashButtonMarginSmartphoneLandscape;
	private String flashButtonMarginTablette;
	private String flashButtonMarginTablettePortrait;
	
	private String flashButtonTextDrawableSmartphone;
	private String flashButtonTextDrawableSmartphoneLandscape;
	private String flashButtonTextDrawableTablette;
	private String flashButtonTextDrawableTablettePortrait;
	
	
	private String flashButtonBackDrawableSmartphone;
	private String flashButtonBackDrawableSmartphoneLandscape;
	private String flashButtonBackDrawableTablette;
	private String flashButtonBackDrawableTablettePortrait;
	
	private String flashButtonBackColorSmartphone;
	private String flashButtonBackColorSmartphoneLandscape;
	private String flashButtonBackColorTablette;
	private String flashButtonBackColorTablettePortrait;
	
	//separator
	
	
	private String flashSeparatorBackImageSmartphone;
	private String flashSeparatorBackImageSmartphoneLandscape;
	private String flashSeparatorBackImageTablette;
	private String flashSeparatorBackImageTablettePortrait;
	
	private String flashSeparatorBackColorSmartphone;
	private String flashSeparatorBackColorSmartphoneLandscape;
	private String flashSeparatorBackColorTablette;
	private String flashSeparatorBackColorTablettePortrait;
	
	//cancel action Button
	
private String flashCancelTextTypeFaceSmartphone;
	
	private String flashCancelTextTypeFaceSmartphoneLandscape;
	
	private String flashCancelTextTypeFaceTablette;
	
	private String flashCancelTextTypeFaceTablettePortrait;
	
	private String flashCancelTextSizeSmartphone;
	
	private String flashCancelTextSizeSmartphoneLandscape;
	
	private String flashCancelTextSizeTablette;
	
	private String flashCancelTextSizeTablettePortrait;
	
	private String flashCancelTextColorSmartphone;
	
	private String flashCancelTextColorSmartphoneLandscape;
	
	private String flashCancelTextColorTablette;
	
	private String flashCancelTextColorTablettePortrait;
	
	
	private String flashCancelButtonMarginSmartphone;
	
	private String flashCancelButtonMarginSmartphoneLandscape;
	
	private String flashCancelButtonMarginTablette;
	
	private String flashCancelButtonMarginTablettePortrait;
	
	private String flashCancelTextDrawableSmartphone;
	
	private String flashCancelTextDrawableSmartphoneLandscape;
	
	private String flashCancelTextDrawableTablette;
	
	private String flashCancelTextDrawableTablettePortrait;
	
	
	private String flashCancelBackDrawableSmartphone;
	
	private String flashCancelBackDrawableSmartphoneLandscape;
	
	private String flashCancelBackDrawableTablette;
	
	private String flashCancelBackDrawableTablettePortrait;
	
	private String flashCancelBackColorSmartphone;
	
	private String flashCancelBackColorSmartphoneLandscape;
	
	private String flashCancelBackColorTablette;
	
	private String flashCancelBackColorTablettePortrait;
	
	
	private String flashActionTextTypeFaceSmartphone;
	
	private String flashActionTextTypeFaceSmartphoneLandscape;
	
	private String flashActionTextTypeFaceTablette;
	
	private String flashActionTextTypeFaceTablettePortrait;
	
	private String flashActionTextSizeSmartphone;
	
	private String flashActionTextSizeSmartphoneLandscape;
	
	private String flashActionTextSizeTablette;
	
	private String flashActionTextSizeTablettePortrait;
	
	private String flashActionTextColorSmartphone;
	
	private String flashActionTextColorSmartphoneLandscape;
	
	private String flashActionTextColorTablette;
	
	private String flashActionTextColorTablettePortrait;
	
	private String flashActionButtonMarginSmartphone;
	
	private String flashActionButtonMarginSmartphoneLandscape;
	
	private String flashActionButtonMarginTablette;
	
	private String flashActionButtonMarginTablettePortrait;
	
	private String flashActionTextDrawableSmartphone;
	
	private String flashActionTextDrawableSmartphoneLandscape;
	
	private String flashActionTextDrawableTablette;
	
	private String flashActionTextDrawableTablettePortrait;
	
	private String flashActionBackDrawableSmartphone;
	private String flashActionBackDrawableSmartphoneLandscape;
	private String flashActionBackDrawableTablette;
	private String flashActionBackDrawableTablettePortrait;
	
	private String flashActionBackColorSmartphone;
	private String flashActionBackColorSmartphoneLandscape;
	private String flashActionBackColorTablette;
	private String flashActionBackColorTablettePortrait;
	
	/**
	 * The Alertflash values follow the same four-suffix pattern for width, height, back color and
	 * back image, again as Strings that start null.
	 */
	private String AlertflashWitdhSmartphone;

	private String AlertflashWitdhSmartphoneLandscape;

	private String AlertflashWitdhTablette;

	private String AlertflashWitdhTablettePortrait;
	
	private String AlertflashHeightSmartphone;

	private String AlertflashHeightSmartphoneLandscape;
	
	private String AlertflashHeightTablette;
	
	private String AlertflashHeightTablettePortrait;
	
	private String AlertflashBackColorSmartphone;
	
	private String AlertflashBackColorSmartphoneLandscape;
	
	private String AlertflashBackColorTablette;
	
	private String AlertflashBackColorTablettePortrait;
	
	private String AlertflashBackImageSmartphone;
	
	private String AlertflashBackImageSmartphoneLandscape;
	
	private String AlertflashBackImageTablette;
	
	private String AlertflashBackImageTablettePortrait;



	/**
	 * Builds the object on the first call and returns that same object on every later call, so
	 * state set anywhere is shared by all callers; the private constructor leaves every field at
	 * its declared default, so no setup is needed before use.
	 */
	public static Singleton getInstance() {
		if (instance == null) {
			instance = new Singleton();
		}
		return instance;
	}

	// singelton
	private Singleton() {
	}
// List key
	
	public void setListOfkeys (Context context, String key, String value) {
		// HashMap.put replaces the value of a key already present, so a repeated key keeps only
		// the last value, for example putting a then b under the same key leaves b; a null key or
		// null value is accepted.
		listOfKey.put(key, value);
	}
	
	public HashMap<String, String> getListOfKeys () {
		// Returns the live map rather than a copy, so a caller that adds or removes entries
		// changes the stored state directly, and EraseListOfkeys empties the very map that caller
		// may still hold.
		return listOfKey;
	}
	
	public void EraseListOfkeys () {
		// Clears the map in place instead of replacing it, so any reference taken earlier from
		// getListOfKeys also sees zero entries afterward.
		listOfKey.clear();
	}
	
// intent
	
	public void saveIntent(Intent in) {
		// Keeps only the reference, so changes the owner later makes to the same Intent object are
		// seen through getIntent; passing null clears the stored Intent.
		intent = in;
		
	}	
	
	
	/**
	 * Returns null until saveIntent has been called.
	 */
	public Intent getIntent () {
		return intent;
		
	}	
	
//	link
	
	public String getLink() {
		// Null until saveLink is called; afterward it returns whatever was last saved, null
		// included.
		return link;
	}

	public void saveLink(String link) {
		this.link = link;
	}
// badge
	public String getBadge() {
		return badge;
	}

	public void saveBadge(String badge) {
		// Overwrites any earlier badge; there is no history, so only the latest saved value can be
		// read back.
		this.badge = badge;
	}

// link or video	
	public String getTypeLinkOrVideo() {
		// Any String is accepted here, null included; this class does not limit it to a fixed set
		// of values, so a caller that compares it must handle unexpected text.
		return typeLinkOrVideo;
	}

	public void saveTypeLinkOrVideo(String typeLinkOrVideo) {
		this.typeLinkOrVideo = typeLinkOrVideo;
	}
	
// modal or popup
	public String getTypeModalOrPopup() {
		
		// Same as the link-or-video type: returns the last saved String unchanged, or null if
		// nothing was saved.
		return typeModalOrPopup;
	}
	
	public void saveTypeModalOrPopup(String typeModalOrPopup) {
		this.typeModalOrPopup = typeModalOrPopup;
	}
	
	
//	version
	public String getVersionApp(Context context) {
		// Reads the app_version_framework string resource through the context passed in rather
		// than the stored Activity, so it works before setContext is called; a null argument
		// throws NullPointerException, and a missing resource makes getString throw
		// Resources.NotFoundException.
		return context.getResources().getString(R.string.app_version_framework);
}
	
		
	
////////////////////////////Context//////////////////////////////////////////////////////////////////
	public void setContext(Activity contextApp) {
		// Replaces any earlier Activity; since the singleton is held in a static field, the
		// Activity stays referenced until the next setContext call.
		context = contextApp;
		
	}
	
	/**
	 * Returns the Activity last given to setContext, or null if none was given.
	 */
	public Activity getContext() {
		return context ;
		
	}
	

// modal
////////////////////////	
	
	public String getModalHeaderTextFontName() {
		// Each modal getter returns the String last passed to its matching setter, or null if that
		// setter has not been called yet.
		return modalHeaderTextFontName;
	}

	public void setModalHeaderTextFontName(String modalHeaderTextFontName) {
		// Each modal setter only assigns its field, so calling one again overwrites the previous
		// value and passing null clears it.
		this.modalHeaderTextFontName = modalHeaderTextFontName;
	}

	public String getModalHeaderTextFontSize() {
		return modalHeaderTextFontSize;
	}

	public void setModalHeaderTextFontSize(String modalHeaderTextFontSize) {
		this.modalHeaderTextFontSize = modalHeaderTextFontSize;
	}

	public String getModalHeaderTextColor() {
		return modalHeaderTextColor;
	}

	public void setModalHeaderTextColor(String modalHeaderTextColor) {
		this.modalHeaderTextColor = modalHeaderTextColor;
	}

	public String getModalHeaderBackColor() {
		return modalHeaderBackColor;
	}

	public void setModalHeaderBackColor(String modalHeaderBackColor) {
		this.modalHeaderBackColor = modalHeaderBackColor;
	}

	public String getModalHeaderBackImage() {
		return modalHeaderBackImage;
	}

	public void setModalHeaderBackImage(String modalHeaderBackImage) {
		this.modalHeaderBackImage = modalHeaderBackImage;
	}

	public String getModalMessageBackImage() {
		return modalMessageBackImage;
	}

	public void setModalMessageBackImage(String modalMessageBackImage) {
		this.modalMessageBackImage = modalMessageBackImage;
	}

	public String getModalMessageBackColor() {
		return modalMessageBackColor;
	}

	public void setModalMessageBackColor(String modalMessageBackColor) {
		this.modalMessageBackColor = modalMessageBackColor;
	}
	
	public String getModalMessageTextColor() {
		return modalMessageTextColor;
	}

	public void setModalMessageTextColor(String modalMessageTextColor) {
		this.modalMessageTextColor = modalMessageTextColor;
	}

	public String getModalWebBackColor() {
		return modalWebBackColor;
	}

	public void setModalWebBackColor(String modalWebBackColor) {
		this.modalWebBackColor = modalWebBackColor;
	}

	public String getModalWebBackImage() {
		return modalWebBackImage;
	}

	public void setModalWebBackImage(String modalWebBackImage) {
		this.modalWebBackImage = modalWebBackImage;
	}
	

	public String getModalCloseHeight() {
		return modalCloseHeight;
	}

	public void setModalCloseHeight(String modalCloseHeight) {
		this.modalCloseHeight = modalCloseHeight;
	}

	/**
	 * The name is spelled Witdh, so callers must use getModalCloseWitdh and setModalCloseWitdh
	 * exactly as written.
	 */
	public String getModalCloseWitdh() {
		return modalCloseWitdh;
	}

	public void setModalCloseWitdh(String modalCloseWitdh) {
		this.modalCloseWitdh = modalCloseWitdh;
	}

	public String getModalCloseBackColor() {
		return modalCloseBackColor;
	}

	public void setModalCloseBackColor(String modalCloseBackColor) {
		this.modalCloseBackColor = modalCloseBackColor;
	}
	
	public String getModalCloseBackImage() {
		return modalCloseBackImage;
	}

	public void setModalCloseBackImage(String modalCloseBackImage) {
		this.modalCloseBackImage = modalCloseBackImage;
	}

	public String getModalCloseTextFontName() {
		return modalCloseTextFontName;
	}

	public void setModalCloseTextFontName(String modalCloseTextFontName) {
		this.modalCloseTextFontName = modalCloseTextFontName;
	}

	public String getModalCloseTextFontSize() {
		return modalCloseTextFontSize;
	}

	public void setModalCloseTextFontSize(String modalCloseTextFontSize) {
		this.modalCloseTextFontSize = modalCloseTextFontSize;
	}

	public String getModalCloseTextColor() {
		return modalCloseTextColor;
	}

	public void setModalCloseTextColor(String modalCloseTextColor) {
		this.modalCloseTextColor = modalCloseTextColor;
	}


	/**
	 * The getter and setter keep the spelling Hight from the field name, and callers must match
	 * it.
	 */
	public String getModalLinkSeparateurHight() {
		return modalLinkSeparateurHight;
	}

	public void setModalLinkSeparateurHight(String modalLinkSeparateurHight) {
		this.modalLinkSeparateurHight = modalLinkSeparateurHight;
	}

	public String getModalLinkSeparateurWidth() {
		return modalLinkSeparateurWidth;
	}

	public void setModalLinkSeparateurWidth(String modalLinkSeparateurWidth) {
		this.modalLinkSeparateurWidth = modalLinkSeparateurWidth;
	}

	public String getModalLinkSeparateurMargin() {
		return modalLinkSeparateurMargin;
	}

	public void setModalLinkSeparateurMargin(String modalLinkSeparateurMargin) {
		this.modalLinkSeparateurMargin = modalLinkSeparateurMargin;
	}

	public String getModalLinkSeparateurColor() {
		return modalLinkSeparateurColor;
	}

	public void setModalLinkSeparateurColor(String modalLinkSeparateurColor) {
		this.modalLinkSeparateurColor = modalLinkSeparateurColor;
	}

	public String getModalTypeAnimation() {
		return modalTypeAnimation;
	}

	/**
	 * Stored as free text like the rest; nothing here ties it to a known list of animation types.
	 */
	public void setModalTypeAnimation(String modalTypeAnimation) {
		this.modalTypeAnimation = modalTypeAnimation;
	}

	/**
	 * Held as a String, so a duration such as 300 is stored as the text 300 and must be converted
	 * wherever a number is needed.
	 */
	public String getModalDurationAnimation() {
		return modalDurationAnimation;
	}

	public void setModalDurationAnimation(String modalDurationAnimation) {
		this.modalDurationAnimation = modalDurationAnimation;
	}

	/**
	 * Reports the value last written by setExistStatusBar, or false if it was never called.
	 */
	public boolean isExistStatusBar() {
		return existStatusBar;
	}

	
	



	
	
}
