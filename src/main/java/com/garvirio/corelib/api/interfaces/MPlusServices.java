/*
 * Declares the Retrofit calls the library makes to its backend, each one a form-encoded POST to
 * the same relative endpoint and telling the server what to do through its "action" field. Every
 * call sends "timestamp" and "check" besides "action", and most also send the
 * "mp_device_identifier" returned from device registration. Each method returns an unexecuted
 * Call, so nothing goes over the network until the caller runs execute() or enqueue().
 */
package com.garvirio.corelib.api.interfaces;

import com.garvirio.corelib.api.models.ResponseWS;
import com.garvirio.corelib.api.models.ResponseWsOpennedNotif;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MPlusServices {
    /**
     * Relative path, so Retrofit resolves it against the base URL of the Retrofit instance that
     * builds this interface.
     */
    static final String endPoint = "service.do";

    /**
     * Sends "language" and "app_version" alongside the action, timestamp and check fields.
     */
    @FormUrlEncoded
    @POST(endPoint)
    Call<ResponseWS> getWelcomeMsg(
            @Field("action") String action,
            @Field("timestamp") String timestamp,
            @Field("check") String check,
            @Field("language") String language,
            @Field("mp_device_identifier") String mp_device_identifier,
            @Field("app_version") String app_version);

    /**
     * Same request shape as getWelcomeMsg except that the locale goes out as "culture" rather than
     * "language".
     */
    @FormUrlEncoded
    @POST(endPoint)
    Call<ResponseWS> checkForUpdate(
            @Field("action") String action,
            @Field("timestamp") String timestamp,
            @Field("check") String check,
            @Field("culture") String culture,
            @Field("mp_device_identifier") String mp_device_identifier,
            @Field("app_version") String app_version);

    /**
     * The only call here that sends a "reference" field.
     */
    @FormUrlEncoded
    @POST(endPoint)
    Call<ResponseWS> getUrl(
            @Field("action") String action,
            @Field("mp_device_identifier") String mp_device_identifier,
            @Field("timestamp") String timestamp,
            @Field("check") String check,
            @Field("reference") String reference);

    /**
     * Same field names as checkForUpdate minus the locale, but in a different order, so callers
     * must match the positional arguments.
     */
    @FormUrlEncoded
    @POST(endPoint)
    Call<ResponseWS> getUpdate(
            @Field("action") String action,
            @Field("mp_device_identifier") String mp_device_identifier,
            @Field("timestamp") String timestamp,
            @Field("app_version") String app_version,
            @Field("check") String check);

    @FormUrlEncoded
    @POST(endPoint)
    Call<ResponseWS> registerDevice(@Field("action") String action,
                                    @Field("timestamp") String timestamp,
                                    @Field("check") String check,
                                    @Field("app_identifier") String app_identifier,
                                    @Field("app_version") String app_version,
                                    @Field("device_identifier") String device_identifier,
                                    @Field("device_manufacture") String device_manufacture,
                                    @Field("device_model") String device_model,
                                    @Field("device_region") String device_region,
                                    @Field("device_timezone") String device_timezone,
                                    @Field("os") String os,
                                    @Field("os_version") String os_version,
                                    @Field("screen_dpi") String screen_dpi,
                                    @Field("screen_resolution") String screen_resolution,
                                    @Field("push_additional_params") String push_additional_params);


    /**
     * Overload for callers that build the device attributes as a map; Retrofit rejects a null map
     * or null map values, and the extra push data is sent under the array-style name
     * "push_additional_params[]".
     */
    @FormUrlEncoded
    @POST(endPoint)
    Call<ResponseWS> registerDevice(@Field("action") String action,
                                    @Field("timestamp") String timestamp,
                                    @Field("check") String check,
                                    @FieldMap Map<String,String> parameters,
                                    @Field("push_additional_params[]") String parametersArray);

    /**
     * Map entries become form fields next to the fixed ones, so a map key equal to one of those
     * names sends that field twice.
     */
    @FormUrlEncoded
    @POST(endPoint)
    Call<ResponseWS> registerPushInfo(@Field("action") String action,
                                      @Field("mp_device_identifier") String mp_device_identifier,
                                      @Field("timestamp") String timestamp,
                                      @Field("check") String check,
                                      @FieldMap Map<String, String>  parameters);

    /**
     * The only call that returns ResponseWsOpennedNotif rather than ResponseWS; the opened push is
     * identified by "push_identifier".
     */
    @FormUrlEncoded
    @POST(endPoint)
    Call<ResponseWsOpennedNotif> registerOpenedNotif(@Field("action") String action,
                                                     @Field("mp_device_identifier") String mp_device_identifier,
                                                     @Field("timestamp") String timestamp,
                                                     @Field("check") String check,
                                                     @FieldMap Map<String, String> parameters,
                                                     @Field("push_identifier") String push_identifier);

    /**
     * Like registerPushInfo, but it also carries "push_additional_params" as a plain field,
     * without the array suffix used in registration.
     */
    @FormUrlEncoded
    @POST(endPoint)
    Call<ResponseWS> getUpdateDeviceInfo(@Field("action") String action,
                                         @Field("mp_device_identifier") String mp_device_identifier,
                                         @Field("timestamp") String timestamp,
                                         @Field("check") String check,
                                         @FieldMap Map<String, String> parameters,
                                         @Field("push_additional_params") String push_additional_params);

}
