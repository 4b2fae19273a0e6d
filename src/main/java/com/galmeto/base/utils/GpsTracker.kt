package com.galmeto.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.ut.AppCache
import java.util.Locale

/**
 * Finds the user's city. start() (after the caller got the location permission) takes one fix,
 * turns it into a city name kept in [address], and saves it as the user's default address on the
 * server, then refreshes the cached user info so screens reading it show the new city.
 */
object GpsTracker {

    /** The last city found; empty until a fix was resolved. */
    @JvmStatic
    var address: String = ""
        private set

    @SuppressLint("MissingPermission")
    @JvmStatic
    fun start() {
        val manager = AppCache.getContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) } ?: return
        try {
            val last = manager.getLastKnownLocation(provider)
            if (last != null) {
                resolve(last)
            } else {
                @Suppress("DEPRECATION")
                manager.requestSingleUpdate(provider, LocationListener { resolve(it) }, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            LogUtil.e("GpsTracker: no location permission")
        }
    }

    /** Geocoding can block on the network, so it runs on its own thread. */
    private fun resolve(location: Location) {
        Thread {
            val place = geocode(location) ?: return@Thread
            val city = place.locality ?: place.subAdminArea ?: return@Thread
            address = city
            saveAddress(place.adminArea ?: city, city)
        }.start()
    }

    private fun geocode(location: Location): Address? = try {
        @Suppress("DEPRECATION")
        Geocoder(AppCache.getContext(), Locale.CHINA)
            .getFromLocation(location.latitude, location.longitude, 1)
            ?.firstOrNull()
    } catch (e: Exception) {
        null
    }

    @SuppressLint("CheckResult")
    private fun saveAddress(province: String, city: String) {
        if (!UserInfoManager.hasLogin()) return
        val repo = ReposityManager.getInstance().getRepo(UserReposity::class.java)
        // isDefault 1 marks an address taken from the location, as the city screen does.
        repo.setAddress(UserInfoManager.getUserId().toString(), province, city, 1)
            .flatMap { repo.getUserInfo(UserInfoManager.getUserId()) }
            .subscribe({ UserInfoManager.updateUserInfo(it) }, { it.printStackTrace() })
    }
}
