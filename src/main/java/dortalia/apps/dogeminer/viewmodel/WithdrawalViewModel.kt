/*
 * Backs the withdrawal screen by mirroring repository state into its own LiveData and by
 * requesting a withdrawal from the server. The init block copies the estimated end time, the
 * config and the transaction list into local LiveData using observers that have no lifecycle
 * owner. It also rebuilds partnerUrl, filling its level placeholder with the number of
 * transactions. createTransaction checks the withdrawal flag and the connection, then sends a
 * create request. On success it resets the balance and calls addTransaction, which filters the
 * server's list, publishes it and writes it to the database on a background executor.
 */
package dortalia.apps.dogeminer.viewmodel

import dortalia.apps.dogeminer.MainActivity
import dortalia.apps.dogeminer.data.DataRepository
import dortalia.apps.dogeminer.data.db.AppDatabase
import dortalia.apps.dogeminer.data.db.transaction.TransactionDao
import dortalia.apps.dogeminer.data.db.transaction.TransactionTable
import dortalia.apps.dogeminer.data.model.CreateTransactionResponse
import dortalia.apps.dogeminer.data.model.ShowAdsI
import dortalia.apps.dogeminer.data.model.Transaction
import dortalia.apps.dogeminer.data.model.TransactionResponse
import dortalia.apps.dogeminer.network.RetrofitClient
import dortalia.apps.dogeminer.network.WithdrawalService
import dortalia.apps.dogeminer.ui.view.getBalanceText

