/*
 * Builds every request to the taxi server, signs it and turns the reply into a single success or
 * error callback. Each public method assembles its parameters as a query string, a form or a JSON
 * body. It signs exactly that text and hands the Retrofit call to enqueue, together with a mapper
 * from the reply's data to the value the caller wants. The constructor reads the key, the aborted
 * state id and the base URL through KBSE's static context, so it can only run after the
 * Application's onCreate has stored that context.
 */
package com.dratador.win.core.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dratador.win.KBSE;
import com.dratador.win.R;
import com.dratador.win.core.models.AuthResult;
import com.dratador.win.core.models.BaseResult;
import com.dratador.win.core.models.CreateOrder;
import com.dratador.win.core.models.CrewCoordinate;
import com.dratador.win.core.models.OrderStatus;
import com.dratador.win.core.models.ResultCode;
import com.dratador.win.core.models.StatusResult;
import com.dratador.win.core.service.TaxiService;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.function.Function;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls the taxi server through TaxiService. Every call carries a Signature: the hex MD5 of the
 * query string (GET) or the body (POST) followed by the secret key. Callbacks come on the main
 * thread; a reply whose code is not OK goes to error().
 */
public class TaxiController {

    /**
     * One interface serves every call; error carries no detail, so a network failure, an empty
     * body and a non-OK code all look the same to the caller.
     */
    public interface BasicCallback<T> {
        void success(T value);

        void error();
    }

    /**
     * Content type of the two JSON bodies, in getTaxi2 and sendRating; the form bodies carry their
     * own type.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final TaxiService service;
    private final String secretKey;
    /**
     * State id written as new_state by cancelOrder; it comes from resources, not from the server.
     */
    private final int abortedStateId;

    public TaxiController() {
        Context context = KBSE.getContext();
        secretKey = context.getString(R.string.taxi_api_key);
        abortedStateId = context.getResources().getInteger(R.integer.aborted_state_id);
        service = retrofit(context.getString(R.string.taxi_api_url)).create(TaxiService.class);
    }

