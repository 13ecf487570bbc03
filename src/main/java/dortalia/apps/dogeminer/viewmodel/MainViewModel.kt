/*
 * Connects the shared DataRepository, the Room database and the Retrofit services to LiveData
 * fields that the UI reads. Construction stores the dependencies and starts loading. Online, that
 * means transactions, ad bonuses and ad config from the network; offline, it means the cached
 * copies. It then mirrors each repository LiveData into a field of its own through observeForever.
 * All Room work runs on AppDatabase.databaseWriteExecutor, and the main data row is saved after a
 * bonus, after an ad reward, on each server timer tick and on exit. The config response sets up
 * Unity Ads and the repository's mining coefficient and withdrawal target. boostRewardClick must
 * record which ad is playing before onAdEnd can apply its reward.
 */
package dortalia.apps.dogeminer.viewmodel

import dortalia.apps.dogeminer.MainActivity
import dortalia.apps.dogeminer.data.DataRepository
import dortalia.apps.dogeminer.data.db.AppDatabase
import dortalia.apps.dogeminer.data.db.bonus.BonusTable
import dortalia.apps.dogeminer.data.db.config.ConfigTable
import dortalia.apps.dogeminer.data.db.data.DataTable
import dortalia.apps.dogeminer.data.db.totalbonus.TotalBonusTable
import dortalia.apps.dogeminer.data.db.transaction.TransactionTable
import dortalia.apps.dogeminer.data.model.Bonus
import dortalia.apps.dogeminer.data.model.BonusConfig
import dortalia.apps.dogeminer.data.model.BonusResponse
import dortalia.apps.dogeminer.data.model.LogResponse
import dortalia.apps.dogeminer.data.model.REWARDED_AD_TYPE
import dortalia.apps.dogeminer.data.model.ShowAdsI
import dortalia.apps.dogeminer.data.model.Transaction
import dortalia.apps.dogeminer.data.model.TransactionResponse
import dortalia.apps.dogeminer.network.AdsService
import dortalia.apps.dogeminer.network.LogService
import dortalia.apps.dogeminer.network.RetrofitClient
import dortalia.apps.dogeminer.network.WithdrawalService
import android.app.Application
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import java.security.SecureRandom
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.ceil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes its collaborators through the constructor and copies them into the lateinit fields below
 * in init. Those fields must be set before loadNetworkData runs, since it uses db, repository and
 * context.
 */
