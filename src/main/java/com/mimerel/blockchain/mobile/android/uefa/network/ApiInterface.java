/*
 * Declares the app's backend HTTP calls for Retrofit, which turns each method into a request
 * against the base URL set up in RetrofitProvider. Most calls that need a signed-in user carry the
 * same three headers: X-TOKEN (device token), X-WALLET-ID and Authorization (the id token, sent as
 * given with no prefix added). Form calls send @Field values URL-encoded in the body, and @Body
 * objects are turned into JSON by the Gson converter. Every method returns an RxJava2 Single, so
 * the request is sent only when that Single is subscribed.
 */
package com.mimerel.blockchain.mobile.android.uefa.network;

import io.reactivex.Single;

import com.mimerel.blockchain.mobile.android.uefa.json.AccountResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.CheckStatusResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.CheckVersionResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.ConfigurationResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.HistoryListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.LogRequest;
import com.mimerel.blockchain.mobile.android.uefa.json.PendingListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.RegisterResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.SpectatorDetailResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketHolderRequest;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.UpdateDeviceResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Methods returning Single<Response<T>> emit a value for any HTTP status, so the caller must check
 * isSuccessful(). Methods returning a bare Single<T> signal an error for non-2xx replies instead.
 */
public interface ApiInterface {

    /**
     * Needs none of the auth headers; email, activation code and push token go as form fields in a
     * PUT body.
     */
    @FormUrlEncoded
    @PUT("public/user")
    Single<Response<RegisterResponse>> register(@Field("email") String email, @Field("activationcode") String activationCode, @Field("pushtoken") String pushToken);

    @FormUrlEncoded
    @PUT("public/user/status")
    Single<Response<CheckStatusResponse>> checkStatus(@Header("X-TOKEN") String deviceToken,
                                                 @Header("X-WALLET-ID") String id,
                                                 @Header("Authorization") String idToken,
                                                 @Field("pushtoken") String pushToken);

    /**
     * Returns the parsed body directly, so a non-2xx reply reaches the subscriber as an error
     * rather than as a Response.
     */
    @PUT("public/user/device")
    Single<UpdateDeviceResponse> updateDevice(@Header("X-TOKEN") String token, @Header("X-WALLET-ID") String id, @Header("Authorization") String idToken);

    /**
     * The two consent flags are boxed Booleans, so a caller can pass null; Retrofit leaves null
     * form fields out of the body, so the request does not send them.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @PATCH("public/user")
    Single<Response<Void>>  updateUserInfo(@Header("X-TOKEN") String deviceToken,
                                      @Header("X-WALLET-ID") String id,
                                      @Header("Authorization") String idToken,
                                      @Field("phonenumber") String phoneNumber,
                                      @Field("firstname") String firstName,
                                      @Field("lastname") String lastName,
                                      @Field("dateofbirth") String dateOfBirth,
                                      @Field("nationality") String nationality,
                                      @Field("idnumber") String idNumber,
                                      @Field("title") String title,
                                      @Field("acceptuefaemail") Boolean acceptUEFAEmails,
                                      @Field("acceptotherfaemail") Boolean acceptOtherFAEmails,
                                      @Field("extrainfo1") String extraInfo1,
                                      @Field("extrainfo2") String extraInfo2);

    /**
     * Same path as register and getUserInfo, but told apart by using POST and sending only an
     * email.
     */
    @FormUrlEncoded
    @POST("public/user")
    Single<Response<Void>> sendInvitation(@Field("email") String email);

    /**
     * With encoded = true the email is put into the path as given, so any escaping must be done by
     * the caller before the call.
     */
    @GET("public/user/{email}/account")
    Single<AccountResponse> getAccountId(@Path(value = "email", encoded = true)String email,
                                    @Query("lang")String language,
                                    @Header("X-TOKEN") String deviceToken,
                                    @Header("X-WALLET-ID") String id,
                                    @Header("Authorization") String idToken);


