/*
 * Retrofit calls for bonus lists and ad config, each with a locale path segment or without one for
 * the default; paths resolve against the client's base URL.
 */
package dortalia.apps.dogeminer.network

import dortalia.apps.dogeminer.data.model.BonusConfig
import dortalia.apps.dogeminer.data.model.BonusResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface AdsService {
    @GET("bonuses/{locale}")
    fun getAdsBonuses(@Path("locale") locale: String): Call<BonusResponse?>?

    @GET("bonuses")
    fun getAdsBonusesDefault(): Call<BonusResponse?>?

    @GET("config/{locale}")
    fun getAdsConfig(@Path("locale") locale: String): Call<BonusConfig?>?

    @GET("config")
    fun getBonusConfigDefault(): Call<BonusConfig?>?
}
