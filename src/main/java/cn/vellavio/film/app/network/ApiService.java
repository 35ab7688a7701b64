package cn.vellavio.film.app.network;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * get 请求
     *
     * @param url 地址
     * @return 请求结果
     */
    @GET
    Observable<ResponseBody> get(@Url String url);

    /**
     * 有参delete 请求
     */
    @DELETE
    Observable<JsonObject> delete(@Url String url, @QueryMap Map<String, Object> query);

    /**
     * 有参put 请求
     */
    @FormUrlEncoded
    @PUT
    Observable<JsonObject> put(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * 有参post 请求
     *
     * @param url 地址
     * @return 请求结果
     */
    @FormUrlEncoded
    @POST
    Observable<JsonObject> post(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * 文件上传 post 请求
     *
     * @param url 地址
     * @return 请求结果
     */
    @Multipart
    @POST
    Observable<JsonObject> upFile(@Url String url, @Part List<MultipartBody.Part> files);
}
