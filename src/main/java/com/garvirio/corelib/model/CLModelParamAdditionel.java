/*
 * A key and value pair that Gson serializes into registerDevice's extra parameters; it has no
 * getters.
 */
package com.garvirio.corelib.model;

public class CLModelParamAdditionel {

    private String key;
    private String value;

    public CLModelParamAdditionel(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
