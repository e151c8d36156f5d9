package com.solnovio.app

import android.content.Context
import com.solnovio.app.data.local.SessionManager
import com.solnovio.app.data.local.SessionStore
import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.AuthInterceptor
import com.solnovio.app.data.repo.AccountRepository
import com.solnovio.app.data.repo.ArenaRepository
import com.solnovio.app.data.repo.AuthRepository
import com.solnovio.app.data.repo.CreatureRepository
import com.solnovio.app.data.repo.MetaRepository
import com.solnovio.app.data.repo.NotificationRepository
import com.solnovio.app.data.repo.ReleaseRepository
import com.solnovio.app.data.repo.ShopRepository
import com.solnovio.app.data.repo.TournamentRepository
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Contenedor manual de dependencias: sesión, cliente de la API (base URL de R.string.api_base_url)
 * y los repositorios que leen las pantallas.
 */
class AppContainer(context: Context) {
    private val appContext = context.applicationContext

    val sessionStore = SessionStore(appContext)
    val sessionManager = SessionManager(sessionStore)

    // Tolerates fields the server adds and leaves null request fields out of the body.
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        coerceInputValues = true
    }

    private val api: ApiService = Retrofit.Builder()
        .baseUrl(appContext.getString(R.string.api_base_url))
        .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor(sessionStore)).build())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(ApiService::class.java)

    val authRepository = AuthRepository(api, sessionStore, sessionManager)
    val metaRepository = MetaRepository(api)
    val accountRepository = AccountRepository(api)
    val creatureRepository = CreatureRepository(api)
    val arenaRepository = ArenaRepository(api)
    val tournamentRepository = TournamentRepository(api)
    val shopRepository = ShopRepository(api)
    val notificationRepository = NotificationRepository(api)
    val releaseRepository = ReleaseRepository(api)
}
