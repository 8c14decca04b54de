package com.welmetec.zspeed

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.mobile.android.verify.sdk.interfaces.IService
import com.alipay.sdk.app.AlipayApi
import com.welmetec.zspeed.di.AppModule
import com.welmetec.zspeed.util.DeviceUtils
import com.welmetec.zspeed.util.GlobalLoading
import com.welmetec.zspeed.util.LoadingHost
import com.welmetec.zspeed.vm.GlobalDialogViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    @Inject
    lateinit var logoutManager: AppModule.LogoutManager
    var mService: IService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both bar styles get transparent colours for light and dark themes, so content draws
        // behind the status and navigation bars.
        enableEdgeToEdge(
            SystemBarStyle.auto(
                Color.Transparent.toArgb(),
                Color.Transparent.toArgb(),
            ),
            SystemBarStyle.auto(
                Color.Transparent.toArgb(),
                Color.Transparent.toArgb(),
            ),
        )
        // On an emulator the Alipay app is not registered and mService stays null, so AppRoot must
        // handle a null service.
        if (!DeviceUtils.isSimulator()) {
            AlipayApi.registerApp(this, "YOUR_ALIPAY_APP_ID")
            mService = ServiceFactory.create(this).build()

        }
        setContent {
            // remember keeps one dialog view model across recompositions; it is not a lifecycle
            // ViewModel, so it is recreated when the activity is.
            val globalDialogVm = remember { GlobalDialogViewModel() }
            AppRoot(logoutManager,mService,globalDialogVm)
            // LoadingHost and GlobalDialogHost come after AppRoot, so they are drawn above it.
            LoadingHost()
            GlobalDialogHost(globalDialogVm)
        }
    }

    override fun onResume() {
        super.onResume()
        // Any global loading indicator is cleared whenever this activity becomes visible again, so
        // it cannot stay stuck after returning from another screen.
        GlobalLoading.hide()
        requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

}
