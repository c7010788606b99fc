/*
 * Checks CLCacheModelManager's save, read and delete calls for the additional parameters, the push
 * info and the notification list. All three are stored through CLDataSharedPreferencesManager in
 * the application's preferences. Models are compared by their CLUtilities.objectToString form, so
 * the tests need no equals on the model classes. The parameter test also reads the raw stored
 * value, to show that it is encrypted and that decrypting it gives each object's string joined by
 * "*". After any delete, a read is expected to return null, not an empty list.
 */
package com.garvirio.corelib.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.garvirio.corelib.model.CLModelNotificationInfo;
import com.garvirio.corelib.model.CLModelParamAdditionel;
import com.garvirio.corelib.model.CLModelPushInfo;
import com.garvirio.corelib.util.CLDataSharedPreferencesManager;
import com.garvirio.corelib.util.CLUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The model cache in the library's preferences. */
@RunWith(RobolectricTestRunner.class)
public class CLCacheModelManagerTest {

    /**
     * Robolectric gives each test a fresh application, so the preferences start empty; the
     * assertNull before the first save relies on this.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void additionalParamsAreSavedEncryptedReadAndDeleted() {
        List<CLModelParamAdditionel> params = List.of(new CLModelParamAdditionel("store", "Lyon"),
                new CLModelParamAdditionel("tier", "gold"));

        CLCacheModelManager.saveAdditionnelParam(params, app);

        // Comparing the string forms of the whole list shows that order and values both survive
        // the round trip.
        assertEquals(json(params), json(CLCacheModelManager.getAdditionnelParam(app)));
        // Reads the raw value under the cache's preference key, skipping the decryption that
        // getAdditionnelParam applies.
        String stored = CLDataSharedPreferencesManager.getInstance().getDataByKey(app, "ParamAdditionalCache");
        // Neither a name nor a value may appear in the stored text.
        assertFalse("stored encrypted: " + stored, stored.contains("Lyon") || stored.contains("store"));
        // With two parameters the decrypted text is json(first) + "*" + json(second), with no
        // separator at the end.
        assertEquals(json(params.get(0)) + "*" + json(params.get(1)), CLUtilities.getInstance().decrypt(stored));

        CLCacheModelManager.deleteAdditionnelParam(app);
        assertNull(CLCacheModelManager.getAdditionnelParam(app));
    }

    @Test
    public void pushInfoIsSavedReadAndDeleted() {
        assertNull(CLCacheModelManager.getPushInfo(app));
        CLModelPushInfo info = new CLModelPushInfo("token-1");

        CLCacheModelManager.savePushInfo(info, app);
        assertEquals(json(info), json(CLCacheModelManager.getPushInfo(app)));

        CLCacheModelManager.deletePushInfo(app);
        assertNull(CLCacheModelManager.getPushInfo(app));
    }

    @Test
    public void notificationListKeepsOneEntryPerCampaignAndDeletesByIdByIdsAndAll() {
        // Six saves with c1 and c2 repeated: each campaign keeps the place of its first save, so
        // the list reads c1, c2, c3, c4 and later repeats are dropped, not moved to the end.
        for (String id : new String[] {"c1", "c2", "c1", "c3", "c4", "c2"}) {
            CLCacheModelManager.saveNotificationInfo(new CLModelNotificationInfo(id), app);
        }
        assertEquals(List.of("c1", "c2", "c3", "c4"), ids());

        CLCacheModelManager.deleteNotificationInfo(app, "c2");
        assertEquals(List.of("c1", "c3", "c4"), ids());

        // The list form of delete removes every id it finds and ignores ids that are not cached,
        // such as "unknown".
        CLCacheModelManager.deleteNotificationInfo(app, List.of("c1", "c4", "unknown"));
        assertEquals(List.of("c3"), ids());

        // a campaign deleted before can be saved again
        CLCacheModelManager.saveNotificationInfo(new CLModelNotificationInfo("c1"), app);
        // The saved-again c1 goes after c3, at the end of the list.
        assertEquals(List.of("c3", "c1"), ids());

        CLCacheModelManager.deleteALLNotificationInfo(app);
        // After everything is deleted the read gives null, not an empty list.
        assertNull(CLCacheModelManager.getNotificationInfo(app));
    }

    /**
     * Maps the cached notifications to their campaign ids in stored order; a null list would throw
     * here, so it is only called while entries exist.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (CLModelNotificationInfo info : CLCacheModelManager.getNotificationInfo(app)) {
            ids.add(info.getPush_compaign_identifier());
        }
        return ids;
    }

    /**
     * Gives every model a comparable string, so assertions check values without relying on equals.
     */
    private static String json(Object model) {
        return CLUtilities.getInstance().objectToString(model);
    }
}
