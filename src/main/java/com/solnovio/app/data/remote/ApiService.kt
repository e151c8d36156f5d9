/*
 * Declares the Retrofit contract for the game backend. Each suspend method binds one HTTP verb and
 * relative path to a call whose JSON reply is decoded into an ApiEnvelope around the typed
 * payload. Calls that return nothing useful are typed as a raw JsonElement. Several endpoints
 * share a path and differ only in verb or path parameter, so the annotation string and verb
 * together define each route.
 */
package com.solnovio.app.data.remote

import com.solnovio.app.data.remote.dto.ActionRequest
import com.solnovio.app.data.remote.dto.ApiEnvelope
import com.solnovio.app.data.remote.dto.AuthResponse
import com.solnovio.app.data.remote.dto.BattleEventDto
import com.solnovio.app.data.remote.dto.CheckoutRequest
import com.solnovio.app.data.remote.dto.CheckoutResponseDto
import com.solnovio.app.data.remote.dto.CreatureDto
import com.solnovio.app.data.remote.dto.DeviceTokenRequest
import com.solnovio.app.data.remote.dto.ForgotRequest
import com.solnovio.app.data.remote.dto.InventoryItemDto
import com.solnovio.app.data.remote.dto.LeaderboardEntryDto
import com.solnovio.app.data.remote.dto.LoginRequest
import com.solnovio.app.data.remote.dto.MatchStateDto
import com.solnovio.app.data.remote.dto.MetaConfigDto
import com.solnovio.app.data.remote.dto.NfcTagRequest
import com.solnovio.app.data.remote.dto.NotificationDto
import com.solnovio.app.data.remote.dto.OrderDto
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.data.remote.dto.PatchCreatureRequest
import com.solnovio.app.data.remote.dto.PatchMeRequest
import com.solnovio.app.data.remote.dto.PracticeRequest
import com.solnovio.app.data.remote.dto.ProductDto
import com.solnovio.app.data.remote.dto.QueueRequest
import com.solnovio.app.data.remote.dto.QueueStateDto
import com.solnovio.app.data.remote.dto.RefreshRequest
import com.solnovio.app.data.remote.dto.RegisterRequest
import com.solnovio.app.data.remote.dto.ReleaseDto
import com.solnovio.app.data.remote.dto.ResetRequest
import com.solnovio.app.data.remote.dto.SkillDto
import com.solnovio.app.data.remote.dto.TeamDto
import com.solnovio.app.data.remote.dto.TeamRequest
import com.solnovio.app.data.remote.dto.TournamentDetailDto
import com.solnovio.app.data.remote.dto.TournamentDto
import com.solnovio.app.data.remote.dto.TrainRequest
import com.solnovio.app.data.remote.dto.UseItemRequest
import com.solnovio.app.data.remote.dto.UserDto
import com.solnovio.app.data.remote.dto.WalletDto
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    // auth
    @POST("auth/register") suspend fun register(@Body body: RegisterRequest): ApiEnvelope<AuthResponse>
    /**
     * Returns the same ApiEnvelope<AuthResponse> as register and refresh, so one token-handling
     * path can consume all three replies.
     */
    @POST("auth/login") suspend fun login(@Body body: LoginRequest): ApiEnvelope<AuthResponse>
    /**
     * The refresh data travels in the body. AuthInterceptor only adds the stored bearer token when
     * the request has no Authorization header of its own.
     */
    @POST("auth/refresh") suspend fun refresh(@Body body: RefreshRequest): ApiEnvelope<AuthResponse>
    /**
     * Takes no parameters, so the user is identified only by the Authorization header the HTTP
     * client attaches.
     */
    @GET("auth/me") suspend fun me(): ApiEnvelope<UserDto>
    /**
     * The reply is kept as an untyped JsonElement, so callers learn success or failure from the
     * envelope rather than from a payload.
     */
    @POST("auth/logout") suspend fun logout(): ApiEnvelope<JsonElement>
    @POST("auth/password/forgot") suspend fun forgotPassword(@Body body: ForgotRequest): ApiEnvelope<JsonElement>
    @POST("auth/password/reset") suspend fun resetPassword(@Body body: ResetRequest): ApiEnvelope<JsonElement>

    // static data
    @GET("creatures") suspend fun creatures(
        @Query("page") page: Int? = null,
        @Query("perPage") perPage: Int? = null,
        @Query("element") element: String? = null,
        @Query("rarity") rarity: String? = null,
        @Query("role") role: String? = null,
        @Query("q") q: String? = null,
    ): ApiEnvelope<List<CreatureDto>>
    /**
     * Retrofit URL-encodes path values by default, so a slug containing a slash is sent as %2F
     * inside one segment rather than adding a segment.
     */
    @GET("creatures/{slug}") suspend fun creature(@Path("slug") slug: String): ApiEnvelope<CreatureDto>
    @GET("skills") suspend fun skills(): ApiEnvelope<List<SkillDto>>
    @GET("meta/config") suspend fun metaConfig(): ApiEnvelope<MetaConfigDto>

    // collection
    @GET("me/creatures") suspend fun myCreatures(
        @Query("sort") sort: String? = null, @Query("favorite") favorite: Boolean? = null,
    ): ApiEnvelope<List<OwnedCreatureDto>>
    @GET("me/creatures/{id}") suspend fun myCreature(@Path("id") id: String): ApiEnvelope<OwnedCreatureDto>
    /**
     * A PATCH that returns the whole updated OwnedCreatureDto, so a caller can swap its cached
     * copy without refetching it.
     */
    @PATCH("me/creatures/{id}") suspend fun patchCreature(@Path("id") id: String, @Body body: PatchCreatureRequest): ApiEnvelope<OwnedCreatureDto>
    /**
     * Has no body; the path id alone selects the creature to evolve.
     */
    @POST("me/creatures/{id}/evolve") suspend fun evolveCreature(@Path("id") id: String): ApiEnvelope<OwnedCreatureDto>
    @POST("me/creatures/{id}/train") suspend fun trainCreature(@Path("id") id: String, @Body body: TrainRequest): ApiEnvelope<OwnedCreatureDto>
    @POST("me/nfc-tags") suspend fun registerNfcTag(@Body body: NfcTagRequest): ApiEnvelope<JsonElement>

    // team
    @GET("me/team") suspend fun team(): ApiEnvelope<TeamDto>
    /**
     * Sends the complete TeamRequest with PUT and returns the resulting TeamDto.
     */
    @PUT("me/team") suspend fun putTeam(@Body body: TeamRequest): ApiEnvelope<TeamDto>

    // inventory / wallet
    @GET("me/inventory") suspend fun inventory(): ApiEnvelope<List<InventoryItemDto>>
    /**
     * Routed under the creature rather than the inventory, and returns the creature. Item counts
     * change only after inventory() is called again.
     */
    @POST("me/creatures/{id}/use-item") suspend fun useItem(@Path("id") id: String, @Body body: UseItemRequest): ApiEnvelope<OwnedCreatureDto>
    @GET("me/wallet") suspend fun wallet(): ApiEnvelope<WalletDto>

    // arena
    @POST("arena/queue") suspend fun queue(@Body body: QueueRequest): ApiEnvelope<QueueStateDto>
    /**
     * Shares the arena/queue path with queue and leaveQueue. Only the verb chooses the action:
     * POST joins, GET reads status, DELETE leaves.
     */
    @GET("arena/queue") suspend fun queueStatus(): ApiEnvelope<QueueStateDto>
    @DELETE("arena/queue") suspend fun leaveQueue(): ApiEnvelope<JsonElement>
    @GET("arena/matches/{id}") suspend fun match(@Path("id") id: String): ApiEnvelope<MatchStateDto>
    /**
     * Returns the full MatchStateDto after the action, so callers can take the new state from the
     * reply instead of calling match() again.
     */
    @POST("arena/matches/{id}/action") suspend fun matchAction(@Path("id") id: String, @Body body: ActionRequest): ApiEnvelope<MatchStateDto>
    @POST("arena/matches/{id}/forfeit") suspend fun forfeit(@Path("id") id: String): ApiEnvelope<MatchStateDto>
    /**
     * Returns the recorded battle events as a list, separate from the MatchStateDto snapshot that
     * match() returns.
     */
    @GET("arena/matches/{id}/log") suspend fun matchLog(@Path("id") id: String): ApiEnvelope<List<BattleEventDto>>
    /**
     * Starts a practice match and replies with the same MatchStateDto type that the ranked match
     * endpoints use.
     */
    @POST("arena/practice") suspend fun practice(@Body body: PracticeRequest): ApiEnvelope<MatchStateDto>

    // tournaments + leaderboard
    @GET("tournaments") suspend fun tournaments(@Query("status") status: String? = null): ApiEnvelope<List<TournamentDto>>
    @GET("tournaments/{slug}") suspend fun tournament(@Path("slug") slug: String): ApiEnvelope<TournamentDetailDto>
    @POST("tournaments/{slug}/join") suspend fun joinTournament(@Path("slug") slug: String): ApiEnvelope<JsonElement>
    @POST("tournaments/{slug}/leave") suspend fun leaveTournament(@Path("slug") slug: String): ApiEnvelope<JsonElement>
    /**
     * Returns the bracket as raw JsonElement, so its structure is parsed by the caller rather than
     * by a DTO.
     */
    @GET("tournaments/{slug}/bracket") suspend fun tournamentBracket(@Path("slug") slug: String): ApiEnvelope<JsonElement>
    @GET("leaderboard") suspend fun leaderboard(@Query("scope") scope: String? = null, @Query("page") page: Int? = null): ApiEnvelope<List<LeaderboardEntryDto>>

    // shop
    @GET("shop/products") suspend fun products(): ApiEnvelope<List<ProductDto>>
    /**
     * The CheckoutResponseDto is the only reply to the purchase itself. The order can be read
     * again later through order() by its reference.
     */
    @POST("shop/checkout") suspend fun checkout(@Body body: CheckoutRequest): ApiEnvelope<CheckoutResponseDto>
    @GET("me/orders") suspend fun orders(@Query("page") page: Int? = null): ApiEnvelope<List<OrderDto>>
    /**
     * Unlike orders(), this path is not under me/. It is keyed by the order reference instead of
     * an id.
     */
    @GET("orders/{reference}") suspend fun order(@Path("reference") reference: String): ApiEnvelope<OrderDto>

    // push device tokens
    @POST("me/device-tokens") suspend fun registerDeviceToken(@Body body: DeviceTokenRequest): ApiEnvelope<JsonElement>

    // profile
    @PATCH("me") suspend fun updateMe(@Body body: PatchMeRequest): ApiEnvelope<UserDto>
    /**
     * If unread is null, the filter is omitted and the server's default selection applies. Passing
     * true or false sends unread explicitly.
     */
    @GET("me/notifications") suspend fun notifications(@Query("unread") unread: Boolean? = null): ApiEnvelope<List<NotificationDto>>
    @POST("me/notifications/{id}/read") suspend fun readNotification(@Path("id") id: String): ApiEnvelope<JsonElement>
    /**
     * Marks every notification read in one call, while readNotification handles a single id.
     */
    @POST("me/notifications/read-all") suspend fun readAllNotifications(): ApiEnvelope<JsonElement>

    @GET("releases") suspend fun releases(): ApiEnvelope<List<ReleaseDto>>
    /**
     * With channel left null, only releases/latest is requested and the server picks the channel.
     */
    @GET("releases/latest") suspend fun latestRelease(@Query("channel") channel: String? = null): ApiEnvelope<ReleaseDto>
}