class MainViewModel(
    application: Application,
    unityAdsInitializationListener: IUnityAdsInitializationListener,
    loadListener: IUnityAdsLoadListener,
    dataRepository: DataRepository,
    db: AppDatabase,
    showAdsI: ShowAdsI
) : AndroidViewModel(application) {
    /**
     * Assigned once in init and never changed afterwards; each one is only read after init has set
     * it.
     */
    private lateinit var db : AppDatabase
    private lateinit var loadListener : IUnityAdsLoadListener
    private lateinit var unityAdsInitializationListener: IUnityAdsInitializationListener
    private lateinit var repository: DataRepository
    private lateinit var context: Context
    private lateinit var showAdsI : ShowAdsI
    var hasSplashed = false
    /**
     * Holds the per-second balance timer that the isServerTurnedOn observer creates. A later true
     * value replaces it, and saveDataOnExit cancels it.
     */
    private var timer: Timer? = null
    /**
     * Holds the raw bonus list from the last successful bonus response, before claimed bonuses are
     * filtered out.
     */
    var _listBonuses = MutableLiveData<List<Bonus>>()
    /**
     * Starts as null because _listBonuses has no value yet when this field is built. Afterwards it
     * holds the bonuses that are not yet claimed, set by the network callbacks, loadOffline and
     * countBonus.
     */
    var listBonuses = MutableLiveData<List<Bonus>>(_listBonuses.value)
    /**
     * These MutableLiveData fields copy the matching repository values through the observers
     * registered in init.
     */
    var permanentBoost = MutableLiveData<Float>(0f)
    var hourlyBoost = MutableLiveData<Float>(0f)
    var hourly24Boost = MutableLiveData<Float>(0f)
    var generalBoost = MutableLiveData<Float>(0f)
    var balance = MutableLiveData<Float>(0f)
    var endSumPercentage = MutableLiveData<Float>(0f)
    var isServerTurnedOn = MutableLiveData<Boolean>(false)
    var canAccessWithdrawal = MutableLiveData<Boolean>(false)
    var canWithdraw = MutableLiveData<Boolean>(false)
    var estimatedEndTime = MutableLiveData<Long>(0)
    var currentHourTime = MutableLiveData<Long>(0)
    var currentHour24Time = MutableLiveData<Long>(0)
    var isPlayingAd = MutableLiveData<Boolean>(false)
    /**
     * Plain copy of isPlayingAd. onAdEnd accepts either flag as proof that boostRewardClick
     * started an ad.
     */
    var isPlayingAdVar = false
    var hasLoadedAd = MutableLiveData<Boolean>(false)
    /**
     * Set by boostRewardClick before the ad is shown. onAdEnd reads it to choose which boost to
     * grant.
     */
    var currentAd = MutableLiveData<REWARDED_AD_TYPE?>(null)
    /**
     * Holds the whole percentage still missing before withdrawal, rounded up by the
     * endPercentageForWithdrawal observer.
     */
    var endPercentageForWithdrawalLeft = MutableLiveData<Int?>(null)
    var delay_time: Long = 3000
    /**
     * Created in init from the repository config and kept current by an observer. boostRewardClick
     * reads its unityID and unityBlock.
     */
    lateinit var config: MutableLiveData<BonusConfig>
    /**
     * Each of these flags is true while the matching boost value is above zero. They start false,
     * because the boost mirrors start at 0f.
     */
    lateinit var isUsingGeneralBoost: MutableLiveData<Boolean>
    lateinit var isUsingHourly24Boost: MutableLiveData<Boolean>
    lateinit var isUsingHourlyBoost: MutableLiveData<Boolean>
    lateinit var isUsingPermanentBoost: MutableLiveData<Boolean>

    /**
     * When online, this starts three jobs: the transaction sync, the locale bonus request (queued
     * after the claimed bonuses are read) and the config request. Without a connection it falls
     * back to the cached rows in loadOffline.
     */
    fun loadNetworkData(application: Application) {
        if (isOnline()) {
            // The claimed bonus rows are written on the executor thread and read from the Retrofit
            // callbacks, so they sit in an AtomicReference. The bonus request is only queued after
            // the set, so get() is filled by then.
            val claimedBonuses: AtomicReference<List<BonusTable>> = AtomicReference()
            // loading withdrawal transactions
            transactionsCall()
            val service = RetrofitClient.client!!.create(
                AdsService::class.java
            )
            // Requests bonuses for the current locale. An unsuccessful response or a network
            // failure falls back to getAdsBonusesDefault below.
            val call = service.getAdsBonuses(MainActivity.getLocale(application))
            val bonusesCallback = object : Callback<BonusResponse?> {
                override fun onResponse(
                    call: Call<BonusResponse?>,
                    response: Response<BonusResponse?>
                ) {
                    if (response.isSuccessful) {
                        val res = response.body()
                        res?.let {
                            // A null or empty ads list leaves listBonuses and the cache unchanged.
                            if (it.ads != null && it.ads.size > 0) {
                                _listBonuses = MutableLiveData(res.ads)
                                // The cast does not copy anything, so listCorrectBonuses, res.ads
                                // and the value of _listBonuses are all one list object. Removals
                                // below change all three.
                                val listCorrectBonuses: MutableList<Bonus> = it.ads as MutableList<Bonus>
                                _listBonuses.value.let { receivedBonuses ->
                                    if (receivedBonuses != null) {
                                        // Iterates over an ArrayList copy, because the list being
                                        // edited is the one being walked; removing from it
                                        // mid-loop would throw ConcurrentModificationException.
                                        // Example: ads with ids 1, 2 and 3 and a claimed row for
                                        // id 2 leave 1 and 3.
                                        for (ad in ArrayList(receivedBonuses)) {
                                            // Destructures each claimed BonusTable to its first
                                            // component, which is compared with ad.id. The first
                                            // match removes the ad and stops the inner loop.
                                            for ((id) in claimedBonuses.get()) {
                                                if (ad.id == id) {
                                                    listCorrectBonuses.remove(ad)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                // Publishes only the unclaimed bonuses, so a bonus the user
                                // already collected does not reappear after a restart.
                                listBonuses.value = listCorrectBonuses
                                // Writes the unclaimed bonuses to the total bonus table, which
                                // loadOffline reads when there is no connection.
                                AppDatabase.databaseWriteExecutor.execute {
                                    val dao = db.totalBonusDao()!!
                                    val list = dao.getAll()!!
                                    // An empty cache gets fresh rows, while an existing cache is
                                    // updated row by row; insert replaces a stored row and adds a
                                    // new bonus.
                                    if (list.isEmpty()) {
                                        for (e in listCorrectBonuses) {
                                            val totalBonus = TotalBonusTable(e)
                                            dao.insert(totalBonus)
                                        }
                                    } else {
                                        for (e in listCorrectBonuses) {
                                            val totalBonus = TotalBonusTable(e)
                                            dao.insert(totalBonus)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-2xx answer to the locale request retries with the default bonus
                        // list and applies the same filtering and caching.
                        val defCall = service.getAdsBonusesDefault()
                        defCall!!.enqueue(object : Callback<BonusResponse?> {
                            override fun onResponse(
                                call: Call<BonusResponse?>,
                                response: Response<BonusResponse?>
                            ) {
                                if (response.isSuccessful) {
                                    val res = response.body()
                                    res?.let {
                                        if (it.ads != null && it.ads.size > 0) {
                                            _listBonuses = MutableLiveData(res.ads)
                                            val listCorrectBonuses: MutableList<Bonus> = it.ads as MutableList<Bonus>
                                            _listBonuses.value.let { receivedBonuses ->
                                                if (receivedBonuses != null) {
                                                    for (ad in ArrayList(receivedBonuses)) {
                                                        for ((id) in claimedBonuses.get()) {
                                                            if (ad.id == id) {
                                                                listCorrectBonuses.remove(ad)
                                                                break
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            listBonuses.value = listCorrectBonuses
                                            AppDatabase.databaseWriteExecutor.execute {
                                                val dao = db.totalBonusDao()!!
                                                val list = dao.getAll()!!
                                                if (list.isEmpty()) {
                                                    for (e in listCorrectBonuses) {
                                                        val totalBonus = TotalBonusTable(e)
                                                        dao.insert(totalBonus)
                                                    }
                                                } else {
                                                    for (e in listCorrectBonuses) {
                                                        val totalBonus = TotalBonusTable(e)
                                                        dao.insert(totalBonus)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Log.d("network", "failure$response")
                                }
                            }

                            override fun onFailure(call: Call<BonusResponse?>, t: Throwable) {
                                Log.d("network", "failure" + t.message)
                            }
                        })

                        Log.d("network", "failure$response")
                    }
                }

                // A network failure also retries with the default list. In this branch, only
                // listBonuses is updated and nothing is written to the total bonus cache.
                override fun onFailure(call: Call<BonusResponse?>, t: Throwable) {
                    val defCall = service.getAdsBonusesDefault()
                    defCall!!.enqueue(object : Callback<BonusResponse?> {
                        override fun onResponse(
                            call: Call<BonusResponse?>,
                            response: Response<BonusResponse?>
                        ) {
                            if (response.isSuccessful) {
                                val res = response.body()
                                res?.let {
                                    if (it.ads != null && it.ads.size > 0) {
                                        _listBonuses = MutableLiveData(res.ads)
                                        val listCorrectBonuses: MutableList<Bonus> = it.ads as MutableList<Bonus>
                                        // Copies the shared list before iterating, for the same
                                        // reason as in the success branch. The cast assumes
                                        // _listBonuses was just given a non-null list.
                                        for (ad in ArrayList(_listBonuses.value as Collection<Bonus>)) {
                                            for ((id) in claimedBonuses.get()) {
                                                if (ad.id == id) {
                                                    listCorrectBonuses.remove(ad)
                                                    break
                                                }
                                            }
                                        }
                                        listBonuses.value = listCorrectBonuses
                                    }
                                }
                            } else {
                                Log.d("network", "failure$response")
                            }
                        }

                        override fun onFailure(call: Call<BonusResponse?>, t: Throwable) {
                            Log.d("network", "failure" + t.message)
                        }
                    })

                    Log.d("network", "failure" + t.message)
                }
            }
            // Filled on the database executor because Room queries are not allowed on the main
            // thread; the request is sent once it is filled, so its callbacks can read it through
            // get().
            AppDatabase.databaseWriteExecutor.execute {
                val dao = db.bonusDao()!!
                claimedBonuses.set(dao.getAll())
                // If getAdsBonuses returns null, no bonus request is sent and listBonuses keeps
                // its current value.
                call?.enqueue(bonusesCallback)
            }
            // The config request runs alongside the bonus request. Neither one waits for the
            // other.
            configCall(application)
        } else loadOffline()
    }
    /**
     * Shows an offline toast, then rebuilds bonuses, config and transactions from the Room tables
     * on the executor. It publishes them with postValue because that thread is not the main
     * thread.
     */
    private fun loadOffline() {
        showToast("Please connect to the Internet")
        AppDatabase.databaseWriteExecutor.execute {
            val bonuses = db.totalBonusDao()!!.getAll()
            val config = db.configDao()!!.get()
            val transactions = db.transactionDao()!!.getAll()

            // parsing bonuses
            val parsedBonuses: MutableList<Bonus> = ArrayList()
            for (bonus in bonuses) {
                Log.d("repos3", bonus.text)
                parsedBonuses.add(Bonus(bonus))
            }
            listBonuses.postValue(parsedBonuses)

            // parsing config
            if (config != null && config.unityID != null) {
                // The stored config is only published if it has a unityID. Posting to
                // repository.config also reaches this.config through the observer set in init.
                repository.config.postValue(BonusConfig(config))
            }

            // parsing transactions
            val parsedTransactions: MutableList<Transaction> = ArrayList()
            for (transaction in transactions) {
                parsedTransactions.add(Transaction(transaction))
            }
            // Sorts with Transaction's own ordering in descending order, the same order
            // transactionsCall publishes, so the list looks the same online and offline.
            parsedTransactions.sortedDescending().toMutableList().let {
                repository.transactionList.postValue(
                    it
                )
            }
        }
    }
    /**
     * Fetches the locale config. A usable body initializes Unity Ads, starts loading the ad block,
     * sets the repository's mining values and stores the config. A null body, a non-2xx status or
     * a failure all switch to loadDefaultConfig.
     */
    private fun configCall(application : Application){
        val call = RetrofitClient.client!!.create(
            AdsService::class.java
        ).getAdsConfig(MainActivity.getLocale(application))
        call?.enqueue(object : Callback<BonusConfig?> {
            override fun onResponse(call: Call<BonusConfig?>, response: Response<BonusConfig?>) {
                if (response.isSuccessful) {
                    // The elvis fallback after this block fires only for a null body, because the
                    // let block ends in execute, which returns Unit.
                    response.body()?.let {
                        repository.config.postValue(it)
                        UnityAds.initialize(
                            application,
                            it.unityID,
                            false,
                            unityAdsInitializationListener
                        )
                        // Starts loading the ad unit right after initialize; loadListener receives
                        // the result.
                        UnityAds.load(it.unityBlock, loadListener)
                        Log.d("Tag", "called1")
                        // initialize mining coefficient
                        repository.miningCoefficent = it.mining * DataRepository.offset
                        // initialize end sum requirement
                        repository.endSumForWithdrawal = it.mining * DataRepository.offset + it.maxValue * DataRepository.offset
                        //load Config data into db
                        AppDatabase.databaseWriteExecutor.execute {
                            // Keeps a single config row: it updates the row if one exists and
                            // inserts one otherwise.
                            val configTable = ConfigTable(it)
                            val dao = db.configDao()!!
                            if (dao.get() != null) {
                                dao.update(configTable)
                            } else {
                                dao.insert(configTable)
                            }
                        }
                    } ?: loadDefaultConfig()
                } else {
                    Log.d("network", "failure$response")
                    loadDefaultConfig()
                }
            }

            override fun onFailure(call: Call<BonusConfig?>, t: Throwable) {
                Log.d("network", "failure" + t.message)
                loadDefaultConfig()
            }

        })
    }

    /**
     * Makes sure DataRepository.random_for_save holds a value, taking it from the stored main data
     * row, or creating one and writing it. Both callers run this method on the database executor,
     * as Room requires.
     */
    private fun trySetRandom() {
        Log.d("workkkkk", "tried")
        if (DataRepository.random_for_save == null) {
            Log.d("workkkkk", "worked")
            val dao = db.mainDataDao()
            try {
                // A missing row makes res!! throw. That lands in the outer catch block, which
                // builds and stores a new row.
                var res = dao!!.get()
                // Checked again after the query, so a value set since the first check is not
                // overwritten.
                if (DataRepository.random_for_save == null) {
                    // A stored value of 0 counts as unset, so a new SecureRandom value replaces
                    // it.
                    if (res!!.random_for_save == 0) {
                        res = DataTable(
                            repository,
                            System.currentTimeMillis(),
                            SecureRandom().nextInt()
                        )
                        try {
                            Log.d("workkk", "np[ed")
                            // Tries an update first and inserts the row if the update throws.
                            dao.update(res)
                        } catch (e: Exception) {
                            Log.d("workkk", "np[ed")
                            e.printStackTrace()
                            dao.insert(res)
                        }
                    }
                    DataRepository.random_for_save = res.random_for_save
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Builds the row from a new DataRepository when the shared one has no canWithdraw
                // or permanentBoost value, and from the shared one otherwise.
                val data: DataTable = if (repository == null ||
                    repository.canWithdraw.value == null ||
                    repository.permanentBoost.value == null
                ) {
                    DataTable(
                        DataRepository(),
                        System.currentTimeMillis(),
                        SecureRandom().nextInt()
                    )
                } else {
                    DataTable(
                        repository,
                        System.currentTimeMillis(),
                        SecureRandom().nextInt()
                    )
                }
                try {
                    Log.d("workkk", "np[ed")
                    dao!!.update(data)
                } catch (e1: Exception) {
                    Log.d("workkk", "np[ed")
                    e1.printStackTrace()
                    dao!!.insert(data)
                }
                // From here on, the in-memory value matches the row just written, or the row the
                // update and insert attempts were given.
                DataRepository.random_for_save = data.random_for_save
            }
            Log.d("workkkkk", "yeeeeefinished")
        }
    }

    /**
     * On the executor, it sets random_for_save first and only then requests the withdrawal
     * transactions for this device's identifier. It keeps the ones from MainActivity.source,
     * publishes them and caches them.
     */
    private fun transactionsCall() {
        AppDatabase.databaseWriteExecutor.execute {
            Log.d("workkk", "here?")
            trySetRandom()
            val call =
                RetrofitClient.client!!.create(WithdrawalService::class.java)
            Log.d("worked", DataRepository.random_for_save.toString())
            call.getTransactions(DataRepository.generateDeviceIdentifier())?.enqueue(object :
                Callback<TransactionResponse?> {
                override fun onResponse(
                    call: Call<TransactionResponse?>,
                    response: Response<TransactionResponse?>
                ) {
                    if (response.isSuccessful) {
                        // body() can be null. In that case it!! on the next lines throws instead
                        // of taking the else branch.
                        response.body().let {
                            // A missing message makes the log call throw, and that exception is
                            // ignored here.
                            try {
                                Log.d("network", it!!.message!!)
                            } catch (ignored: Exception) {
                            }
                            if (it!!.moneyList != null) {
                                val usedTransactions: MutableList<Transaction> = ArrayList()
                                for (trans in it.moneyList!!) {
                                    // Only transactions whose source equals MainActivity.source
                                    // are kept. Example: three returned transactions, one of them
                                    // from another source, leave two.
                                    if (trans.source == MainActivity.source) usedTransactions.add(trans)
                                }
                                // Set with value rather than postValue, because Retrofit delivers
                                // Android callbacks on the main thread.
                                repository.transactionList.value =
                                    usedTransactions.sortedDescending().toMutableList()
                                // Caches the published transactions on the executor so loadOffline
                                // can show them without a connection.
                                AppDatabase.databaseWriteExecutor.execute {
                                    val dao = db.transactionDao()
                                    val transactionEntities = dao?.getAll()
                                    val storedTransactions:MutableList<Transaction> = ArrayList()
                                    for (e in transactionEntities!!) {
                                        storedTransactions.add(Transaction(e))
                                    }
                                    // The first sync inserts every transaction; later syncs update
                                    // the stored rows and add new ones, as insert replaces by
                                    // creation time.
                                    if (transactionEntities.isEmpty()) {
                                        // Iterates over a copy of the published list, so a later
                                        // replacement of the LiveData value does not affect the
                                        // loop.
                                        for (transaction in ArrayList(repository.transactionList.value!!)) {
                                            Log.d("Problem", transaction.toString())
                                            dao!!.insert(TransactionTable(transaction))
                                        }
                                    } else {
                                        if (repository.transactionList.value !== storedTransactions) {
                                            for (transaction in ArrayList(repository.transactionList.value!!)) {
                                                dao!!.insert(TransactionTable(transaction))
                                            }
                                        }
                                    }
                                }
                                Log.d("Succeded", response.body()!!.moneyList.toString())
                            } else {
                                Log.d("network", "Problem")
                            }
                        }
                    } else {
                        Log.d("networkss", "failure$response")
                    }
                }

                // On failure, the identifier used for the request is logged to help match the
                // server's records.
                override fun onFailure(call: Call<TransactionResponse?>, t: Throwable) {
                    Log.d("networkss", "failure" + t.message)
                    t.printStackTrace()
                    Log.d("networkss", DataRepository.generateDeviceIdentifier())
                }
            })
        }
    }

    /**
     * Does the same as configCall's success path, but uses the default config endpoint and the
     * stored context. When this request fails as well, the failure is only logged and no ads are
     * set up.
     */
    private fun loadDefaultConfig() {
         val defCall = RetrofitClient.client!!.create(
                  AdsService::class.java
        ).getBonusConfigDefault()
        defCall!!.enqueue(object : Callback<BonusConfig?> {
                  override fun onResponse(call: Call<BonusConfig?>, response: Response<BonusConfig?>) {
                      if (response.isSuccessful) {
                          val res = response.body()
                          res?.let {
                              repository.config.postValue(it)
                              UnityAds.initialize(context, it.unityID, false, unityAdsInitializationListener)
                              UnityAds.load(it.unityBlock, loadListener)
                              // initialize mining coefficient
                              repository.miningCoefficent = it.mining * DataRepository.offset
                              // initialize end sum requirement
                              repository.endSumForWithdrawal = it.mining * DataRepository.offset + it.maxValue * DataRepository.offset
                              //load config data into db
                              AppDatabase.databaseWriteExecutor.execute {
                                  val configTable = ConfigTable(it)
                                  val dao = db.configDao()!!
                                  if (dao.get() != null) {
                                      dao.update(configTable)
                                  } else {
                                      dao.insert(configTable)
                                  }
                              }
                          }
                      } else {
                          Log.d("network", "failure$response")
                      }
                  }
                  override fun onFailure(call: Call<BonusConfig?>, t: Throwable) {
                      Log.d("network", "failure" + t.message)
                  }
        })
    }

    /**
     * Runs on the executor. On first launch it inserts a main data row stamped with the current
     * time. Otherwise it restores the mining values from the stored config and passes the saved
     * row and entry time to restoreSavedData.
     */
    fun loadDBData() {
        val dao = db.mainDataDao()
        AppDatabase.databaseWriteExecutor.execute {
            val mainDataEntity = dao!!.get()
            if (mainDataEntity == null) { // Pirmo karto, kai ikeliam zaidima
                val currentEnterTime = System.currentTimeMillis()
                // Reuses random_for_save when trySetRandom has already set it, so the stored row
                // and the in-memory value agree. Otherwise a new random is stored.
                if (DataRepository.random_for_save == null) {
                    dao.insert(
                        DataTable(
                            repository,
                            currentEnterTime,
                            SecureRandom().nextInt()
                        )
                    )
                } else {
                    dao.insert(
                        DataTable(
                            repository,
                            currentEnterTime,
                            DataRepository.random_for_save!!
                        )
                    )
                }
            } else { // Jau ne pirmas kartas
                val configDao = db.configDao()
               val config =  configDao!!.get()
                config?.let {
                    // The mining values come from the stored config here; configCall also sets
                    // them when its response arrives. Example: mining 2 and maxValue 8 give a
                    // withdrawal target of 10 times DataRepository.offset.
                    repository.miningCoefficent = config.mining *DataRepository.offset
                    Log.d("Tagggg",(config.mining *DataRepository.offset).toString())
                    repository.endSumForWithdrawal = it.mining *DataRepository.offset + it.maxValue *DataRepository.offset
                }
                val currentEnterTime = System.currentTimeMillis()
                // Passes the entry time so the repository can work with the time since the saved
                // row.
                repository.restoreSavedData(mainDataEntity, currentEnterTime)
            }
        }
    }

    /**
     * When online, this initializes Unity Ads if needed. If an ad is loaded, it marks the ad as
     * playing and shows it; if not, it only asks for a load. It calls config.value!!, so it throws
     * if no config has been published yet.
     */
    fun boostRewardClick(adType: REWARDED_AD_TYPE) {
        if(isOnline()){
            if(!UnityAds.isInitialized()) {
                if (config.value!!.unityID != null) {
                    UnityAds.initialize(context, config.value!!.unityID, false, unityAdsInitializationListener)
                }
            }
            // With no loaded ad, a click only starts a load, and the user has to click again once
            // hasLoadedAd turns true.
            if (hasLoadedAd.value!!) {
                isPlayingAd.value = true
                isPlayingAdVar = true
                currentAd.value = adType
                showAdsI.showUnityAds()
            } else {
                UnityAds.load(config.value!!.unityBlock, loadListener)
            }
        } else{
            showToast("Please connect to the Internet")
        }
    }

    /**
     * Applies a reward only if boostRewardClick marked an ad as playing. It grants the boost
     * chosen by currentAd, reports the event, clears both flags and saves the main data row.
     */
    fun onAdEnd() {
        if (isPlayingAd.value!! || isPlayingAdVar) {
            // currentAd!! relies on boostRewardClick having set the type at the same time as the
            // playing flags.
            when (currentAd.value!!) {
                REWARDED_AD_TYPE.PERMANENT -> {
                    repository.addPermanentBonus()
                }
                REWARDED_AD_TYPE.HOURLY -> {
                    repository.addHourlyBoost()
                }
                REWARDED_AD_TYPE.HOURLY_24 -> {
                    repository.addHourly24Bonus()
                }
                else -> {}
            }
            log("User watched ad")
            isPlayingAdVar = false
            isPlayingAd.value = false
            // The DAO is fetched on the calling thread and used inside the executor task.
            val dao = db.mainDataDao()
            AppDatabase.databaseWriteExecutor.execute {
                val mainDataEntity =
                    DataTable(repository, System.currentTimeMillis())
                // Updates the existing main row, or inserts one if none is stored yet.
                if (dao!!.get() != null) {
                    dao.update(mainDataEntity)
                } else {
                    dao.insert(mainDataEntity)
                }
            }
        }
    }

    /**
     * Bonuses with summ 0 are ignored. A copy of the list held in listBonuses is edited and set,
     * so observers that compare it with the previous list see the change.
     */
    fun countBonus(ad: Bonus) {
        if (ad.summ != 0f) {
            val editList = ArrayList(listBonuses.value!!)
            editList.remove(ad)
            listBonuses.value = editList
            // On the executor, this records the claim unless an equal BonusTable is already
            // stored. It then removes the bonus from the total bonus cache so it is not offered
            // offline.
            val bonusDao = db.bonusDao()
            val totalBonusDao = db.totalBonusDao()
            AppDatabase.databaseWriteExecutor.execute {
                val list = bonusDao!!.getAll()
                var flag = true
                for (tableBonus in list) {
                    // Compares rows using BonusTable's equality against a row built only from
                    // ad.id.
                    if (tableBonus == BonusTable(ad.id)) {
                        flag = false
                        break
                    }
                }
                if (flag) {
                    val tableAd = BonusTable(ad.id)
                    bonusDao.insert(tableAd)
                    // The delete only runs when the cache holds at least one row.
                    if (totalBonusDao!!.getAll().isNotEmpty()) totalBonusDao.delete(
                        TotalBonusTable(
                            ad
                        )
                    )
                } else {
                    Log.d("etvercrash", "didntsave")
                }
            }
            // Credits the balance right away on the calling thread without waiting for the claim
            // to be stored. Example: a summ of 0.5 adds 0.5 times DataRepository.offset.
            repository.updateBalance(ad.summ * DataRepository.offset)
            log("User got bonus" + ad.id)

            // SAVE DATA IN DB
            AppDatabase.databaseWriteExecutor.execute {
                val dao = db.mainDataDao()
                val mainDataEntity =
                    DataTable(repository, System.currentTimeMillis())
                if (dao!!.get() != null) {
                    dao.update(mainDataEntity)
                } else {
                    dao.insert(mainDataEntity)
                }
            }
        }
    }

    /**
     * Setting the repository flag fires the isServerTurnedOn observer in init, which starts the
     * per-second balance timer.
     */
    fun turnOnServer() {
        log("User turned on his Server")
        repository.isServerTurnedOn.value = true
    }

    /**
     * On the executor, this saves the main data row only while the mirrored server flag is false;
     * a null flag saves nothing. The balance timer and the repository's hour timers are cancelled
     * at once on the calling thread.
     */
    fun saveDataOnExit() {
        val dao = db.mainDataDao()
        val totalBonusDao = db.totalBonusDao()
        val configDao = db.configDao()
        AppDatabase.databaseWriteExecutor.execute {
            val mainDataEntity = dao!!.get()
            totalBonusDao!!.getAll()
            configDao!!.get()
            val currentExitTime = System.currentTimeMillis()
            val currentMainDao = DataTable(repository, currentExitTime)
            // Reads the view model's own mirror, which the observer updates through postValue, so
            // it can lag behind the repository's value.
            if(isServerTurnedOn.value!= null) with(isServerTurnedOn.value!!) {
                if (!this) { // JEIGU SERVERIS NESUKTAS NESINOJA

                    if (mainDataEntity != null) {
                        Log.d("Tag", currentMainDao.exit_hour_24_time.toString())
                        Log.d("Tag", currentMainDao.exit_hour_time.toString())
                        Log.d("workbalance", currentMainDao.balance.toString())
                        dao.update(currentMainDao)
                    } else {
                        dao.insert(currentMainDao)
                    }


                }
            }
        }
        // Stops the per-second ticks so no further balance updates or row writes are scheduled.
        if (timer != null) timer!!.cancel()

        // Turimi laikmaciai
        if (repository.hour24Timer != null) repository.hour24Timer!!.cancel()
        // Jeigu yra paskutines valandos laikmatis
        if (repository.hourTimer != null) repository.hourTimer!!.cancel()
    }

    /**
     * Uses the application context stored in init.
     */
    fun isOnline(): Boolean {
        return MainActivity.isOnline(context)
    }

    /**
     * Shows a short toast through the ShowAdsI implementation passed in at construction.
     */
    fun showToast(text : String) {
        showAdsI.showCustomToast(context, text, Toast.LENGTH_SHORT)
    }

    /**
     * Stores the dependencies before calling loadNetworkData, because that call reads db,
     * repository, context and the listeners. The network results come back through callbacks after
     * init has finished.
     */
    init {
        this.unityAdsInitializationListener = unityAdsInitializationListener
        this.db = db
        this.loadListener = loadListener
        this.showAdsI = showAdsI
        context = application.applicationContext
        repository = dataRepository
        loadNetworkData(application)

        // Starts from the repository's current config. The observer registered next posts every
        // later config, and its config!! throws if null is ever posted.
        this.config = MutableLiveData(repository.config.value)

        isUsingGeneralBoost = MutableLiveData(generalBoost.value!! > 0f)
        isUsingHourly24Boost = MutableLiveData(hourly24Boost.value!! > 0f)
        isUsingHourlyBoost = MutableLiveData(hourlyBoost.value!! > 0f)
        isUsingPermanentBoost = MutableLiveData(permanentBoost.value!! > 0f)

        //Loading posted values//
        repository.config.observeForever { config: BonusConfig? ->
            this.config.postValue(
                config!!
            )
        }
        // Each boost observer mirrors the value, asks the repository to update the general boost,
        // and sets the matching isUsing flag. The observers are anonymous and are never removed in
        // this class.
        repository.permanentBoost.observeForever { value: Float? ->
            this.permanentBoost.value =
                value
            repository.updateGeneralBoost(true)
            isUsingPermanentBoost.postValue(value!! > 0f)
        }
        repository.hourlyBoost.observeForever { value: Float? ->
            this.hourlyBoost.value =
                value
            repository.updateGeneralBoost(true)
            isUsingHourlyBoost.value = (value!! > 0f)
        }

        repository.hourly24Boost.observeForever { value: Float? ->
            this.hourly24Boost.value =
                value
            repository.updateGeneralBoost(true)
            isUsingHourly24Boost.value = (value!! > 0f)
        }
        // Only mirrors the general boost, which the three boost observers above cause to be
        // updated.
        repository.generalBoost.observeForever { value: Float? ->
            this.generalBoost.postValue(
                value
            )
            isUsingGeneralBoost.postValue(
                value!! > 0f
            )
        }
        repository.balanceBTC.observeForever { value: Float? ->
            this.balance.postValue(
                value
            )
        }
        repository.endPercentageForWithdrawal.observeForever { value: Float? ->
            endSumPercentage.postValue(
                value
            )
            // Stores the percentage still missing, rounded up. Example: 37.4 gives ceil(62.6),
            // which is 63.
            endPercentageForWithdrawalLeft.postValue(ceil(100 - value!!).toInt())
        }
        repository.canWithdraw.observeForever { value: Boolean? ->
            canWithdraw.postValue(
                value
            )
        }
        repository.canAccessWithdrawal.observeForever { value: Boolean? ->
            Log.d("ssschanged",""+value)
            canAccessWithdrawal.postValue(
                value
            )
        }
        repository.estimatedEndTime.observeForever { value: Long? ->
            estimatedEndTime.postValue(
                value
            )
        }
        repository.currentHour24Time.observeForever { value: Long? ->
            currentHour24Time.postValue(
                value
            )
        }
        repository.currentHourTime.observeForever { value: Long? ->
            currentHourTime.postValue(
                value
            )
        }
        // When the flag is true, any earlier timer is replaced, random_for_save is ensured on the
        // executor, and a tick runs every 1000 ms starting at once. A false value is only mirrored
        // and does not stop the timer.
        repository.isServerTurnedOn.observeForever { value: Boolean? ->
            Log.d("SSS123S",""+value)
            if (value!!) {
                // if its active
                if (timer != null) {
                    timer!!.cancel()
                }
                timer = Timer()
                AppDatabase.databaseWriteExecutor.execute {
                    trySetRandom()
                }
                // The TimerTask runs on the Timer's background thread, so updateBalance is called
                // there and not on the main thread.
                timer!!.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        repository.updateBalance(0f, true)
                        val dao = db.mainDataDao()
                        AppDatabase.databaseWriteExecutor.execute {
                            val mainDataEntity =
                                DataTable(
                                    repository,
                                    System.currentTimeMillis()
                                )
                            // Uses update without an insert fallback, so a tick only writes when a
                            // main data row already exists.
                            dao!!.update(mainDataEntity)
                            Log.d("Problem","updated")
                        }
                    }
                }, 0, 1000)
            }
            isServerTurnedOn.postValue(value)
        }
    }

    companion object {
        /**
         * Parses text in the yyyy-MM-dd HH:mm:ss pattern using the default locale and time zone.
         * If parsing fails, parse returns null and the current time is returned instead.
         */
        fun stringToDate(aDate: String): Date {
            val pos = ParsePosition(0)
            val simpledateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val stringdate = simpledateformat.parse(aDate, pos)
            return stringdate ?: Date()
        }

        /**
         * Sends an event message along with the device identifier and MainActivity.source to the
         * log service. The result is only written to Logcat, and success!! throws if the body or
         * its success field is null.
         */
        fun log(message: String) {
            val call = RetrofitClient.client!!.create(
                LogService::class.java
            ).log(
                DataRepository.generateDeviceIdentifier(),
                message,
                MainActivity.source
            )
            call!!.enqueue(object : Callback<LogResponse> {
                override fun onResponse(
                    call: Call<LogResponse>,
                    response: Response<LogResponse>
                ) {
                    if (response.isSuccessful) {
                        if (response.body()?.success!! == 1) Log.d(
                            "network",
                            "got it right" + response.body()?.message
                        ) else Log.d(
                            "network",
                            "got it wrong" + response.body()?.message
                        )
                    } else {
                        Log.d("network", "failure$response")
                    }
                }

                override fun onFailure(call: Call<LogResponse>, t: Throwable) {
                    Log.d("network", "failure" + t.message)
                }
            })
        }
    }
}
