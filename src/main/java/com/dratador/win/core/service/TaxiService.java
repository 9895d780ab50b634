/*
 * Retrofit declarations for the taxi backend: login, registration, SMS, order creation, order
 * state polling, cancellation, rating and crew coordinates. Each call except getNearTaxisInfo
 * sends a Signature header and expects its payload wrapped in BaseResult. Paths have no leading
 * slash, so they resolve relative to the base URL path given to Retrofit.
 */
package com.dratador.win.core.service;

import com.dratador.win.core.models.AuthResult;
import com.dratador.win.core.models.BaseResult;
import com.dratador.win.core.models.CarInfo;
import com.dratador.win.core.models.CreateOrder;
import com.dratador.win.core.models.CrewCoordinate;
import com.dratador.win.core.models.CrewInfo;
import com.dratador.win.core.models.DriverInfo;
import com.dratador.win.core.models.OrderStatus;
import com.dratador.win.core.models.StatusResult;
import com.dratador.win.core.models.response.NearTaxisResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TaxiService {

    @GET("check_authorization")
    Call<BaseResult<AuthResult>> login(
            @Header("Signature") String sign,
            @Query("login") String login,
            @Query("password") String password);

    @POST("register_client")
    Call<BaseResult<AuthResult>> register(
            @Header("Signature") String sign,
            @Body RequestBody body);

    @POST("send_sms")
    Call<BaseResult<Object>> sendSMS(
            @Header("Signature") String sign,
            @Body RequestBody body);

    /**
     * Uses the same check_authorization path as login; only the query parameters and the expected
     * payload type differ.
     */
    @GET("check_authorization")
    Call<BaseResult<CarInfo>> getCar(
            @Header("Signature") String sign,
            @Query("car_id") int currentCar);


    @POST("create_order")
    Call<BaseResult<CreateOrder>> createOrder(
            @Header("Signature") String sign,
            @Body RequestBody body);

    /**
     * This and rate declare a JSON content type explicitly; the other POST calls rely on whatever
     * media type the RequestBody carries.
     */
    @Headers("Content-Type: application/json")
    @POST("create_order2")
    Call<BaseResult<CreateOrder>> createOrder2(
            @Header("Signature") String sign,
            @Body RequestBody body);

    @GET("get_order_state")
    Call<BaseResult<OrderStatus>> getCurrentOrderStatus(
            @Header("Signature") String sign,
            @Query("order_id") int orderId);

    @GET("get_driver_info")
    Call<BaseResult<DriverInfo>> getDriverInfo(
            @Header("Signature") String sign,
            @Query("driver_id") int driverId);

    @GET("get_crew_info")
    Call<BaseResult<CrewInfo>> getCrewInfo(
            @Header("Signature") String sign,
            @Query("crew_id") int crewId);

    /**
     * No order id or state is a parameter here, so both must be in the body.
     */
    @POST("change_order_state")
    Call<BaseResult<Object>> cancelOrder(
            @Header("Signature") String sign,
            @Body RequestBody body);

    @GET("get_current_orders")
    Call<BaseResult<StatusResult>> getCurrentStatus(
            @Header("Signature") String signature,
            @Query("phone") String phone);

    @Headers("Content-Type: application/json")
    @POST("save_client_feed_back")
    Call<BaseResult<Object>> rate(
            @Header("Signature") String sign,
            @Body RequestBody body);

    @GET("get_crews_coords")
    Call<BaseResult<CrewCoordinate>> receiveCoordinates(
            @Header("Signature") String signature);

    @GET
    Call<NearTaxisResponse> getNearTaxisInfo(@Url String baseUrl,
                                             @Query("method") String method,
                                             @Query("latstart") Double startPointLatitude,
                                             @Query("lonstart") Double startPointLongitude,
                                             @Query("latstop") Double stopPointLatitude,
                                             @Query("lonstop") Double stopPointLongitude);


}
