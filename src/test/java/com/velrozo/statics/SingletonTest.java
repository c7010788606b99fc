/*
 * Checks that Singleton's key list keeps only the last value set for each key and is emptied by
 * EraseListOfkeys.
 */
package com.velrozo.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SingletonTest {

    @Test
    public void keyListKeepsLastValueOfEachKeyAndEmptiesOnErase() {
        Singleton singleton = Singleton.getInstance();
        // Erasing first makes the result independent of anything earlier code left in the shared
        // instance.
        singleton.EraseListOfkeys();
        singleton.setListOfkeys(RuntimeEnvironment.getApplication(), "badge", "1");
        // Setting "badge" a second time replaces "1" with "2" instead of adding a second entry.
        singleton.setListOfkeys(RuntimeEnvironment.getApplication(), "badge", "2");
        singleton.setListOfkeys(RuntimeEnvironment.getApplication(), "son", "on");
        assertEquals(Map.of("badge", "2", "son", "on"), singleton.getListOfKeys());

        singleton.EraseListOfkeys();
        assertTrue(singleton.getListOfKeys().isEmpty());
    }
}
