/*
 * Retrofit declaration posting a review body to save-review, with its token fixed in the query
 * string.
 */
package com.dratador.win.core.service;

import com.dratador.win.core.models.BaseResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RatingService {

    @POST("save-review/?token=YOUR_API_TOKEN")
    Call<BaseResult<Object>> saveReview(@Body RequestBody body);
}
