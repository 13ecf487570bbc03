package dortalia.apps.dogeminer.network

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * The backend's address, on this machine by default; the tests and the start point it at the
     * replacement server in stubs/.
     */
    var baseUrl = "http://127.0.0.1:8080/"

    /**
     * Null until client is first read.
     */
    private var retrofit: Retrofit? = null

    /**
     * Built again when baseUrl changes. Dates travel as "yyyy-MM-dd HH:mm:ss", the form
     * MainViewModel.stringToDate reads, and callbacks run on the main thread.
     */
    val client: Retrofit?
        @Synchronized get() {
            // The comparison is on the exact string. Any difference from HttpUrl's form, such as a
            // missing trailing slash, rebuilds the client on every read.
            if (retrofit?.baseUrl()?.toString() != baseUrl) {
                retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .build()
            }
            return retrofit
        }
}
