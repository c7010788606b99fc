/*
 * Carries a push campaign identifier. getFieldpush_compaign_identifier returns the field's own
 * name, which Gson also uses as the JSON key, so the two must change together.
 */
package com.garvirio.corelib.model;

public class CLModelNotificationInfo {

    private String push_compaign_identifier;

    public CLModelNotificationInfo(String push_compaign_identifier) {
        this.push_compaign_identifier = push_compaign_identifier;
    }

    public String getPush_compaign_identifier() {
        return push_compaign_identifier;
    }

    /**
     * The JSON name of the campaign identifier, as the cache stores it.
     */
    public String getFieldpush_compaign_identifier() {
        return "push_compaign_identifier";
    }
}