    /**
     * A Gson Retrofit for baseUrl that delivers its callbacks on the main thread.
     */
    public static Retrofit retrofit(String baseUrl) {
        // Retrofit hands each callback Runnable to callbackExecutor, and ui::post queues it on the
        // main looper's message queue.
        Handler ui = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ui::post)
                .build();
    }

    public void login(String phone, String password, BasicCallback<AuthResult> callback) {
        // The signed text is built by hand in the order login, then password; for phone 1 and
        // password p it is "login=1&password=p" followed by the key.
        enqueue(service.login(sign("login=" + phone + "&password=" + password), phone, password), data -> data, callback);
    }

    public void getStatus(String phone, BasicCallback<StatusResult> callback) {
        enqueue(service.getCurrentStatus(sign("phone=" + phone), phone), data -> data, callback);
    }

    public void getTaxi(LatLng latLng, String address, String comment, String phone, int crewGroupId, BasicCallback<CreateOrder> callback) {
        // The body is built once and the same object is both signed and sent, so the digest covers
        // exactly the bytes that go out.
        RequestBody body = new FormBody.Builder()
                .add("phone", phone)
                .add("source", address)
                .add("source_lat", String.valueOf(latLng.latitude))
                .add("source_lon", String.valueOf(latLng.longitude))
                .add("comment", comment)
                .add("crew_group_id", String.valueOf(crewGroupId))
                .build();
        // sign(body) reads back the form as OkHttp encodes it, so a phone "+7..." is signed as
        // "phone=%2B7...", not with a raw plus.
        enqueue(service.createOrder(sign(body), body), data -> data, callback);
    }

    public void getTaxi2(LatLng latLng, LatLng destination, String source, String destinationName, String comment, String phone,
                         int crewGroupId, int dayCode, double distance, BasicCallback<CreateOrder> callback) {
        JsonObject json = new JsonObject();
        json.addProperty("phone", phone);
        json.addProperty("source", source);
        json.addProperty("source_lat", latLng.latitude);
        json.addProperty("source_lon", latLng.longitude);
        json.addProperty("destination", destinationName);
        json.addProperty("dest_lat", destination.latitude);
        json.addProperty("dest_lon", destination.longitude);
        json.addProperty("comment", comment);
        json.addProperty("crew_group_id", crewGroupId);
        json.addProperty("day_code", dayCode);
        json.addProperty("distance", distance);
        // The signed text is this JSON string, with properties in the order they were added above.
        RequestBody body = RequestBody.create(JSON, json.toString());
        enqueue(service.createOrder2(sign(body), body), data -> data, callback);
    }

    /**
     * Moves the order to the aborted state.
     */
    public void cancelOrder(int orderId, BasicCallback<Boolean> callback) {
        RequestBody body = new FormBody.Builder()
                .add("order_id", String.valueOf(orderId))
                .add("new_state", String.valueOf(abortedStateId))
                .build();
        // Any OK reply becomes true; the data itself is ignored.
        enqueue(service.cancelOrder(sign(body), body), data -> true, callback);
    }

    /**
     * Hands on the driver's phone.
     */
    public void getDriverInfo(int driverId, BasicCallback<String> callback) {
        // The mapper keeps only DriverInfo's phone, so callers get a String.
        enqueue(service.getDriverInfo(sign("driver_id=" + driverId), driverId), data -> data.getPhone(), callback);
    }

    public void getCurrentOrderStatus(int orderId, BasicCallback<OrderStatus> callback) {
        enqueue(service.getCurrentOrderStatus(sign("order_id=" + orderId), orderId), data -> data, callback);
    }

    public void receiveDrivers(BasicCallback<CrewCoordinate> callback) {
        // With no parameters the signed text is empty and the digest covers the key alone.
        enqueue(service.receiveCoordinates(sign("")), data -> data, callback);
    }

    public void sendRating(int mark, int orderId, String comment) {
        JsonObject json = new JsonObject();
        json.addProperty("order_id", orderId);
        json.addProperty("mark", mark);
        json.addProperty("comment", comment);
        RequestBody body = RequestBody.create(JSON, json.toString());
        // The reply is not passed on; the rating is sent and forgotten.
        enqueue(service.rate(sign(body), body), data -> data, new BasicCallback<Object>() {
            @Override
            public void success(Object value) {
            }

            @Override
            public void error() {
            }
        });
    }

    /**
     * T is the type the server puts in data and R is what the callback receives; the mapper runs
     * only on an OK reply.
     */
    private <T, R> void enqueue(Call<BaseResult<T>> call, Function<T, R> data, BasicCallback<R> callback) {
        call.enqueue(new Callback<BaseResult<T>>() {
            @Override
            public void onResponse(Call<BaseResult<T>> call, Response<BaseResult<T>> response) {
                BaseResult<T> result = response.body();
                // Retrofit's body() is null for a non-2xx HTTP response, so an HTTP error ends in
                // error() the same way as a non-OK code.
                if (result != null && result.getCode() == ResultCode.OK) {
                    callback.success(data.apply(result.getData()));
                } else {
                    callback.error();
                }
            }

            @Override
            public void onFailure(Call<BaseResult<T>> call, Throwable t) {
                // A connection failure or a reply that Gson cannot convert reaches onFailure.
                callback.error();
            }
        });
    }

    /**
     * Serialising into an Okio Buffer gives the exact encoded bytes, which are then signed as
     * UTF-8 text.
     */
    private String sign(RequestBody body) {
        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
        } catch (IOException e) {
            // Turned into an unchecked exception, so the request builders need not declare
            // IOException.
            throw new IllegalStateException(e);
        }
        return sign(buffer.readUtf8());
    }

    private String sign(String data) {
        try {
            // The key is appended after the data, and both are hashed as UTF-8.
            byte[] digest = MessageDigest.getInstance("MD5").digest((data + secretKey).getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as positive, and %032x pads it with leading zeros,
            // so the result is always 32 hex digits; a digest beginning with byte 0x0a yields
            // "0a…", not "a…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
