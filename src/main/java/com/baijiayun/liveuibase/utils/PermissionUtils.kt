package com.baijiayun.liveuibase.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.liveuibase.R

/**
 * Bluetooth headsets need BLUETOOTH_CONNECT from Android 12 on, for the WebRTC engine (type 5).
 */
fun shouldRequestBluetoothConnectPermission(activity: Activity, webRTCType: Int): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && webRTCType == 5 &&
        ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED

object PermissionTipBuilderFactory {
    /**
     * A line that says why the permission is asked for, shown while the system asks.
     */
    @JvmStatic
    fun createPermissionTipsView(activity: Activity, permission: String): View = TextView(activity).apply {
        text = activity.getString(if (permission == Manifest.permission.CAMERA) R.string.bjy_base_permission_tip_camera else R.string.bjy_base_permission_tip_mic)
        setBackgroundColor(ContextCompat.getColor(activity, R.color.base_half_black))
        setTextColor(0xFFFFFFFF.toInt())
        setPadding(24, 24, 24, 24)
    }
}
