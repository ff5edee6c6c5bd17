/*
 * Runs as a WorkManager job that posts a JSON rules request to the configured endpoint and hands
 * the response body to the rule processor. doWork calls buildRulesRequest, which uses the last
 * stored location and calls buildClientData, then makes a blocking OkHttp call. The HTTP status
 * picks the job's Result: 404 and 403 fail for good, while other error statuses, an empty body or
 * any exception ask for a retry. Cancellation ends the job as a success, and failures are reported
 * through ServiceManager.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import au.com.melmeren.application.model.credentials.DeviceCredentials
import au.com.melmeren.application.model.point.ClientData
import au.com.melmeren.application.model.point.PointRequest.RulesRequest
import au.com.melmeren.point.api.ApiModule
import au.com.melmeren.point.data.DataModule
import au.com.melmeren.point.getGlobalAppId
import au.com.melmeren.point.getSdkVersion
import au.com.melmeren.point.net.engine.lufilter.BdLocation
import au.com.melmeren.util.Version
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

internal class RuleDownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context,params) {

    /**
     * Runs on the IO dispatcher because execute() below blocks the calling thread until the
     * response arrives.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        var result: Result

        // Fetched before the try block so that the catch block can also report errors through it.
        val serviceManager = ServiceManager.getInstance(applicationContext)
        try {

            val engineSettings = EngineSettings.getInstance(applicationContext)

            val rulesRequest = buildRulesRequest( applicationContext, engineSettings.lastLocation)

            // A missing endpoint throws here, and the generic catch below reports the message and
            // asks for a retry.
            val url = engineSettings.endpointUrl ?: throw IllegalStateException("Endpoint url missing")

            val request = Request.Builder()
                .addHeader("Serialization-Type", "json")
                .url(url)
                .post(
                    MediaType.parse("application/json")
                        .let { mediaType ->
                            RequestBody.create(
                                mediaType,
                                DataModule.moshi
                                    .adapter(RulesRequest::class.java)
                                    .toJson(rulesRequest)
                            )
                        }
                )
                .build()

            // use closes the response even if rule processing throws, and the body string can be
            // read only once inside it.
            ApiModule.okHttpClient.newCall(request).execute().use { response ->

                Logger.log(
                    "RulesDownload response: $response",
                    applicationContext,
                    true,
                    true
                )
                // 404 and 403 are reported with their error codes and not retried
                when {
                    response.code() == 404 -> {
                        // Result.failure() ends this work without any WorkManager retry, unlike
                        // the non-success branch below.
                        serviceManager.reportRuleDownloadError("3")
                        result = Result.failure()
                    }
                    response.code() == 403 -> {
                        serviceManager.reportRuleDownloadError("16")
                        result = Result.failure()
                    }
                    !response.isSuccessful -> {
                        // Any other error status is reported by its HTTP message text rather than
                        // a code, and the work is retried.
                        serviceManager.reportRuleDownloadError(response.message())
                        result = Result.retry()
                    }
                    else -> result = response.body()?.string()?.let {
                        serviceManager.ruleProcessor.processRules(it)
                        Result.success()
                    } ?: Result.retry()
                }
            }
        } catch (e: CancellationException) {
            Logger.log("RuleDownload cancelled", applicationContext, true, true)
            // Mapped to success so a cancelled download is not recorded as a failure.
            result = Result.success()
        }catch (e: Exception) {
            e.printStackTrace()
            Logger.log(
                "Exception while downloading rules $e",
                applicationContext,
                true,
                true
            )
            e.printStackTrace()
            // e.message may be null and is passed on unchanged.
            serviceManager.reportRuleDownloadError(e.message)
            result = Result.retry()
        }
        return@withContext result
    }

    private fun buildRulesRequest(context: Context, currentLocation: BdLocation): RulesRequest {
        val engineSettings = EngineSettings.getInstance(context)
        // Without a stored installation id, the credentials carry an empty string.
        val credentials = DeviceCredentials(engineSettings.installationId ?: "","Android")
        val client = buildClientData(context,currentLocation.provider)
        return RulesRequest(
            clientData = client,
            currentDevicePosition = currentLocation.point,
            credentials = credentials ,
            maxNumberOfFencesToReturn = 100,
            version = Version.parse(getSdkVersion())
        )
    }

    internal fun buildClientData(context: Context,locationMethod: String): ClientData {

        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Sent as the text "true" or "false", showing whether the screen is interactive.
        val isInteractive = powerManager.isInteractive.toString()
        val speed = SpeedEstimator.getSpeed()
        // magnitude scaled by 3.6 (m/s to km/h)
        val velocity = if (!speed.magnitude.isNaN()) {
            speed.magnitude.times(3.6f)
        } else {
            0.0f
        }
        val clientInstallId = InstallRefProvider.getInstance(context).installRef
        val globalAppId = getGlobalAppId(context)
        // Manufacturer and model are joined with an underscore into a single field.
        val deviceDetails = "${Build.MANUFACTURER}_${Build.MODEL}"
        val osVersion = Build.VERSION.RELEASE

        return ClientData(clientInstallId, locationMethod, globalAppId.toString(), isInteractive, deviceDetails, osVersion, velocity)
    }
}
