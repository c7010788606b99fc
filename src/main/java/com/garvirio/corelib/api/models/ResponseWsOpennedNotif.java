package com.garvirio.corelib.api.models;

/**
 * The answer to registerOpenedNotif: the same status, code and message as every answer.
 */
public class ResponseWsOpennedNotif extends ResponseWS {
}
