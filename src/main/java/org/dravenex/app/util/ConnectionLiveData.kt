/*
 * Publishes the device's network state as LiveData holding two flags: whether a network is
 * connected and whether it runs over Wi-Fi. While it has active observers, it posts a fresh
 * snapshot and then listens for changes. From API 24 it uses a default-network callback, from API
 * 21 a callback on a request for four transports, and below that a connectivity broadcast
 * receiver. onInactive removes whichever listener onActive registered, using the callback kept in
 * connectivityManagerCallback.
 */
package org.dravenex.app.util

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData
import org.dravenex.player.MyApp

@Suppress("DEPRECATION")
class ConnectionLiveData : LiveData<ConnectionLiveData.NetConnectionInfo>() {

    class NetConnectionInfo(val isConnected: Boolean, val isWifiNetwork: Boolean) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NetConnectionInfo) return false
            return (this.isConnected == other.isConnected)
                    && (this.isWifiNetwork == other.isWifiNetwork)
        }

        /**
         * Gives each of the four flag combinations its own hash: true/false is 1*31+0 = 31,
         * true/true is 32, false/true is 1, false/false is 0.
         */
        override fun hashCode(): Int {
            var result = if (isConnected) 1 else 0
            result *= 31
            result += if (isWifiNetwork) 1 else 0
            return result
        }

        override fun toString(): String =
            "NetConnectionInfo(isConnected=$isConnected, isWifiNetwork=$isWifiNetwork)"
    }

    private val connectivityManager =
        MyApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Reassigned each time createNetworkCallback runs, so it refers to the latest registered
     * callback; onInactive on API 21+ reads it, which requires an earlier onActive.
     */
    private lateinit var connectivityManagerCallback: NetworkCallback

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refresh()
        }
    }

    private fun createNetworkCallback(): NetworkCallback =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> object : NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // onAvailable and onLost pass the connected flag in directly; only the Wi-Fi
                    // flag is read back from the system. These callbacks arrive off the main
                    // thread, which is why postValue is used.
                    true.fetchInfo().postInfo()
                }

                override fun onLost(network: Network) {
                    false.fetchInfo().postInfo()
                }
            }.also { connectivityManagerCallback = it }
            else -> throw IllegalAccessError("Should not happened")
        }

    private fun currentInfo(): NetConnectionInfo =
        connectivityManager.activeNetworkInfo.let { activeNetwork ->
            NetConnectionInfo(
                isConnected = activeNetwork?.isConnected ?: false,
                isWifiNetwork = when {
                    // Below API 23 the Wi-Fi flag comes from the legacy network type; from 23 it
                    // comes from the active network's capabilities, and missing capabilities count
                    // as not Wi-Fi.
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> activeNetwork?.type == ConnectivityManager.TYPE_WIFI
                    else -> connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            ?: false
                }
            )
        }

    /**
     * Unlike currentInfo, the connected flag comes from the caller, so an onLost event posts
     * disconnected even if another network is already active.
     */
    private fun buildInfo(connected: Boolean): NetConnectionInfo =
        NetConnectionInfo(
            isConnected = connected,
            isWifiNetwork = when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> {
                    connectivityManager.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
                }
                else -> connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        ?: false
            }
        )

    /**
     * A request listing several transports matches a network that has any of them, so cellular,
     * Wi-Fi, Ethernet and VPN networks all report here.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun registerLollipopCallback() =
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().apply {
                addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            }.build(),
            createNetworkCallback()
        )

    private fun NetConnectionInfo.postInfo() = postValue(this)
    private fun Boolean.fetchInfo() = buildInfo(this)
    private fun postCurrentInfo() = currentInfo().postInfo()
    private fun refresh() = postCurrentInfo()

    /**
     * Posting first gives new observers a value without waiting for an event. The N branch must
     * precede the Lollipop branch, since every N device also passes the Lollipop check.
     */
    override fun onActive() {
        super.onActive()
        postCurrentInfo()
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                connectivityManager.registerDefaultNetworkCallback(createNetworkCallback())
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                registerLollipopCallback()
            }
            else -> {
                MyApp.appContext.registerReceiver(
                    receiver,
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                )
            }
        }
    }

    override fun onInactive() {
        super.onInactive()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
        } else {
            MyApp.appContext.unregisterReceiver(receiver)
        }
    }
}
