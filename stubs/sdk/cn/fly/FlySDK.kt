// Stand-in for the FlyVerify SDK's entry (cn.fly.FlySDK), which no registry serves.
package cn.fly

object FlySDK {
    // The user's privacy-policy answer; the one-tap service refuses until it is true.
    var policyGranted = false
        private set

    fun submitPolicyGrantResult(granted: Boolean) {
        policyGranted = granted
    }
}
