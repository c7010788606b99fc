/*
 * Keeps three caches of model objects in shared preferences through
 * CLDataSharedPreferencesManager, each under its own key. List caches are stored as one string in
 * which each model is turned into text by CLUtilities.objectToString, the pieces joined with "*",
 * and read back by splitting on "*" and mapping each piece through stringToObject. Only the
 * additional-parameter list goes through encrypt on save and decrypt on read, while push info and
 * notifications are stored as plain serialized text. Each getter returns null rather than an empty
 * list or object when its key holds an empty string. The notification deletes read the whole list,
 * clear the key, and write back the survivors.
 */
package com.garvirio.corelib.cache;

import android.content.Context;

import com.garvirio.corelib.model.CLModelNotificationInfo;
import com.garvirio.corelib.model.CLModelParamAdditionel;
import com.garvirio.corelib.model.CLModelPushInfo;
import com.garvirio.corelib.util.CLDataSharedPreferencesManager;
import com.garvirio.corelib.util.CLUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CLCacheModelManager {

    /**
     * Preference keys; each getter, saver and deleter for one model must use the same key.
     */
    private static final String KEY_ParamAdditionalCache = "ParamAdditionalCache";
    private static final String KEY_PushInfoCache = "PushInfoCache";
    private static final String KEY_NotificationInfoCache = "NotificationInfoCache";

    /**
     * Decrypts before the emptiness test, so the stored value must have come from
     * saveAdditionnelParam for the split to see the "*"-joined text.
     */
    public static List<CLModelParamAdditionel> getAdditionnelParam(Context context) {

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        String params = manager.getDataByKey(context, KEY_ParamAdditionalCache);

        String decryptedParams = CLUtilities.getInstance().decrypt(params);
        if(decryptedParams.equalsIgnoreCase("")){
            return null;
        }
        // Pattern.quote is needed because "*" alone is a regex quantifier; "a*b" yields two
        // pieces, "a" and "b".
        String[] cachedObj = decryptedParams.split(Pattern.quote("*"));

        List<CLModelParamAdditionel> additionelParams = new ArrayList<>();

        for(int i=0; i<cachedObj.length; i++) {
            additionelParams.add((CLModelParamAdditionel) CLUtilities.getInstance().stringToObject(cachedObj[i], CLModelParamAdditionel.class));
        }

        return additionelParams;
    }

    /**
     * Replaces the whole cached list rather than appending; an empty list encrypts and stores "".
     */
    public static void saveAdditionnelParam(List<CLModelParamAdditionel> objs, Context context) {

        String stringObj = "";
        // The separator goes only between entries, so three models give "m1*m2*m3" with no leading
        // or trailing "*".
        for (CLModelParamAdditionel obj: objs){

            if(!stringObj.equals("")) {
                stringObj += "*";
                stringObj += CLUtilities.getInstance().objectToString(obj);
            }else {
                stringObj += CLUtilities.getInstance().objectToString(obj);
            }
        }

        String ciphredString = CLUtilities.getInstance().encrypt(stringObj);

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        manager.setDataByKeyValue(context, KEY_ParamAdditionalCache, ciphredString);
    }

    public static void deleteAdditionnelParam(Context context) {

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        manager.deleteDataBykey(context, KEY_ParamAdditionalCache);
    }

    /**
     * Returns null when nothing is stored; the value is a single serialized object with no
     * splitting.
     */
    public static CLModelPushInfo getPushInfo(Context context) {

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        String stringPushInfo = manager.getDataByKey(context, KEY_PushInfoCache);

        if(stringPushInfo.equalsIgnoreCase("")){
            return null;
        }

        CLModelPushInfo info = (CLModelPushInfo) CLUtilities.getInstance().stringToObject(stringPushInfo, CLModelPushInfo.class);

        return info;
    }

    /**
     * Overwrites any earlier push info under the same key.
     */
    public static void savePushInfo(CLModelPushInfo obj, Context context) {

        String stringObj = CLUtilities.getInstance().objectToString(obj);

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        manager.setDataByKeyValue(context, KEY_PushInfoCache, stringObj);
    }

    public static void deletePushInfo(Context context) {

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        manager.deleteDataBykey(context, KEY_PushInfoCache);
    }


    /**
     * An empty stored string yields null, not an empty list, so callers must null-check.
     */
    public static List<CLModelNotificationInfo> getNotificationInfo(Context context) {

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        String objects = manager.getDataByKey(context, KEY_NotificationInfoCache);

        if(objects.equalsIgnoreCase("")){
            return null;
        }
        String[] cachedObj = objects.split(Pattern.quote("*"));

        List<CLModelNotificationInfo> notifications = new ArrayList<>();

        for(int i=0; i<cachedObj.length; i++) {
            notifications.add((CLModelNotificationInfo) CLUtilities.getInstance().stringToObject(cachedObj[i], CLModelNotificationInfo.class));
        }

        return notifications;
    }

    /**
     * Overwrites the stored list; with an empty list it writes "", after which getNotificationInfo
     * returns null.
     */
    public static void saveNotificationInfo(List<CLModelNotificationInfo> objects, Context context) {

        String stringObj = "";
        for (CLModelNotificationInfo obj: objects){

            if(!stringObj.equals("")) {
                stringObj += "*";
                stringObj += CLUtilities.getInstance().objectToString(obj);
            }else {
                stringObj += CLUtilities.getInstance().objectToString(obj);
            }
        }

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        manager.setDataByKeyValue(context, KEY_NotificationInfoCache, stringObj);
    }

    /**
     * Appends one notification to the existing text unless its campaign id is already present, so
     * repeated calls with the same id store it once.
     */
    public static void saveNotificationInfo(CLModelNotificationInfo object, Context context) {

        String stringObj = "";

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        String objects = manager.getDataByKey(context, KEY_NotificationInfoCache);

        JSONObject json = new JSONObject();
        try {
            // Builds a one-entry JSON object keyed by the model's field name for the campaign id;
            // for key k and string id 42, toString gives {"k":"42"}, and the next step cuts this
            // down to "k":"42".
            json.put(object.getFieldpush_compaign_identifier(), object.getPush_compaign_identifier());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // "key":"value" fragment used to detect an already cached campaign id
        String jsonString = json.toString().split(Pattern.quote("}"))[0].split(Pattern.quote("{"))[1];

        // Plain substring test against the whole stored text, so it only works if objectToString
        // writes the campaign id in that same "key":"value" form.
        if(!objects.contains(jsonString)) {


            // Without stored entries no separator is added, which keeps the "*" layout that
            // getNotificationInfo splits on.
            if (!objects.equals("")) {
                stringObj = objects;
                stringObj += "*";
                stringObj += CLUtilities.getInstance().objectToString(object);
            } else {
                stringObj = objects;
                stringObj += CLUtilities.getInstance().objectToString(object);
            }

            manager.setDataByKeyValue(context, KEY_NotificationInfoCache, stringObj);
        }
    }

    /**
     * Removes every cached notification whose campaign id equals idNotifToDelete and rewrites the
     * rest.
     */
    public static void deleteNotificationInfo(Context context, String idNotifToDelete) {

        // get all notifications, save it and clear cache
        List<CLModelNotificationInfo> infoList = new CopyOnWriteArrayList<>();
        List<CLModelNotificationInfo> cachedList = CLCacheModelManager.getNotificationInfo(context);
        // Null means nothing was stored, and the list then stays empty so the final save writes
        // "".
        if (cachedList != null)
            infoList.addAll(cachedList);

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        // The key is cleared before filtering; if anything after this throws, the cache stays
        // empty.
        manager.deleteDataBykey(context, KEY_NotificationInfoCache);

        // if cache contains this notification Id, remove it
        for (CLModelNotificationInfo info : infoList) {
            // CopyOnWriteArrayList lets remove run inside this for-each, because the loop walks a
            // snapshot and does not throw ConcurrentModificationException.
            if (info.getPush_compaign_identifier().equals(idNotifToDelete))
                infoList.remove(info);
        }

        // save list
        CLCacheModelManager.saveNotificationInfo(infoList, context);
    }

    /**
     * Same read, clear, filter and save steps as the single-id version, but drops every entry
     * whose campaign id is in idsToDelete.
     */
    public static void deleteNotificationInfo(Context context, List<String> idsToDelete) {

        // get all notifications, save it and clear cache
        List<CLModelNotificationInfo> infoList = new CopyOnWriteArrayList<>();
        List<CLModelNotificationInfo> cachedList = CLCacheModelManager.getNotificationInfo(context);
        if (cachedList != null)
            infoList.addAll(cachedList);

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        manager.deleteDataBykey(context, KEY_NotificationInfoCache);

        // if cache contains this notification Id, remove it
        for (CLModelNotificationInfo info : infoList) {
            // List.contains compares with equals, so ids must match the stored campaign ids
            // exactly.
            if (idsToDelete.contains(info.getPush_compaign_identifier()))
                infoList.remove(info);
        }

        // save list
        CLCacheModelManager.saveNotificationInfo(infoList, context);
    }

    /**
     * Clears the notification key only, leaving the push info and additional-parameter caches
     * alone.
     */
    public static void deleteALLNotificationInfo(Context context) {

        CLDataSharedPreferencesManager manager = CLDataSharedPreferencesManager.getInstance();
        manager.deleteDataBykey(context, KEY_NotificationInfoCache);
    }

}
