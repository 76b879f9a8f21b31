/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each method into a request:
 * @Query values go into the query string, @Path values replace the braced segment, and @Field
 * values form the url-encoded body of the @FormUrlEncoded POSTs. Reads return a Single or
 * Observable of a DTO, and writes return Completable, which signals only success or error. A
 * request is sent only when its returned Rx type is subscribed, and a non-2xx response arrives as
 * an error. Paths are relative, so they resolve against the base URL set in NewsApiProvider. For
 * example, getEvents(5, "en", -1, 2) requests games/5/events?locale=en&filter=-1&page=2.
 */
package com.lanranix.api

import com.lanranix.data.model.LanguagesResponse
import com.lanranix.dto.ArticleDataDto
import com.lanranix.dto.ArticlePageDto
import com.lanranix.dto.EventPageDto
import com.lanranix.dto.FeedbackThemesDto
import com.lanranix.dto.GamePageDto
import com.lanranix.dto.InitDto
import com.lanranix.dto.StaticPageDto
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The news backend. Pages start at 1. DND bounds are seconds of the day, -1 when do-not-disturb
 * is off.
 */
interface NewsApi {

    /**
     * Sends no parameters at all; the result wraps the same LanguageDto list that InitDto carries
     * in languages.
     */
    @GET("languages")
    fun getLanguages(): Single<LanguagesResponse>

    /** Also stores the device's settings (locale, notification token, DND bounds, timezone). */
    @GET("init")
    fun getInitData(@Query("locale") locale: String,
                    @Query("deviceToken") deviceToken: String,
                    @Query("platform") platform: String,
                    @Query("version") version: String,
                    @Query("dndStart") dndStartSeconds: Int,
                    @Query("dndEnd") dndEndSeconds: Int,
                    @Query("timezoneOffset") timezoneOffsetHours: Int,
                    @Query("notificationToken") notificationToken: String): Observable<InitDto>

    /**
     * Sends the same device settings as getInitData, but as form fields and with no response body;
     * e.g. a do-not-disturb window from 22:00 to 07:00 goes as dndStart=79200 and dndEnd=25200,
     * and UTC+3 as timezoneOffset=3.
     */
    @FormUrlEncoded
    @POST("push/subscribe")
    fun subscribe(@Field("deviceToken") deviceToken: String,
                  @Field("notificationToken") notificationToken: String,
                  @Field("locale") locale: String,
                  @Field("dndStart") dndStartSeconds: Int,
                  @Field("dndEnd") dndEndSeconds: Int,
                  @Field("timezoneOffset") timezoneOffsetHours: Int,
                  @Field("platform") platform: String,
                  @Field("version") version: String): Completable

    /**
     * Sends only the deviceToken, unlike subscribe, which also sends the notification token and
     * settings.
     */
    @FormUrlEncoded
    @POST("push/unsubscribe")
    fun unsubscribe(@Field("deviceToken") deviceToken: String): Completable

    /** rubricId -1 gives every rubric. */
    @GET("articles")
    fun getArticles(@Query("rubricId") rubricId: Int,
                    @Query("locale") locale: String,
                    @Query("page") page: Int): Single<ArticlePageDto>

    /**
     * articleId fills the {articleId} segment, e.g. 42 requests articles/42 with deviceToken and
     * locale in the query; every ArticleDataDto field may be null.
     */
    @GET("articles/{articleId}")
    fun getArticleData(@Path("articleId") articleId: Int,
                       @Query("deviceToken") deviceToken: String,
                       @Query("locale") locale: String): Single<ArticleDataDto>

    /**
     * The parameter order differs from recordView, which is harmless because Retrofit binds each
     * value by its annotation, not by its position.
     */
    @FormUrlEncoded
    @POST("articles/{articleId}/share")
    fun recordSharing(@Field("deviceToken") deviceToken: String,
                      @Path("articleId") articleId: Int): Completable

    /** time is the reading time in milliseconds. */
    @FormUrlEncoded
    @POST("articles/{articleId}/view")
    fun recordView(@Path("articleId") articleId: Int,
                   @Field("deviceToken") deviceToken: String,
                   @Field("time") time: Long): Completable

    /** action is "view" or "click". */
    @FormUrlEncoded
    @POST("advertising/{placeId}")
    fun countAdvertising(@Path("placeId") placeId: Int,
                         @Field("deviceToken") deviceToken: String,
                         @Field("action") action: String): Completable

    /**
     * Returns the same ArticlePageDto shape as getArticles, but selected by deviceToken rather
     * than by rubric.
     */
    @GET("bookmarks")
    fun getBookmarks(@Query("deviceToken") deviceToken: String,
                     @Query("locale") locale: String,
                     @Query("page") page: Int): Single<ArticlePageDto>

    /** bookmarked is 1 to add the bookmark, 0 to remove it. */
    @FormUrlEncoded
    @POST("bookmarks/toggle")
    fun toggleBookmark(@Field("articleId") articleId: Int,
                       @Field("deviceToken") deviceToken: String,
                       @Field("bookmarked") bookmarked: Int): Completable

    /**
     * For example, getGames("en", 2) requests games?locale=en&page=2.
     */
    @GET("games")
    fun getGames(@Query("locale") locale: String,
                 @Query("page") page: Int): Single<GamePageDto>

    /** filter: 0 upcoming, -1 ongoing, -2 past, a positive value a category id. */
    @GET("games/{gameId}/events")
    fun getEvents(@Path("gameId") gameId: Int,
                  @Query("locale") locale: String,
                  @Query("filter") filter: Int,
                  @Query("page") page: Int): Single<EventPageDto>

    /**
     * Returns the same theme list that InitDto carries in feedbackThemes.
     */
    @GET("feedback/themes")
    fun getFeedbackThemes(@Query("locale") locale: String): Single<FeedbackThemesDto>

    /**
     * Returns no body; Retrofit percent-encodes name, email and message as form fields, so any
     * characters in them can be sent.
     */
    @FormUrlEncoded
    @POST("feedback")
    fun sendFeedback(@Field("deviceToken") deviceToken: String,
                     @Field("locale") locale: String,
                     @Field("themeId") themeId: Int,
                     @Field("name") name: String,
                     @Field("email") email: String,
                     @Field("message") message: String,
                     @Field("platform") platform: String,
                     @Field("version") version: String,
                     @Field("type") type: String): Completable

    /**
     * Carries a free-text message with locale, device and app version, but no theme, name or
     * email, unlike sendFeedback.
     */
    @FormUrlEncoded
    @POST("feedback/negative-rate")
    fun sendNegativeRate(@Field("locale") locale: String,
                         @Field("deviceToken") deviceToken: String,
                         @Field("platform") platform: String,
                         @Field("version") version: String,
                         @Field("message") message: String): Completable

    /** document is "about", "disclaimer" or "privacy-policy". */
    @GET("documents/{document}")
    fun getDocument(@Path("document") document: String,
                    @Query("locale") locale: String): Single<StaticPageDto>
}