    @GET("public/user")
    Single<SpectatorDetailResponse> getUserInfo(@Header("X-TOKEN") String deviceToken,
                                           @Header("X-WALLET-ID") String id,
                                           @Header("Authorization") String idToken);

    @GET("public/transaction/histories")
    Single<HistoryListResponse> getTransferHistories(@Header("X-TOKEN") String deviceToken,
                                                @Header("X-WALLET-ID") String id,
                                                @Header("Authorization") String idToken);

    /**
     * Sends only the wallet id header, not the device or id tokens; the LogRequest is sent as a
     * JSON body.
     */
    @POST("public/user/{email}/log")
    @Headers("Accept: application/json")
    Single<Response<Void>> sendLog(@Path(value = "email", encoded = true)String email,
                                          @Header("X-WALLET-ID") String id,
                                          @Body LogRequest log);

    /**
     * A leading slash makes Retrofit resolve the path from the host root, dropping any path part
     * of the base URL; paths without it, such as "public/user", are appended to that path.
     */
    @GET("/public/checkversion")
    Single<CheckVersionResponse> checkVersion(@Header("X-TOKEN") String deviceToken,
                                         @Header("X-WALLET-ID") String id,
                                         @Header("Authorization") String idToken);

    /**
     * Identifies the pending transfer to cancel by the recipient's email ("to") and the ticket id.
     */
    @POST("public/transaction/cancel")
    @FormUrlEncoded
    Single<Response<Void>> cancelPending(@Header("X-TOKEN") String deviceToken,
                                    @Header("X-WALLET-ID") String id,
                                    @Header("Authorization") String idToken,
                                    @Field("to") String recipientEmail,
                                    @Field("ticketId") String ticketId);
    @GET("/public/transaction/pending")
    Single<PendingListResponse> getListTicketPendingTransfer(@Header("X-TOKEN") String deviceToken,
                                                        @Header("X-WALLET-ID") String id,
                                                        @Header("Authorization") String idToken);

    /**
     * A POST used to read data: the transactionData string is passed through unchanged and the
     * reply is parsed as a ticket list.
     */
    @FormUrlEncoded
    @POST("public/transaction/query")
    Single<TicketListResponse> getTicketList(@Header("X-TOKEN") String deviceToken,
                                        @Header("X-WALLET-ID") String id,
                                        @Header("Authorization") String idToken,
                                        @Field("transactionData") String transactionData);

    /**
     * Takes the same transactionData form field as getTicketList, but replies with no body, so
     * only the status code tells the caller the outcome.
     */
    @FormUrlEncoded
    @POST("public/transaction/execute")
    Single<Response<Void>> transferTicket(@Header("X-TOKEN") String deviceToken,
                                     @Header("X-WALLET-ID") String id,
                                     @Header("Authorization") String idToken,
                                     @Field("transactionData") String transactionData);

    /**
     * The ticket id is put into the path without escaping, and the new holder data goes as a JSON
     * body.
     */
    @PATCH("public/user/ticket/{ticketId}")
    @Headers("Accept: application/json")
    Single<Response<Void>> updateTicketHolder(@Header("X-TOKEN") String deviceToken,
                                         @Header("X-WALLET-ID") String id,
                                         @Header("Authorization") String idToken,
                                         @Path(value = "ticketId", encoded = true)String ticketId,
                                         @Body TicketHolderRequest ticketHolderRequest);

    /**
     * Carries none of the auth headers; only the headers added by the interceptor in
     * RetrofitProvider are sent.
     */
    @GET("/public/config")
    Single<ConfigurationResponse> getConfiguration();

    /**
     * The "id" path slot is filled with the flow argument, while the X-WALLET-ID header takes the
     * parameter named id.
     */
    @POST("/public/email/{id}/send")
    Single<Response<Void>> sendFaqsEmail(@Path(value = "id", encoded = true)String flow,
                                    @Header("X-TOKEN") String deviceToken,
                                    @Header("X-WALLET-ID") String id,
                                    @Header("Authorization") String idToken);
}