import android.app.Application
import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithdrawalViewModel(application: Application, repository: DataRepository, db: AppDatabase, showAdsI: ShowAdsI) :
    AndroidViewModel(application) {

    var estimatedTime = MutableLiveData<Long>()
    var partnerUrl = MutableLiveData<String>("")
    var context: Context = application
    var repository = repository

    var db: AppDatabase = db
    var endPercentage: LiveData<Float>
    var balanceBTC: LiveData<Float>

    /**
     * This is the repository's own LiveData object, not a copy, so changes made there show here
     * without any observer.
     */
    var canWithdraw: MutableLiveData<Boolean> = repository.canWithdraw
    /**
     * config and transactionList start as a snapshot of the repository values and are then kept
     * current by the observers in init.
     */
    var config = MutableLiveData(repository.config.value)

    var transactionList: MutableLiveData<List<Transaction>> = MutableLiveData(repository.transactionList.value)

    var showAdsI: ShowAdsI

    init {
        endPercentage = repository.endPercentageForWithdrawal
        balanceBTC = repository.balanceBTC
        this.showAdsI = showAdsI
        // observeForever has no lifecycle owner, so these callbacks run whatever state the screen
        // is in; postValue hands each value to the main thread.
        repository.estimatedEndTime.observeForever {
            estimatedTime.postValue(it)
        }
        repository.config.observeForever {
            this.config.postValue(it)
            // partnerUrl is rebuilt whenever the config changes, because its level parameter
            // depends on the current transaction count.
            partnerUrl.postValue(getUrlString(it.partnerUrl))
        }
        // The transaction count changes the level in partnerUrl, so the URL is rebuilt from the
        // config, which must already hold a value here.
        repository.transactionList.observeForever {

            transactionList.value = it
            if (partnerUrl.value != null) {
                partnerUrl.postValue(getUrlString(repository.config.value!!.partnerUrl))
                // Because postValue applies later, partnerUrl.value still holds the previous URL
                // at this point, and that older value is what gets logged.
                Log.d("network", getUrlString(partnerUrl.value!!))
            }

        }
    }

    /**
     * Fills every "?level=" with the list size, so "...?level=&x=1" with 3 transactions becomes
     * "...?level=3&x=1", or "?level=0" when the list is null; a URL without the marker is returned
     * unchanged.
     */
    private fun getUrlString(partnerUrl: String): String {
        var str = partnerUrl
        if (str.contains("?level=")) {
            str = if (transactionList.value == null) str.replace("?level=", "?level=0") else
                str.replace("?level=", "?level=" + transactionList.value!!.size)
        }

        return str
    }

    fun createTransaction() {
        // A null flag counts as false and leads to the toast that shows how much is left before
        // withdrawal.
        if (canWithdraw.value != null && canWithdraw.value!!) {
            if (MainActivity.isOnline(context)) {
                // Requires RetrofitClient.client to have been created before this call.
                val serviceTrans = RetrofitClient.client!!.create(WithdrawalService::class.java)

                val callCreate = serviceTrans.createTransaction(
                    DataRepository.generateDeviceIdentifier(), 114.37f,
                    "Generated from mobile app = " + MainActivity.source, MainActivity.source
                )!!
                // The call runs asynchronously, and Retrofit on Android delivers these callbacks
                // on the main thread, which lets the code below set LiveData values directly.
                callCreate.enqueue(object : Callback<CreateTransactionResponse?> {
                    override fun onResponse(
                        call: Call<CreateTransactionResponse?>,
                        response: Response<CreateTransactionResponse?>
                    ) {
                        if (response.isSuccessful) {
                            val responseData = response.body()
                            // Only a body with success == 1 resets the balance and triggers the
                            // follow-up fetch of the transaction list.
                            if (responseData != null && responseData.success == 1) {
                                repository.resetBalance()
                                MainViewModel.log("User got new promocode")
                                addTransaction(serviceTrans)
                            }
                        } else {
                            // An unsuccessful HTTP status is only logged; the user sees no message
                            // and the balance stays unchanged.
                            Log.d("network", "failure$response")
                        }
                    }

                    override fun onFailure(call: Call<CreateTransactionResponse?>, t: Throwable) {
                        Log.d("network", "failure" + t.message)
                    }
                })
            } else showAdsI.showCustomToast(context, "Please connect to Internet", Toast.LENGTH_SHORT)

        } else showAdsI.showCustomToast(
            context,
            "Left before withdrawal: " + getBalanceText(repository.endSumForWithdrawal - balanceBTC.value!!),
            Toast.LENGTH_SHORT
        )
    }

    /**
     * Fetches every transaction for this device identifier so the list reflects the withdrawal
     * that was just created.
     */
    private fun addTransaction(serviceTrans: WithdrawalService) {

        serviceTrans.getTransactions(DataRepository.generateDeviceIdentifier())!!.enqueue(object : Callback<TransactionResponse?> {
            override fun onResponse(
                call: Call<TransactionResponse?>,
                response: Response<TransactionResponse?>
            ) {
                if (response.isSuccessful) {
                    val responseData: TransactionResponse? = response.body()
                    // A successful response is expected to carry a body; a null moneyList only
                    // writes a log entry.
                    if (responseData!!.moneyList != null) {
                        val answerTransactions: MutableList<Transaction> =
                            ArrayList<Transaction>()
                        // Only transactions whose source equals MainActivity.source are kept for
                        // the repository.
                        for (transaction in responseData.moneyList!!
                        ) {
                            if (transaction.source == MainActivity.source) answerTransactions.add(
                                transaction
                            )
                        }
                        // Both lists are reversed, so a server order of A, B, C becomes C, B, A.
                        // The repository gets the filtered list, while this screen's list gets the
                        // full server list.
                        repository.transactionList.value = answerTransactions.reversed()
                        transactionList.value = responseData.moneyList!!.reversed()
                        // Database access runs on the shared write executor rather than on the
                        // main thread.
                        AppDatabase.databaseWriteExecutor.execute {
                            val transactionDao: TransactionDao = db.transactionDao()!!
                            val allTransactions =
                                transactionDao.getAll()
                            val transactionList =
                                mutableListOf<Transaction>()
                            for (x in allTransactions!!) transactionList.add(Transaction(x))
                            // An empty table gets the repository's transactions inserted;
                            // otherwise existing rows are updated from them and new ones added,
                            // as insert replaces by creation time.
                            if (allTransactions.isNotEmpty()) {
                                if (repository.transactionList.value !== transactionList) {
                                    // The loop iterates over a copy of the repository list as read
                                    // on the executor thread.
                                    for (transaction in ArrayList(repository.transactionList.value)) {
                                        transactionDao.insert(TransactionTable(transaction))
                                    }
                                }
                            } else {
                                for (transaction in ArrayList(repository.transactionList.value)) {
                                    transactionDao.insert(TransactionTable(transaction))
                                }
                            }
                        }
                    } else Log.d("network", "Problem")
                } else {
                    Log.d("network", "failure" + response.toString())
                }
            }

            override fun onFailure(call: Call<TransactionResponse?>, t: Throwable) {
                Log.d("network", "failure" + t.message)
            }
        })
    }

    /**
     * Remaining amount before withdrawal: with an end sum of 10 and a balance of 7.5 this returns
     * 2.5, and it goes negative once the balance passes the end sum. balanceBTC must already hold
     * a value.
     */
    fun getRestSum(): Float {
        return repository.endSumForWithdrawal - balanceBTC.value!!
    }

    /**
     * Shows a short toast through the ShowAdsI helper, using the application context.
     */
    fun showToast(text: String) {
        showAdsI.showCustomToast(context, text, Toast.LENGTH_SHORT)
    }
}
