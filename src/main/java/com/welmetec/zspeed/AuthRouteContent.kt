/*
 * Drives the real-name certification flow for the auth route, holding the current AuthStep and
 * giving AuthScreen callbacks that move between steps. requestCertify sends the name and ID number
 * through certifyRequest, and the returned CertData decides what happens next. It can finish at
 * once, show a QR code image on a simulator, or start the face SDK, whose callback runs
 * startFaceCheck to query the result. Each success refreshes the user through userVM, and the
 * Failure step is reached only from the status check.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.android.verify.sdk.interfaces.IService
import com.welmetec.zspeed.network.CertData
import com.welmetec.zspeed.network.launchApi
import com.welmetec.zspeed.profile.AuthScreen
import com.welmetec.zspeed.profile.AuthStep
import com.welmetec.zspeed.util.DeviceUtils
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope

@Composable
fun AnimatedContentScope.AuthRouteContent(
    scope: CoroutineScope,
    userVM: UserViewModel,
    context: Context,
    mService: IService?,
    nav: NavHostController,
    entry: NavBackStackEntry,
) {
    // The step, cert id and image URL all survive recreation, so a restored QrCode step keeps them.
    var authStep by rememberSaveable { mutableStateOf(AuthStep.Identity) }
    var certIdState by rememberSaveable { mutableStateOf<String?>(null) }
    var authImgUrl by rememberSaveable { mutableStateOf<String?>(null) }

    // certIdState is a delegated state, so the lambda reads its current value when it is called.
    // It therefore sees the id stored by requestCertify even though that id is not a remember key.
    // On error the message is toasted and the step moves to Failure.
    val startFaceCheck: () -> Unit = remember(scope, userVM, context) {
        {
            launchApi(
                scope,
                call = { certStatusCheck(userVM, certIdState) },
                onSuccess = {
                    authStep = AuthStep.Success
                    userVM.refresh()
                },
                onError = { _, msg ->
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    authStep = AuthStep.Failure
                }
            )
        }
    }

    // startFaceCheck is a key, so the face SDK callback always calls the current check lambda.
    // Errors here only show a toast, and the step stays where it was.
    val requestCertify: (String, String) -> Unit = remember(scope, userVM, mService, startFaceCheck, context) {
        { name, no ->
            launchApi(
                scope,
                call = {
                    certifyRequest(userVM, name, no)
                },
                onSuccess = { certData: CertData ->
                    // No face verification required: certification is already complete
                    if (!certData.face) {
                        authStep = AuthStep.Success
                        userVM.refresh()
                    } else {
                        // The id is stored before branching, so both the QR code path and the face
                        // SDK callback check status against it.
                        certIdState = certData.certId
                        if (DeviceUtils.isSimulator()) {
                            authImgUrl = certData.img
                            authStep = AuthStep.QrCode
                        } else {
                            val params = JSONObject()
                            params["bizCode"] = "FACE_SDK"
                            params["url"] = certData.img
                            params["certifyId"] = certData.certId
                            // Query the certification status once the face SDK returns
                            mService?.startService(params, true) {
                                startFaceCheck()
                            }
                        }
                    }
                },
                onError = { _, msg ->
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }
            )
        }
    }

    // Returns to the Identity step and drops the QR image; certIdState stays until the next
    // request overwrites it.
    val reset: () -> Unit = remember {
        {
            authStep = AuthStep.Identity
            authImgUrl = null
        }
    }
    val popProfile: () -> Unit = remember(nav) {
        { nav.safePopBackStack(Route.Profile.route) }
    }

    AuthScreen(authStep, authImgUrl, requestCertify, startFaceCheck, reset, popProfile)
}
