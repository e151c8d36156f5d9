package com.solnovio.app.data.remote

import com.solnovio.app.data.local.SessionStore
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/** Ajoute les en-tetes X-Client et Accept a chaque requete, et le bearer token courant aux requetes non signees. */
class AuthInterceptor(private val sessionStore: SessionStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()
            .header("X-Client", "android")
            .header("Accept", "application/json")
        // A caller-set Authorization header is kept; the stored token is only a fallback.
        if (original.header("Authorization") == null) {
            // Lecture synchrone du token courant.
            val token = runBlocking { sessionStore.accessToken() }
            // A null or blank token adds no header.
            if (!token.isNullOrBlank()) builder.header("Authorization", "Bearer $token")
        }
        return chain.proceed(builder.build())
    }
}
