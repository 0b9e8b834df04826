package app.payment.pgv2

import app.util.DebugLogger
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

public class OkHttpCallback(val continuation: Continuation<NetworkResponse>)  : Callback{

    override fun onFailure(call: Call, e: IOException) {
        DebugLogger.log("OkHttpAPIManager","onFailure "+e.localizedMessage)
        // The caller gets a failed response, with the failure as its message, instead of waiting for ever.
        MainScope().launch {
            continuation.resume(NetworkResponse(0, e.message ?: e.toString(), false))
        }
    }

    override fun onResponse(call: Call, response: Response) {

        // For a non-2xx response, the status message replaces the body and isSuccess is false.
        if (!response.isSuccessful) {
            // Resumes on the main thread. Closing the response then happens on Dispatchers.IO,
            // after the caller already has its result.
            MainScope().launch {
                continuation.resume(NetworkResponse(response.code,response.message,false))
                withContext(Dispatchers.IO) {
                    response.close()
                }
            }

        } else {
            // The body is read on the calling thread, before switching to the main scope
            val body = response.body?.string()
            MainScope().launch {
                continuation.resume(NetworkResponse(response.code,body?:"",true))
                withContext(Dispatchers.IO) {
                    response.close()
                }
            }
        }
    }
}
